/*
 * Ant task that pairs the comma-separated iplist and portlist by position into one ip:port list
 * and stores it in the t3ipoprt property.
 */
package com.tcs.incremental;

import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class T3ipTask extends Task{
	
	private String iplist=new String();
	private String portlist=new String();
	private String t3ipport=new String();
	/**
	 * Counts the pairs written by the current execute; it starts again at 0 on each execute.
	 */
	private int indx = 0;
	
	
	
	public void execute() throws BuildException
	{
		indx = 0;
		StringTokenizer stip = new StringTokenizer(iplist,",");
		StringTokenizer stport = new StringTokenizer(portlist,",");
		
		// Pairing stops when either list runs out, so iplist a,b,c with portlist 7001,7002 gives
		// a:7001,b:7002.
		while(stip.hasMoreTokens() && stport.hasMoreTokens())
		{
			// The first pair starts the string; later pairs are joined with a comma.
			if(indx == 0)
			t3ipport = stip.nextToken()+":"+stport.nextToken();
		else
			t3ipport = t3ipport+","+stip.nextToken()+":"+stport.nextToken();
			indx++;
		}
		
		getProject().setNewProperty("t3ipoprt", t3ipport);
	}



	public String getIplist() {
		return iplist;
	}



	public void setIplist(String iplist) {
		this.iplist = iplist;
	}



	public String getPortlist() {
		return portlist;
	}



	public void setPortlist(String portlist) {
		this.portlist = portlist;
	}

}
