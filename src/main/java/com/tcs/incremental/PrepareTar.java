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

public class PrepareTar extends Task 
{
	 private String pdndir = new String();   
	 private String earextractdir = new String();
	 private String logdir = new String();
	 public boolean errormsg = false;
	 
									    
   public String getPdndir() {
		return pdndir;
	}
	public void setPdndir(String pdndir) {
		this.pdndir = pdndir;
	}
	/**
	 * Date.getDay and getMonth are zero-based and index the arrays directly; getYear counts from
	 * 1900.
	 */
	public String dateDisp()
   {
   	  	String day[] = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
        String month[] = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
    	Date d = new Date();
    	String dateis = day[d.getDay()]+","+month[d.getMonth()]+"  "+d.getDate()+","+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds()+" "+(d.getYear()+1900);
    	return dateis;
   }
   // Recursively deletes empty directories
   	public static void deleteEmptyDir(File file)
	{
		if (file.isDirectory()) {
			// listFiles can return null for an unreadable directory, in which case this throws.
			File[] children = file.listFiles();
			int length = children.length;
			for (int index = 0; index < length; index++) {
				File child = children[index];
				deleteEmptyDir(child);
			}
		}
		// A directory counts as empty when it holds no entries once its children are handled.
		if (file.isDirectory() && file.list().length == 0) {
			file.delete();
		}
	}
	   // Checks whether the file, or the outer class of an inner class file, is listed
   public boolean checkForFile(ArrayList filelist,String Filename)
   {
	   	boolean present =false;   	
	   	// The list holds upper-case names, so the name is upper-cased before the lookup.
	   	if(filelist.contains(Filename.trim().toUpperCase()))		
			 present = true;
		else
		{
			// An inner class file such as "Outer$Inner.class" is kept when "OUTER.CLASS" is
			// listed.
			int indx = Filename.indexOf("$");
			if(indx!=-1)
			{
				String filenameParent = Filename.substring(0,indx);
					filenameParent=filenameParent+".class";
					if(filelist.contains(filenameParent.trim().toUpperCase()))
						present = true;
			}
		}	 
			return present;
	}	
   
/*
 *  Enter the file names listed in pdn and traverse through the middle tier directories to delete files which are not in pdn 
 */
   
 public void execute() throws BuildException {
 	FileListing fileList = new FileListing();
 	ArrayList getList = new ArrayList();
 	ArrayList getPDNList = new ArrayList();
 	ArrayList fileNameList = new ArrayList();
 	try{
 	//pass pdn folder to get the files which are to be kept in the mid tier extracted directory
 	getPDNList = fileList.getListOfFiles(pdndir);
 	for(int i = 0;i<getPDNList.size();i++)
	{
		String filename = (String) getPDNList.get(i);
		File f = new File(filename);		
				
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
			    
		 String read;
		 while((read=br.readLine())!=null)
		 {
			read = read.trim();
			if(!read.startsWith("$",0))
			{
				
				if(read.toLowerCase().endsWith(".png")||read.toLowerCase().endsWith(".css")
						||read.toLowerCase().endsWith(".txt")
						||read.toLowerCase().endsWith(".htm")||read.toLowerCase().endsWith(".html")||read.toLowerCase().endsWith(".gif")
						||read.toLowerCase().endsWith(".jpg")||read.toLowerCase().endsWith(".js")||read.toLowerCase().endsWith(".jsp")
						||read.toLowerCase().endsWith(".java")||read.toLowerCase().endsWith(".xml")||read.toLowerCase().endsWith(".properties")
						||read.toLowerCase().endsWith(".tld"))
			   { 				
					if(read.toLowerCase().endsWith(".java"))
					{
						// domainranges.java maps to domains.jar rather than to a .class file.
						if (!read.toLowerCase().equals("domainranges.java")){
							StringTokenizer st = new StringTokenizer(read,".");
							String name = st.nextToken();
							String extension = ".class";
							fileNameList.add((name+extension).toUpperCase());
						}
						else
							fileNameList.add("domains.jar".toUpperCase());						
					}
					else				
					fileNameList.add(read.trim().toUpperCase());
					
					// Once errormessagesunified.java is seen in any list, files whose path
					// contains "errlib" in any case are kept for the whole run.
					if(read.toLowerCase().equals("errormessagesunified.java"))
						errormsg=true;
				}
				// A .jar line is added here, separately from the extension list above.
				if(read.toLowerCase().endsWith(".jar"))
					fileNameList.add(read.trim().toUpperCase());
			}
		 }
		fr.close();
		br.close();
	}
	
 	}
 	
	catch(Exception exception)
	{	
		// A read failure stops the task before anything is deleted, since a partial list would
		// delete files that should have been kept.
		throw new BuildException(exception.getMessage(), exception);
	}
	
	try
	{
		// for each file in extract directory .....
		getList = fileList.getListOfFiles(earextractdir);
		
		FileWriter logW = new FileWriter(logdir+"/"+"MakeTar.log",true);
		
		BufferedWriter bfLog = new BufferedWriter(logW);
		bfLog.write("*************************************************************************\n");
		bfLog.write("LOG TAKEN AT "+dateDisp()+"\n");
		bfLog.write("*************************************************************************\n");
		
		
		for(int i = 0;i<getList.size();i++)
		{
			String filename = (String) getList.get(i);
			File f = new File(filename);
			
				if(!checkForFile(fileNameList,f.getName().trim()))
				{
					if (!f.isDirectory())
					{	if(!errormsg)
						  f.delete(); //delete all the files which are in extract directory but not in pdn
					  else
					  {
						int indx = f.toString().toUpperCase().indexOf("errlib".toUpperCase());
						// While errormsg is set, an unlisted file under errlib is logged as "File
						// Added" and not deleted.
						if(indx == -1)
						  f.delete(); 
						else//Log things only if errorlib 
						{
						StringBuffer log = new StringBuffer(filename);
						// This assumes each path starts with earextractdir; the prefix is swapped
						// for two spaces.
						log.replace(0,earextractdir.length(),"  ");
						bfLog.write("File Added "+log.toString()+"\n");   
					  }
					}
				 }
				}
				else
				{
					StringBuffer log = new StringBuffer(filename);
					log.replace(0,earextractdir.length(),"  ");
					bfLog.write("File Added "+log.toString()+"\n");   // Log if file is kept otherwise logging is not done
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
	// Delete the directories that are empty in the extract directory after removal of the files in the extract directory.
	File file = new File(earextractdir);
	deleteEmptyDir(file);
	}
 	public String getEarextractdir() {
		return earextractdir;
	}
	public void setEarextractdir(String earextractdir) {
		this.earextractdir = earextractdir;
	}
	public String getLogdir() {
		return logdir;
	}
	public void setLogdir(String logdir) {
		this.logdir = logdir;
	}
	 	
}
