/*
 * Builds a corbaloc URL from a comma list of hosts and a comma list of ports, pairing them in
 * order, and stores it as the Ant property corbaurl. deptype C takes hosts from cluster; S takes
 * them from standalone, which allows at most one host.
 */
package com.tcs.incremental;

import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CorbaTask extends Task
{
	private String portlist=new String();
	private String standalone=new String();
	private String cluster=new String();
	private String corbaport=new String();
	private String deptype=new String();
	private int indx=0;
	public void execute() throws BuildException
	{
		// Reset so a repeated execute starts a new address list.
		indx=0;
		StringTokenizer stport=new StringTokenizer(portlist,",");
		StringTokenizer stip = null;
	    
		if(deptype.equalsIgnoreCase("C"))
		{
			stip=new StringTokenizer(cluster,",");
		}
		else if(deptype.equalsIgnoreCase("S"))
		{
			stip=new StringTokenizer(standalone,",");
			// "h1,h2" fails here; an empty standalone gives zero tokens and passes.
			if(stip.countTokens()>1)
				throw new BuildException("In case of standAlone configuration exctly one IP must be specified. Sepcified value is :["+standalone+"]");
		}
		else
		{
			throw new BuildException("deptype can be either S,s or C,c");
		}
		
		StringBuilder corbaportStr=null;
		
		if(deptype.equalsIgnoreCase("C"))
		{
			// Cluster "h1,h2" with ports "2809,2810" gives corbaloc::h1:2809,:h2:2810.
			corbaportStr=new StringBuilder("corbaloc:");
		}
		
		if(deptype.equalsIgnoreCase("S"))
		{
			// Standalone "h1" with port "2809" gives corbaloc:iiop:h1:2809.
			corbaportStr=new StringBuilder("corbaloc:iiop");
		}
		
		// The counts must match; two empty lists give 0 and 0, which produces the prefix alone.
		if(stip.countTokens()==stport.countTokens())
		{
			while(stip.hasMoreTokens() && stport.hasMoreTokens())
			{
				// A comma goes before every address but the first.
				if(indx++>0)
					corbaportStr.append(",");
				
				corbaportStr.append(":")
							.append(stip.nextToken())
							.append(":")
							.append(stport.nextToken());
			}
		}
		else
		{
			throw new BuildException("Number Of Server IP/Hostname and Ports do not match");
		}
		this.corbaport=corbaportStr.toString();
		
		// setNewProperty leaves corbaurl unchanged if the project already defines it.
		getProject().setNewProperty("corbaurl",corbaport);
	}
	public String getCorbaport() 
	{
		return corbaport;
	}
	public void setCorbaport(String corbaport)
	{
		this.corbaport = corbaport;
	}
	public String getCluster() 
	{
		return cluster;
	}
	public void setCluster(String cluster) 
	{
		this.cluster = cluster;
	}
	public String getStandalone() 
	{
		return standalone;
	}
	public void setStandalone(String standalone) 
	{
		this.standalone = standalone;
	}
	public String getPortlist() 
	{
		return portlist;
	}
	public void setPortlist(String portlist) 
	{
		this.portlist = portlist;
	}
	public String getDeptype()
	{
		return deptype;
	}
	public void setDeptype(String deptype)
	{
		this.deptype = deptype;
	}

	
}
