package com.tcs.incremental;

import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Class used for calculating the DB connection string that is present in the build.
 */
public class DBStringTask extends Task
{
	/**
	 * Variable used to externalize the DB type i.e. D for DB2 & O for oracle
	 */
	private String dbType;

	/**
	 * Variable used to externalize  array of IPformat=  host:port,host1:port1
	 */
	private String dbAddressString;

	/**
	 * Variable used to externalize DB name in DB2 or service name in Oracle
	 */
	private String dbName;

	/**
	 * Variable used to externalize DB Schema name
	 */
	private String dbSchemaName;

	/**
	 * Supports only O or D, in either case; a null dbType takes the error branch instead of
	 * failing on a null pointer.
	 */
	public void execute() throws BuildException
	{
		String finalString = null;

		if ("O".equalsIgnoreCase(dbType))
		{
			finalString = getOracleSpecificURL();
		}
		else if ("D".equalsIgnoreCase(dbType))
		{
			finalString = getDB2SpecificURL();
		}
		else
			throw new BuildException("DB Type specified is not valid. Supported dbTypes are either O for Oracle or "
									+" D for DB2. Sepcified value is :["
									+ dbType
									+ "]");

		// An existing jdbcURLProperty is kept and not overwritten.
		getProject().setNewProperty("jdbcURLProperty", finalString);
	}

	public String getDbAddressString()
	{
		return dbAddressString;
	}

	public void setDbAddressString(String dbAddressString)
	{
		this.dbAddressString = dbAddressString;
	}

	public String getDbName()
	{
		return dbName;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public String getDbSchemaName()
	{
		return dbSchemaName;
	}

	public void setDbSchemaName(String dbSchemaName)
	{
		this.dbSchemaName = dbSchemaName;
	}

	public String getDbType()
	{
		return dbType;
	}

	public void setDbType(String dbType)
	{
		this.dbType = dbType;
	}
	
	private String getDB2SpecificURL()
	{
		return "jdbc:db2://" + dbAddressString + "/" + dbName;
	}
	
	private String getOracleSpecificURL()
	{
		StringBuilder addressString = new StringBuilder(
				"jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=");

		StringTokenizer st = new StringTokenizer(dbAddressString, ",");

		while (st.hasMoreTokens())
		{
			// Each entry must be host:port; a missing port makes nextToken throw
			// NoSuchElementException.
			StringTokenizer ipport = new StringTokenizer(st.nextToken(), ":");
			String ip = ipport.nextToken();
			String port = ipport.nextToken();
			addressString.append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(ip)
					.append(")(PORT=").append(port).append("))");
		}

		// Failover is on and load balancing off, so the listed addresses are tried in the order
		// given.
		return addressString.append(
				"(FAILOVER=on)(LOAD_BALANCE=off))(CONNECT_DATA=(SERVER=DEDICATED)"
						+ "(SERVICE_NAME=").append(dbName).append(")))").toString();	
	}
}
