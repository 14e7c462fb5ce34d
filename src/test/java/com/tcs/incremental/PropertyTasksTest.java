/*
 * Checks that CorbaTask, DBStringTask, LogMode and T3ipTask turn their attributes into Ant
 * properties, and that bad input fails the build with an exact message. Each call runs the task in
 * its own temp folder through AntRun and reads the property from the returned project.
 */
package com.tcs.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tcs.AntRun;

public class PropertyTasksTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	private Project run(Class task, String attributes) throws IOException
	{
		return AntRun.run(tmp.newFolder(), task, attributes);
	}

	private void fails(String message, Class task, String attributes)
	{
		// assertThrows returns the exception, so its message is compared whole, and the expected
		// text must match the task's spelling character for character.
		assertEquals(message, assertThrows(BuildException.class, () -> run(task, attributes)).getMessage());
	}

	@Test
	public void corbaTaskBuildsTheUrlForClusterAndStandalone() throws IOException
	{
		// Cluster form: hosts and ports are paired by position and joined with commas, each pair
		// after the first getting a leading colon. Standalone uses the iiop prefix; deptype is
		// accepted as C or s.
		assertEquals("corbaloc::app1:7001,:app2:7002", run(CorbaTask.class, "deptype=\"C\" cluster=\"app1,app2\" portlist=\"7001,7002\"").getProperty("corbaurl"));
		assertEquals("corbaloc:iiop:app1:7001", run(CorbaTask.class, "deptype=\"s\" standalone=\"app1\" portlist=\"7001\"").getProperty("corbaurl"));
		// Standalone must name exactly one host, and in every form the host and port counts must
		// match.
		fails("In case of standAlone configuration exctly one IP must be specified. Sepcified value is :[app1,app2]", CorbaTask.class, "deptype=\"S\" standalone=\"app1,app2\" portlist=\"7001,7002\"");
		fails("Number Of Server IP/Hostname and Ports do not match", CorbaTask.class, "deptype=\"C\" cluster=\"app1,app2\" portlist=\"7001\"");
		fails("deptype can be either S,s or C,c", CorbaTask.class, "deptype=\"X\" cluster=\"app1\" portlist=\"7001\"");
	}

	@Test
	public void dbStringTaskBuildsTheJdbcUrl() throws IOException
	{
		// Oracle gives one ADDRESS per host:port in dbaddressstring, with failover on and load
		// balance off; dbname becomes the service name.
		assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=db1)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=db2)(PORT=1522))"
			+"(FAILOVER=on)(LOAD_BALANCE=off))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=NCS)))",
			run(DBStringTask.class, "dbtype=\"o\" dbaddressstring=\"db1:1521,db2:1522\" dbname=\"NCS\"").getProperty("jdbcURLProperty"));
		assertEquals("jdbc:db2://db1:50000/NCS", run(DBStringTask.class, "dbtype=\"D\" dbaddressstring=\"db1:50000\" dbname=\"NCS\"").getProperty("jdbcURLProperty"));
		// The failure concerns the type alone, even though no address or name is given.
		fails("DB Type specified is not valid. Supported dbTypes are either O for Oracle or  D for DB2. Sepcified value is :[M]", DBStringTask.class, "dbtype=\"M\"");
	}

	@Test
	public void logModeSetsTheLevelAndAppender() throws IOException
	{
		// Error mode is expected to give the daily rolling appender and replace set to #; debug
		// mode gives the rolling appender and an empty replace.
		Project error=run(LogMode.class, "mode=\"E\"");
		assertEquals("ERROR", error.getProperty("logmode"));
		assertEquals("org.apache.log4j.DailyRollingFileAppender", error.getProperty("appenderClassName"));
		assertEquals("#", error.getProperty("replace"));
		Project debug=run(LogMode.class, "mode=\"d\"");
		assertEquals("DEBUG", debug.getProperty("logmode"));
		assertEquals("org.apache.log4j.RollingFileAppender", debug.getProperty("appenderClassName"));
		assertEquals("", debug.getProperty("replace"));
		fails("log_mode can be either D,d or E,e", LogMode.class, "mode=\"x\"");
	}

	@Test
	public void t3ipTaskPairsHostsWithPorts() throws IOException
	{
		// Hosts and ports are paired by position into host:port and comma-joined; t3ipoprt is the
		// property name as the task sets it.
		assertEquals("app1:7001,app2:7002", run(T3ipTask.class, "iplist=\"app1,app2\" portlist=\"7001,7002\"").getProperty("t3ipoprt"));
	}
}
