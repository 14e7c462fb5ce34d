/*
 * Ant task that turns mode, matched ignoring case, into three properties: e gives level ERROR, the
 * DailyRollingFileAppender class and replace #; d gives DEBUG, RollingFileAppender and an empty
 * replace; anything else fails the build.
 */
package com.tcs.incremental;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LogMode extends Task{
	
	private String mode =new String();
	private String logmode =new String();
	
	

		
		
	public void execute() throws BuildException
	{
		String appenderClassName ="";
		String replace ="";
				
		if(mode.equalsIgnoreCase("e"))
		{ 
		logmode = "ERROR";
		appenderClassName="org.apache.log4j.DailyRollingFileAppender";
		replace = "#";
		}
		else{
		if(mode.equalsIgnoreCase("d"))
		{
		logmode = "DEBUG";
		appenderClassName ="org.apache.log4j.RollingFileAppender";
		}
		else
		{throw new BuildException("log_mode can be either D,d or E,e");} 
		}	
		
		
		// setNewProperty leaves a property that is already set unchanged.
		getProject().setNewProperty("logmode", logmode);
		getProject().setNewProperty("appenderClassName", appenderClassName);
		getProject().setNewProperty("replace", replace);
		
	
	}


		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}
 }
