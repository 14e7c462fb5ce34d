/*
 * Assembles a deliverable tree under currentdir. updateWorkspace writes a build.xml of vssget
 * steps and runs it in an embedded Ant project to fetch database, report, script and property
 * files, then writes SQL scripts that call each fetched DDL and DML file. execute wraps that run:
 * it sends System.out to SystemOut.log and errors and warnings to Error.log, then runs
 * scripts/MakeFullTar.xml to package the tree. Both methods and the final log scan share the
 * errorccured and warning flags, and errorccured becomes a BuildException. All attribute setters
 * must have run before execute, since paths and credentials come only from these fields.
 */
package com.tcs.incremental;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;

public class Complete extends Task
{
	/**
	 * Root of the deliverable tree; passed to updateWorkspace and used as the localpath property
	 * of the packaging build.
	 */
	private String currentdir=new String();
	/**
	 * Set by any caught failure in either method and never cleared during a run, so one failure
	 * fails the build at the end of execute.
	 */
	public boolean errorccured=false;
	public boolean warning=false;
	String phase=new String();
	/**
	 * Error.log stream, opened in execute before updateWorkspace runs; both methods append failure
	 * and warning text to it.
	 */
	FileOutputStream fstr=null;
	private String logdir=new String();
	/**
	 * Scanned in execute against testduplicate, which keeps names already seen, so every repeat of
	 * a name logs a warning; for a.ddl, b.ddl, a.ddl that is one warning for a.ddl.
	 */
	public ArrayList duplicateddl= new ArrayList();
	public LinkedHashSet testduplicate=new LinkedHashSet(); 	
	File build=null;
	String basefolder=new String();
	String ssdir=new String();
	String dbmodulelist=new String();
	String loginid=new String();
	String reports=new String();
	String password=new String();
	String serverPath=new String();
	String dbtype=new String();
	public String dateDisp()
	{
		// Date.getDay() returns 0 for Sunday
		String[] day={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		String[] month={"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
		Date d=new Date();
		// Builds the banner timestamp from the local clock. getDay indexes the day array from
		// Sunday, getMonth is 0-based like the month array, and getYear is offset by 1900. Fields
		// are not zero-padded, so 9:07:03 prints as 9:7:3.
		String dateis=day[d.getDay()]+","+month[d.getMonth()]+"  "+d.getDate()+","+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds()+" "+(d.getYear()+1900);
		return dateis;
	}
	/**
	 * Reads logdir and the VSS and database fields, so the setters must have run first. Any
	 * exception ends the method early; it is printed, written to Error.log and flagged as an error.
	 */
	public void updateWorkspace(String pdnDirectory)
	{
		try 
		{
			// Appends to Transfer.log.
			FileWriter logW=new FileWriter(logdir+"/Transfer.log",true);
		 	BufferedWriter bfLog = new BufferedWriter(logW);
		 	bfLog.write("*************************************************************************\n");
		 	bfLog.write("LOG TAKEN AT "+dateDisp()+"\n");
		 	bfLog.write("*************************************************************************\n");
		 	
			// build.xml is overwritten on each run; its only target, Vssget, is also the project
			// default that the embedded run executes.
			build=new File(pdnDirectory+"/xml/build.xml");
			FileWriter fb=new FileWriter(build);
	    	BufferedWriter bfbuild = new BufferedWriter(fb);
		 	bfbuild.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n");
		 	bfbuild.write("<project name=\"BuildEar\" default=\"Vssget\" basedir=\".\">\n");
		 	bfbuild.write("<target name=\"Vssget\">\n");
		 	bfbuild.write("<echo message=\"Copying files from VSS -Task Start\"/>\n");
		 	
			// createddl.sql and loadstaticdata.sql stay open through the fetch so the fetched file
			// names can be appended later; dropoldtables.sql has fixed content and is closed at
			// once.
			File createddl=new File(pdnDirectory+"/ClientDeliverableTar/data/ddl/createddl.sql");
			FileWriter createddlW=new FileWriter(createddl);
			BufferedWriter bfcreateddl =new BufferedWriter(createddlW);
			bfcreateddl.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;\n");
        	bfcreateddl.write("set sqlblanklines on;\n");
			bfcreateddl.write("spool NCSDDLCreationLog;\n");
			File createdml=new File(pdnDirectory+"/ClientDeliverableTar/data/dml/dropoldtables.sql");
			FileWriter createdmlW=new FileWriter(createdml);
			BufferedWriter bfcreatedml =new BufferedWriter(createdmlW);
			bfcreatedml.write("set heading off;\n");
			bfcreatedml.write("spool droptables.sql;\n");
			// The generated script spools a drop statement for every table whose name ends in _OLD
			// into droptables.sql, then runs that file.
			bfcreatedml.write("select ' drop table ' || tname || ' ; ' from tab where tname like '%_OLD';\n");
			bfcreatedml.write("commit;\n");
			bfcreatedml.write("spool off;\n");
			bfcreatedml.write("@droptables.sql");
			bfcreatedml.close();
			File createdmlstatic=new File(pdnDirectory+"/ClientDeliverableTar/data/dml/loadstaticdata.sql");
			FileWriter createdmlWstatic=new FileWriter(createdmlstatic);
			BufferedWriter bfcreatedmlstatic =new BufferedWriter(createdmlWstatic);
			bfcreatedmlstatic.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;\n");
        	// loadstaticdata.sql runs dropoldtables.sql first, so old tables are dropped before
        	// static data loads.
        	bfcreatedmlstatic.write("@./data/dml/dropoldtables.sql\n");
			bfcreatedmlstatic.write("spool NCSStaticDataLog;\n");

			// Each comma-separated module adds two vssget steps, one for its DDL folder and one
			// for its DML folder; "core,billing" gives four steps and an empty list gives none.
			// Both steps set failonerror false, so a missing module folder does not stop the
			// fetch.
			StringTokenizer stdb=new StringTokenizer(dbmodulelist,",");
			String c1=new String();
			while(stdb.hasMoreElements())
			{
				 c1=stdb.nextToken();
					// The login attribute reads the vss.login property, set to "loginid,password"
					// on the project that runs build.xml, so the password is not written to disk.
					bfbuild.write("<vssget localPath=\""+pdnDirectory+"/ClientDeliverableTar/data/ddl"+"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\""+serverPath+"\"  ssdir=\""+ssdir+"\"  vsspath=\""+basefolder+"/sources/Database/"+dbtype+"/"+c1+"/DDL"+"\" writable=\"true\"  failonerror=\"false\" autoresponse= "+"\"Y\""+"/>"+"\n");
					bfbuild.write("<vssget localPath=\""+pdnDirectory+"/ClientDeliverableTar/data/dml"+"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\""+serverPath+"\"  ssdir=\""+ssdir+"\"  vsspath=\""+basefolder+"/sources/Database/"+dbtype+"/"+c1+"/DML"+"\" writable=\"true\"  failonerror=\"false\" autoresponse= "+"\"Y\""+"/>"+"\n");
			}
			// Reports are fetched only when the trimmed value is exactly Y or y.
			if(reports.trim().equals("Y")||reports.trim().equals("y"))
			{
				bfbuild.write("<vssget localPath=\""+pdnDirectory+"/ClientDeliverableTar/data/reports"+"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\""+serverPath+"\"  ssdir=\""+ssdir+"\"  vsspath=\""+basefolder+"/Deployment/Reports/JASPERS"+"\" writable=\"true\"  autoresponse= "+"\"Y\""+"/>"+"\n");

			}
			bfbuild.write("<vssget localPath=\""+pdnDirectory+"/ClientDeliverableTar/scripts"+"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\""+serverPath+"\"  ssdir=\""+ssdir+"\"  vsspath=\""+basefolder+"/deployment/Installation Scripts"+"\" writable=\"true\" autoresponse= "+"\"Y\""+"/>"+"\n");
			// Moves wl_servlet_sessions.ddl from the fetched scripts into the ddl folder, so the
			// ddl listing below includes it; failonerror false lets the build go on when the file
			// is absent.
			bfbuild.write("<move file=\""+pdnDirectory+"/ClientDeliverableTar/scripts/wl_servlet_sessions.ddl"+"\" todir=\""+pdnDirectory+"/ClientDeliverableTar/data/ddl"+"\" failonerror=\"false\" />"+"\n");
			bfbuild.write("<vssget localPath=\""+pdnDirectory+"/ClientDeliverableTar/properties"+"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\""+serverPath+"\"  ssdir=\""+ssdir+"\"  vsspath=\""+basefolder+"/Deployment/properties"+"\" writable=\"true\"  autoresponse= "+"\"Y\""+"/>"+"\n");
			bfbuild.write("</target>\n");
			bfbuild.write("</project>\n");
			// Closing flushes build.xml before the parser reads it.
			bfbuild.close();
				try 
			{
	    	    // ant.file points the project at the generated file, and the vss.login user
	    	    // property joins login id and password with a comma to fill the ${vss.login}
	    	    // references in build.xml.
	    	    Project p = new Project();
	            p.setUserProperty("ant.file" , build.getAbsolutePath() );
	            p.setUserProperty("vss.login" , loginid+","+password );
	    	    DefaultLogger consoleLogger=new DefaultLogger();
	    	    consoleLogger.setErrorPrintStream(System.err);
	    	    consoleLogger.setOutputPrintStream(System.out);
	    	    consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
	    	    p.addBuildListener(consoleLogger);
	    	    p.fireBuildStarted();
	    	    p.init();
	    	    ProjectHelper  helper = ProjectHelper.getProjectHelper();
	    	    p.addReference("ant.projectHelper", helper);
	    	    helper.parse(p, build);
	    	    p.executeTarget(p.getDefaultTarget());
	    	    p.fireBuildFinished(null); 
			}
			catch(Exception e)
			{
				// A fetch failure is logged and flagged but does not end the method, so the SQL
				// scripts are still written from whatever was fetched.
				String errorMsg="\n"+e.getMessage()+"\n";
				byte err[]=errorMsg.getBytes();
				fstr.write(err);
				errorccured=true;				 
			}
			// Each entry's toString is used as a path. The three generated script names and any
			// name containing .SCC in any case are skipped, and every other name becomes a call
			// line, such as @./data/ddl/orders.ddl for orders.ddl.
			ArrayList getddllist=FileListing.getCurrentFileListing(pdnDirectory+"/ClientDeliverableTar/data/ddl");
			for(int i=0;i<getddllist.size();i++)
			{   
				File f =new File(getddllist.get(i).toString());
				String name=f.getName();
				if(!((name.trim().equals("createddl.sql"))||(name.trim().equals("dropoldtables.sql"))||(name.trim().equals("loadstaticdata.sql"))||(name.trim().toUpperCase().indexOf(".SCC"))!=-1))
				{
					bfcreateddl.write("@./data/ddl/"+name.trim()+"\n");
				}
			}
			// spool off and SET ECHO ON restore the session settings that the header of the script
			// changed.
			bfcreateddl.write("spool off;\n");
			bfcreateddl.write("SET ECHO ON NEWP 0 SPA 0 PAGES 0 FEED ON HEAD ON TRIMS OFF;\n");
			bfcreateddl.close();
			// DML names pass the same filter and go into loadstaticdata.sql under @./data/dml/.
			ArrayList getdmllist=FileListing.getCurrentFileListing(pdnDirectory+"/ClientDeliverableTar/data/dml");
			for(int i=0;i<getdmllist.size();i++)
			{   
				File f =new File(getdmllist.get(i).toString());
				String name=f.getName();
				if(!((name.trim().equals("createddl.sql"))||(name.trim().equals("dropoldtables.sql"))||(name.trim().equals("loadstaticdata.sql"))||(name.trim().toUpperCase().indexOf(".SCC"))!=-1))
				{
					bfcreatedmlstatic.write("@./data/dml/"+name.trim()+"\n");
				}
			}
			bfcreatedmlstatic.write("spool off;\n");
			bfcreatedmlstatic.write("SET ECHO ON NEWP 0 SPA 0 PAGES 0 FEED ON HEAD ON TRIMS OFF;\n");
			bfcreatedmlstatic.close();
	        bfLog.write("\n\n");
	        bfLog.flush();
	        bfLog.close();
	        // For a dbtype of db2, in any case and with spaces trimmed, all three generated SQL
	        // scripts are deleted after being written.
	        if(dbtype.trim().toLowerCase().equals("db2"))
	        {
	        	createddl.delete();
	        	createdml.delete();
	        	createdmlstatic.delete();
	        }
		 }
		 catch(Exception exception) 
		 {
			 // Failures outside the embedded fetch end the method here: the stack trace goes to
			 // System.err and the message goes to Error.log.
			 exception.printStackTrace();
			 new PrintStream(fstr).print("\n"+exception.getMessage()+"\n");
			 errorccured=true;
		 }
	}
	/**
	 * Ant entry point. While it runs, System.out is redirected to SystemOut.log. An error fails
	 * the build.
	 */
	public void execute() throws BuildException
	{
		// System.out is saved so the finally block can restore it whatever happens.
		PrintStream console=System.out;
		try 
		{
			// SystemOut.log is overwritten on each run, while Error.log is opened in append mode.
			FileOutputStream systemout=new FileOutputStream(logdir+"/SystemOut.log");
			PrintStream pssystemout=new PrintStream(systemout);
			System.setOut(pssystemout);
			fstr=new FileOutputStream(logdir+"/Error.log",true);
			String comment="*************************************************************************\n";
			byte comm[]=comment.getBytes();
			fstr.write(comm);
			String time="LOG TAKEN AT "+dateDisp()+"\n";
			byte tim[]=time.getBytes();
			fstr.write(tim);
			fstr.write(comm);
			// Runs the fetch and script generation first; its failures only set errorccured, so
			// packaging still runs.
			updateWorkspace(currentdir);
			try 
			{
				// Packaging build: MakeFullTar.xml gets localpath and tarfilename NCS.tar.gz as
				// user properties and runs its default target.
				Project p2 = new Project();
				DefaultLogger consoleLogger2=new DefaultLogger();
				ProjectHelper  helper2 = ProjectHelper.getProjectHelper();
				File build=new File(currentdir+"/scripts"+"/MakeFullTar.xml");
				p2.setUserProperty("ant.file" , build.getAbsolutePath() );
				p2.setUserProperty("localpath" ,currentdir );
				p2.setUserProperty("tarfilename" ,"NCS.tar.gz");
				consoleLogger2.setErrorPrintStream(System.err);
				consoleLogger2.setOutputPrintStream(System.out);
				consoleLogger2.setMessageOutputLevel(Project.MSG_INFO);
				p2.addBuildListener(consoleLogger2);
				p2.fireBuildStarted();
				p2.init();
	    	   	p2.addReference("ant.projectHelper", helper2);
	    	   	helper2.parse(p2, build);
	    		p2.executeTarget(p2.getDefaultTarget());
	    		p2.fireBuildFinished(null);
			 }
			catch(Exception e)
			{
				// Packaging failures are logged and flagged like fetch failures, and execution
				// goes on to the log scan.
				String errorMsg="\n"+e.getMessage()+"\n";
				byte err[]=errorMsg.getBytes();
				fstr.write(err);
				errorccured=true;				 
			}
			// System.out points at SystemOut.log, so the output that the console loggers of both
			// embedded builds write to System.out lands there. Each line containing "is not an
			// existing filename or project" is copied to Error.log as a warning.
			File f =new File(logdir+"/SystemOut.log");
			FileReader fr=new FileReader(f);
			BufferedReader br=new BufferedReader(fr);
			String	read=new String();
 			while((read=br.readLine())!=null)
			{
				read=read.trim();
				if(read.trim().indexOf("is not an existing filename or project")!=-1)
				{
					String errorMsg="\n"+" Warning: "+read+"\n";
					byte err[]=errorMsg.getBytes();
					fstr.write(err);
					warning=true;							
				}
			}
			br.close();
			for(int i=0;i<duplicateddl.size();i++)
		    {
		    	String ddlname=(String)duplicateddl.get(i);
		    	// add returns false for a name already in the set, so the second and later entries
		    	// of a name each log a warning.
		    	if(!testduplicate.add(ddlname))
		    	{
		    		String errorMsg="\n"+" Warning: Duplicate DDL "+ddlname+" Present"+"\n";
					byte err[]=errorMsg.getBytes();
					fstr.write(err);
					warning=true;		
				}	
		    }	
			// errorccured outranks warning, so exactly one status line goes to System.err, which
			// is not redirected.
			if(errorccured)
			{
				System.err.println("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
			}
			else if(warning)
			{
				if(!errorccured)
					System.err.println("WARNING OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
			}
			else
			{
				System.err.println("OPERATION SUCCESSFUL....");
			}
			fstr.close();
			pssystemout.close();
			// Only errors fail the build; warnings alone end with the warning message.
			if(errorccured)
				throw new BuildException("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
		}    	
		catch(Exception e)
		{
			// The BuildException thrown above is also caught here and rethrown wrapped, with the
			// same message.
			throw new BuildException(e.getMessage(), e);
		}
		finally
		{
			// Restores the saved console stream even when the build fails.
			System.setOut(console);
		}
	}
	public String getCurrentdir() 
	{
		return currentdir;
	}
	public void setCurrentdir(String currentdir)
	{
		this.currentdir = currentdir;
	}
	public String getPhase() 
	{
		return phase;
	}
	public void setPhase(String phase) 
	{
		this.phase = phase;
	}
	public String getLogdir() 
	{
		return logdir;
	}
	public void setLogdir(String logdir) 
	{
		this.logdir = logdir;
	}
	public String getLoginid() 
	{
		return loginid;
	}
	public void setLoginid(String loginid) 
	{
		this.loginid = loginid;
	}
	public String getPassword() 
	{
		return password;
	}
	/**
	 * Joined with loginid as the vss.login property of the embedded fetch build.
	 */
	public void setPassword(String password) 
	{
		this.password = password;
	}
	/**
	 * Deletes any file named like dest with its last extension replaced by .ddl or .DDL, then
	 * copies src to dest one character at a time. For example, a dest of data/x.sql removes
	 * data/x.ddl and data/x.DDL. If the path has no dot, substring(0,-1) throws; like every other
	 * failure here, that exception is only printed and nothing is copied.
	 */
	public void fileCopy(File src,File dest)
	{
		try
		{
			String destname=dest.getPath();
			int indxofexten=0;
			String ddlname=new String();
			String ddlincaps=new String();
			indxofexten=destname.lastIndexOf(".");
			destname=destname.substring(0,indxofexten);
			ddlname=destname+".ddl";
			ddlincaps=destname+".DDL";
			File ddl=new File(ddlname);
			if(ddl.exists())
			{
				ddl.delete();
			}
			File ddlcaps=new File(ddlincaps);
			if(ddlcaps.exists())
			{
				ddlcaps.delete();
			}
			
			FileReader in=new FileReader(src);
			FileWriter out=new FileWriter(dest);
			int c;
			while((c=in.read())!=-1)
			{
				out.write(c);
			}
			in.close();
			out.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public String getBasefolder()
	{
		return basefolder;
	}
	public void setBasefolder(String basefolder)
	{
		this.basefolder = basefolder;
	}
	public String getDbmodulelist()
	{
		return dbmodulelist;
	}
	/**
	 * Comma-separated module names; each one adds a DDL fetch and a DML fetch.
	 */
	public void setDbmodulelist(String dbmodulelist)
	{
		this.dbmodulelist = dbmodulelist;
	}

	public String getReports()
	{
		return reports;
	}
	public void setReports(String reports)
	{
		this.reports = reports;
	}
	public String getServerPath()
	{
		return serverPath;
	}
	public void setServerPath(String serverPath)
	{
		this.serverPath = serverPath;
	}	
	public String getSsdir()
	{
		return ssdir;
	}
	public void setSsdir(String ssdir)
	{
		this.ssdir = ssdir;
	}
	public String getDbtype()
	{
		return dbtype;
	}
	/**
	 * Chooses the folder under sources/Database; a value of db2 also removes the generated SQL
	 * scripts.
	 */
	public void setDbtype(String dbtype)
	{
		this.dbtype = dbtype;
	}	
}
