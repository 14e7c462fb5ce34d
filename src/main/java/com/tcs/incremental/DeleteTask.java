/*
 * Ant task that deletes files from templateextractdir by name. It first reads every file in the
 * list FileListing returns for pdndir, line by line, and collects the file names found there into
 * fileNameList, turning .java entries into .class names. Only after all of those are read does it
 * list templateextractdir, delete each plain file whose name is collected, and append each
 * successful deletion to Delete.log in logdir.
 */
package com.tcs.incremental;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/*
 * Class Name	:  DeleteTask
 * For 	: To  delete the files listed in the  pdn dir from the template extract dir
 */


public class DeleteTask extends Task  {

	 private String pdndir = new String();   
	 private String templateextractdir = new String();
	 private String logdir = new String();
	 
   /**
    * Builds the log header timestamp from the Date getters: getDay and getMonth index the name
    * arrays from 0, getYear counts from 1900, and time fields are not zero-padded, so 9:07:03
    * prints as 9:7:3.
    */
   public String dateDisp()
   {
   	  	String day[] = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        String month[] = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
    	Date d = new Date();
    	String dateis = day[d.getDay()]+","+month[d.getMonth()]+"  "+d.getDate()+","+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds()+" "+(d.getYear()+1900);
    	return dateis;
   }

   
   
    public String getPdndir() {
		return pdndir;
	}


	public void setPdndir(String pdndir) {
		this.pdndir = pdndir;
	}


	public String getTemplateextractdir() {
		return templateextractdir;
	}


	public void setTemplateextractdir(String templateextractdir) {
		this.templateextractdir = templateextractdir;
	}


   
public void execute() throws BuildException{ 
	
	
 	FileListing fileList = new FileListing();
 	ArrayList getPDNList = new ArrayList();
 	ArrayList fileNameList = new ArrayList();
 	ArrayList getList = new ArrayList();
 	
 	try
 	{
 	getPDNList = fileList.getListOfFiles(pdndir);
	
	for(int i = 0;i<getPDNList.size();i++)
	{
		String filename = (String) getPDNList.get(i);
		File f = new File(filename);		
				
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
			    
		 String read;
		 			
			while((read=br.readLine())!=null)
			{   read = read.trim();				
				// Lines beginning with $ are skipped.
				if(!read.startsWith("$",0))
				{
				// The extension test is case-sensitive apart from the extra .PNG case, so a line
				// ending in .Gif is not collected.
				if(read.endsWith(".png")||read.endsWith(".css")||read.endsWith(".txt")
						||read.endsWith(".PNG")
						||read.endsWith(".htm")||read.endsWith(".html")||read.endsWith(".gif")
						||read.endsWith(".jpg")||read.endsWith(".js")||read.endsWith(".jsp")
						||read.endsWith(".java")||read.endsWith(".xml")||read.endsWith(".properties")
						||read.endsWith(".tld")||read.endsWith(".jar"))
				   {
						
					if(!(read.endsWith(".java")))
					fileNameList.add(read.trim());
					else
					{	StringTokenizer st = new StringTokenizer(read,".");
						String name = st.nextToken();
						String extension = ".class";
						fileNameList.add(name+extension);
					 }
				  }   							
			  }
		  }
		fr.close();
		br.close();
	  }
 	}
	catch(Exception exception)
	{	
	  // A failure while reading stops the task before anything is deleted.
	  throw new BuildException(exception.getMessage(), exception);
	}

	try
	{
		
		getList = fileList.getListOfFiles(templateextractdir);
		// Opened in append mode, so each run adds its own header block after earlier runs.
		FileWriter logW = new FileWriter(logdir+"/"+"Delete.log",true);
		
		BufferedWriter bfLog = new BufferedWriter(logW);
		bfLog.write("*************************************************************************\n");
		bfLog.write("LOG TAKEN AT "+dateDisp()+"\n");
		bfLog.write("*************************************************************************\n");
		
		for(int i = 0;i<getList.size();i++)
		{
			String filename = (String) getList.get(i);
			File f = new File(filename);
			
				// Only the bare file name is compared, so a listed name deletes every same-named
				// file in the listing; directories are never deleted.
				if (fileNameList.contains(f.getName().trim())&&!f.isDirectory() )
				{
					StringBuffer log = new StringBuffer(filename);
					boolean deleted = f.delete();
					// Replaces the leading templateextractdir part of the path with two spaces, so
					// with templateextractdir /x/t the path /x/t/a/b.png logs as   /a/b.png.
					log.replace(0,templateextractdir.length(),"  ");
					// Only deletions that report success are logged.
					if(deleted)
					bfLog.write("File Deleted "+log.toString()+"\n");   
				}			
			
		}
		bfLog.write("\n\n");
		bfLog.flush();
		bfLog.close();
	}	
	catch(Exception exception)
	{	
		throw new BuildException(exception.getMessage(), exception);
	}
 }




	public String getLogdir() {
		return logdir;
	}


	public void setLogdir(String logdir) {
		this.logdir = logdir;
	}

 
}
