/*
 * An Ant task that assembles a full delivery tree from Visual SourceSafe and then packs it into a
 * tar. execute redirects System.out to SystemOut.log, opens Error.log, and calls updateWorkspace.
 * updateWorkspace reads the PDN lists, writes and runs a generated build.xml of vssget calls,
 * merges the migration scripts into data/ddl, and writes the SQL runner scripts. execute then runs
 * scripts/MakeFullTar.xml and scans the captured output for missing-file messages. It also checks
 * for duplicate DDL names and reports the outcome through the errorccured and warning flags.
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
import org.apache.tools.ant.util.DOMElementWriter;

/**
 * Ant fills the fields below through the matching setters, from the task's attributes in the
 * calling build file, before it calls execute.
 */
public class FullDelivery extends Task
{
	
	private String currentdir = new String();
	/**
	 * Set by any caught failure in updateWorkspace or execute; when true at the end, execute
	 * throws a BuildException.
	 */
	public boolean errorccured = false;
	/**
	 * Set when SystemOut.log holds a missing-file message or when a DDL name repeats; it only
	 * changes the final console message.
	 */
	public boolean warning = false;
	String phase = new String();
	/**
	 * Error.log stream, opened in append mode by execute. It must be open before updateWorkspace
	 * runs, because that method's catch blocks write to it.
	 */
	FileOutputStream fstr = null;
	private String logdir = new String();
	/**
	 * Upper-cased names of every DDL file queued for transfer, kept in list order with repeats so
	 * execute can detect duplicates.
	 */
	public ArrayList duplicateddl = new ArrayList();
	/**
	 * Filled by execute while it scans duplicateddl; a name that is already present makes add
	 * return false.
	 */
	public LinkedHashSet testduplicate = new LinkedHashSet();
	/**
	 * The build.xml generated by updateWorkspace, kept so the same File object can be parsed and
	 * run by Ant.
	 */
	File build = null;
	
	/**
	 * Only "Y" or "y", after trimming, adds the whole JASPERS reports folder to the fetch.
	 */
	String reports= new String();
	/**
	 * VSS root of the release. It filters listed paths by substring, supplies the third path token
	 * for directory rewriting, and prefixes the fixed fetch paths.
	 */
	String basefolder = new String();
	String ssdir =  new String();
	String loginid =  new String();
	String password =  new String();
	String serverPath = new String();
	/**
	 * Glued straight onto "migration" to name the migration folder. The value "db2", in any case,
	 * also makes updateWorkspace delete the three generated SQL scripts.
	 */
	String dbtype = new String();
	
	/**
	 * Builds a log-header timestamp from the deprecated Date getters. getDay is 0 for Sunday,
	 * getMonth is zero-based and getYear counts from 1900.
	 */
	public String dateDisp()
	{
		String day[] = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday" };
		String month[] = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
		String dateis;
		Date d;
		d = new Date();
		// Fields are not zero-padded, so a time of 9:03:07 prints as 9:3:7.
		dateis = day[d.getDay()] + "," + month[d.getMonth()] + "  "+ d.getDate() +"," + d.getHours() + ":" + d.getMinutes()  + ":" + d.getSeconds() + " " + (d.getYear() + 1900);
		return dateis;
	}
	
	/**
	 * Runs in order: open the logs, write build.xml and the SQL script headers, parse every PDN
	 * file, run build.xml, fold the mig folder into data/ddl, and list the fetched files into the
	 * SQL scripts. Every exception goes to the outer catch, so a failure part way leaves the later
	 * steps undone.
	 */
	public void updateWorkspace(String pdnDirectory)
	{
		ArrayList getPDNList = new ArrayList();
		FileListing fileList = new FileListing();
		// Escapes the listed paths, which may hold quotes or ampersands, for the XML of build.xml.
		DOMElementWriter xml = new DOMElementWriter();
		// Current VSS directory, set by each "$" line. It lasts across lines and across PDN files,
		// and it is empty until the first "$" line, so names listed before one match no category.
		String directory = new String();
		String pdndir = new String();
		pdndir = pdnDirectory + "/pdns";
		try
		{
			// Opened in append mode, so each run adds a dated block to Transfer.log.
			FileWriter logW = new FileWriter(logdir + "/Transfer.log", true);
			BufferedWriter bfLog = new BufferedWriter(logW);
			bfLog.write("*************************************************************************" + "\n");
			bfLog.write("LOG TAKEN AT " + dateDisp() + "\n");
			bfLog.write("*************************************************************************" + "\n");
			
			// build.xml is overwritten on every call. Its single Vssget target collects one vssget
			// element per fetched path.
			build = new File(pdnDirectory + "/xml/build.xml");
			FileWriter fb = new FileWriter(build);
			BufferedWriter bfbuild = new BufferedWriter(fb);
			bfbuild.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>" + "\n");
			bfbuild.write("<project name=\"BuildEar\" default=\"Vssget\" basedir=\".\">" + "\n");
			bfbuild.write("<target name=\"Vssget\">" + "\n");
			bfbuild.write("<echo message=\"Copying files from VSS -Task Start\"/>" + "\n");
			// Every file found under pdns is read as a PDN list in the order FileListing returns
			// them.
			getPDNList = fileList.getListOfFiles(pdndir);
			// Gets only its header here and stays open; the @ lines and footer are added after the
			// fetch, once data/ddl holds the files.
			File createddl = new File(pdnDirectory + "/ClientDeliverableTar/data/ddl/" + "createddl.sql");
			FileWriter createddlW = new FileWriter(createddl);
			BufferedWriter bfcreateddl = new BufferedWriter(createddlW);
			bfcreateddl.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;"+"\n");
			bfcreateddl.write("set sqlblanklines on;"+"\n");
			bfcreateddl.write("spool NCSDDLCreationLog;"+"\n");
			
			// Complete at once: it spools a drop statement for every table whose name ends in
			// _OLD, then runs the spooled file.
			File createdml = new File(pdnDirectory + "/ClientDeliverableTar/data/dml/" + "dropoldtables.sql");
			FileWriter createdmlW = new FileWriter(createdml);
			BufferedWriter bfcreatedml = new BufferedWriter(createdmlW);
			bfcreatedml.write("set heading off;"+"\n");
			bfcreatedml.write("spool droptables.sql;"+"\n");
			bfcreatedml.write("select ' drop table ' || tname || ' ; ' from tab where tname like '%_OLD';"+"\n");                              
			bfcreatedml.write("commit;"+"\n");
			bfcreatedml.write("spool off;"+"\n");
			bfcreatedml.write("@droptables.sql");
			bfcreatedml.close();
			
			// Runs dropoldtables.sql first, then the @ lines for the DML files that are appended
			// after the fetch.
			File createdmlstatic = new File(pdnDirectory + "/ClientDeliverableTar/data/dml/" + "loadstaticdata.sql");
			FileWriter createdmlWstatic = new FileWriter(createdmlstatic);
			BufferedWriter bfcreatedmlstatic = new BufferedWriter(createdmlWstatic);
			bfcreatedmlstatic.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;"+"\n");
			bfcreatedmlstatic.write("@./data/dml/dropoldtables.sql"+"\n");
			bfcreatedmlstatic.write("spool NCSStaticDataLog;"+"\n");
			
			for(int i =0; i<getPDNList.size(); i++)
			{
				String filename = (String)getPDNList.get(i);
				File f = new File(filename);
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				while(true)
				{
					String read = br.readLine();
					if(read == null)
					{
						break;
					}
					// Lines are trimmed before the "$" test, so leading spaces do not hide a
					// directory line.
					read = read.trim();
					if(read.trim().equals(""))
					{
						continue;
					}
					if(!read.startsWith("$",0))
					{
						// The upper-cased directory is tested for DDL, DML and JASPERS separately.
						// A directory whose path holds more than one of these gets one vssget per
						// match.
						StringBuffer direcforddldml = new StringBuffer(directory.toUpperCase());
						int indxddl = direcforddldml.indexOf("DDL");
						if(indxddl != -1)
						{
							String readpath = directory + "/" + read;
							// Paths outside basefolder are logged as ignored. The test is a
							// case-insensitive substring match, not a prefix match.
							if( readpath.toUpperCase().indexOf(basefolder.toUpperCase())  != -1)
							{
								bfLog.write("File Transferred " + readpath + "\n");
								// Only DDL names are recorded for the duplicate check; DML and
								// report names are not.
								duplicateddl.add(read.toUpperCase());
								bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/data/ddl" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ xml.encodeAttributeValue(readpath) + '\"'+ " writable=" + '\"' + "true" +'\"'+ " "+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
								
								// Drops the last two path parts and keeps the one before them. For
								// example, ".../database/Billing/ddl/T1.ddl" cuts to
								// ".../database/Billing/ddl", then to ".../database/Billing",
								// which gives module "Billing".
								int lastSlashIndex = readpath.lastIndexOf("/");
								String subStr = readpath.substring(0, lastSlashIndex);
								lastSlashIndex = subStr.lastIndexOf("/");
								subStr = subStr.substring(0, lastSlashIndex);
								lastSlashIndex = subStr.lastIndexOf("/");
								String module = subStr.substring(lastSlashIndex + 1, subStr.length());
								// dbtype is joined with no slash: "oracle" gives basefolder +
								// "/sources/database/oraclemigration/Billing".
								String migModuleDDLDirec = basefolder + "/sources/database/"+dbtype+"migration/" + module;
							  String migRead = "/Mig" + read;
							  String migReadPath = migModuleDDLDirec + migRead;
							 
							  // Swaps the extension. Read "T1.ddl" becomes "/MigT1.ddl" and then
							  // "/MigT1.sql". The cut is at the last dot of the whole path, so a
							  // name with no extension is cut at a dot elsewhere in the path, or
							  // fails if the path has none.
							  int indxofexten = migReadPath.lastIndexOf(".");
								migReadPath = migReadPath.substring(0, indxofexten);
								migReadPath += ".sql"; 
								
								bfLog.write("File Transferred " + migReadPath + "\n");
							  // failonerror is false only here, so a DDL that has no migration
							  // script does not stop the fetch. The script lands in data/ddl/mig
							  // for the renaming step after the build.
							  bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/data/ddl/mig" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ xml.encodeAttributeValue(migReadPath) + '\"'+ " writable=" + '\"' + "true" +'\"'+ " " +  " failonerror" + "=" + '\"' + "false" + '\"' + " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
								
							}
							else
							{
								bfLog.write("File Ignored " + readpath + "\n");
							}
						}
						int indxdml = direcforddldml.indexOf("DML");
						if(indxdml != -1)
						{
							String readpath = directory + "/" + read;
							if( readpath.toUpperCase().indexOf(basefolder.toUpperCase())  != -1)
							{
								bfLog.write("File Transferred " + readpath + "\n");
								bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/data/dml" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ xml.encodeAttributeValue(readpath) + '\"'+ " writable=" + '\"' + "true" +'\"'+ " "+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
								
							}
							else
							{
								bfLog.write("File Ignored " + readpath + "\n");
							}
						}
						
						int indxreports = direcforddldml.indexOf("JASPERS");
						if(indxreports != -1)
						{
							String readpath = directory + "/" + read;
							if( readpath.toUpperCase().indexOf(basefolder.toUpperCase())  != -1)
							{
								bfLog.write("File Transferred " + readpath + "\n");
								bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/data/reports" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ xml.encodeAttributeValue(readpath) + '\"'+ " writable=" + '\"' + "true" +'\"'+ " "+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
							}
							else
							{
								bfLog.write("File Ignored " + readpath + "\n");
							}
						}
						
					}
					else
					{
						      // A line starting with $ names the VSS directory of the file names that follow it
						      StringBuffer direc = new StringBuffer(read);
						      StringBuffer upperRead = new StringBuffer(read.toUpperCase());
						      // Any "NCS DYNAMIC" found in the line, in any case, is changed to
						      // "NCS CONTROL". The match position is taken from the upper-cased
						      // copy and applied to the original text.
						      String dynamic = "NCS DYNAMIC";
						      int dynamicindx = upperRead.indexOf(dynamic.toUpperCase());
						      if(dynamicindx!=-1)
        					{
						      	direc.replace(dynamicindx, dynamicindx+dynamic.length(), "NCS CONTROL");
						      }
        					String intmd = direc.toString();
        					
        					// Both loops take the third "/" token. For "$/Proj/Rel1", the first
        					// pass consumes "$", and the second consumes "Proj" and then takes
        					// "Rel1". With fewer than three tokens the string stays empty.
        					StringTokenizer base = new StringTokenizer(basefolder, "/");
        					StringTokenizer product = new StringTokenizer(intmd, "/");
        					
        					int baseindx = 1;
        					String basestring = new String();
        					while(base.hasMoreTokens())
      		        {
      		        	base.nextToken();
      		        	if(baseindx == 2 && base.hasMoreTokens())
      		        	{
      		        		
      		    	    		basestring = base.nextToken();
      		    	    	break;
      		        	}
      		        	baseindx = baseindx + 1;
      		        }
        					
        					int productindx = 1;
        					String productstring = new String();
        					
        					while(product.hasMoreTokens())
        					{
        						product.nextToken();
        						if(productindx == 2 && product.hasMoreTokens())
        						{
        							productstring = product.nextToken();
        							break;
        						}
        						productindx = productindx + 1;
        					}
        					
        					// The first case-insensitive occurrence of the listed release token is
        					// replaced by the basefolder one. For example, "$/Proj/Rel0/ddl" with
        					// basefolder "$/Proj/Rel1" becomes "$/Proj/Rel1/ddl".
        					StringBuffer direcp = new StringBuffer(intmd);
						      StringBuffer upperIntmd = new StringBuffer(intmd.toUpperCase());
						      int dynamicindxp = upperIntmd.indexOf(productstring.toUpperCase());
						      if(dynamicindxp!=-1)
        					{
						      	direcp.replace(dynamicindxp, dynamicindxp+productstring.length(), basestring);
						      }
        					
        					directory = direcp.toString();
					}
					
				}
				fr.close();
				br.close();
			}
			
			if(reports.trim().equals("Y") || reports.trim().equals("y"))
				bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/data/reports" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ basefolder + "/Deployment/Reports/JASPERS" + '\"'+ " writable=" + '\"' + "true" +'\"'+ " "+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
			
			// Installation scripts and properties are fetched on every run, whatever the PDN lists
			// hold.
			bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/scripts" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ basefolder + "/deployment/Installation Scripts" + '\"'+ " writable=" + '\"' + "true" +'\"'+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
			
			bfbuild.write("<vssget localPath=" + '\"' + pdnDirectory + "/ClientDeliverableTar/properties" + '\"' + " recursive=" + '\"' + "True" + '\"' + " login=" + '\"' + "${vss.login}" +'\"' +" "+ " serverPath=" + '\"' + serverPath +'\"' + " "+ " ssdir=" + '\"' + ssdir +'\"' +" "+ " vsspath="+'\"'+ basefolder + "/Deployment/properties" + '\"'+ " writable=" + '\"' + "true" +'\"'+ " "+ " autoresponse="+" "+ '\"' + "Y"+ '\"' +"/>" + "\n");
			bfbuild.write("</target>" + "\n");
			bfbuild.write("</project>" + "\n");
			bfbuild.close();
			try
			{
				//This Block Compile the build.xml and run it
					Project p = new Project();
					// The Project is built by hand, so ant.file must be set for the parsed file to
					// resolve its basedir ".".
					p.setUserProperty("ant.file", build.getAbsolutePath());
					// build.xml's login attributes read this property, so the password is not written to disk.
					p.setUserProperty("vss.login", loginid + "," + password);
					// The logger prints to the current System.out. When called from execute, that
					// is SystemOut.log, which execute later scans for missing-file messages.
					DefaultLogger consoleLogger = new DefaultLogger();
		      consoleLogger.setErrorPrintStream(System.err);
		      consoleLogger.setOutputPrintStream(System.out);
		      consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
		      p.addBuildListener(consoleLogger);				
					p.fireBuildStarted();
					p.init();
					ProjectHelper helper = ProjectHelper.getProjectHelper();
					p.addReference("ant.projectHelper", helper);
					helper.parse(p, build);
					p.executeTarget(p.getDefaultTarget());
					p.fireBuildFinished(null);
				
			}
			catch(Exception e)
			{
						// A failed fetch is recorded in Error.log and the flag is set, but
						// processing goes on with whatever was fetched.
						String errorMsg = "\n" + e.getMessage() + "\n";
					  byte a[] = errorMsg.getBytes();
				    fstr.write(a);
				    errorccured = true;
			}
			//This Block strips the Mig prefix from the fetched migration scripts, copies them into data/ddl and removes the mig folder
			File objF = new File(currentdir + "/ClientDeliverableTar/data/ddl/mig");
			String arr[] = objF.list();
			File tmpF,newF,destF;
			String baseName ;
			// list returns null when the mig folder was never created, for example when no DDL was
			// listed.
			if(arr != null)
			{
				for (int i=0; i<arr.length; i++) 
				{
					tmpF = new File(currentdir +"/ClientDeliverableTar/data/ddl/mig/"+arr[i]);
					baseName = arr[i];
					// Only the first "Mig" is removed, so "MigT1.sql" becomes "T1.sql".
					baseName = baseName.replaceFirst("Mig", "");
					newF = new File(currentdir + "/ClientDeliverableTar/data/ddl/mig/" + baseName);
					tmpF.renameTo(newF);
					destF = new File(currentdir + "/ClientDeliverableTar/data/ddl/" + baseName);
					// fileCopy first deletes T1.ddl and T1.DDL in data/ddl, so the migration
					// script replaces the original DDL in the delivery.
					fileCopy(newF,destF);
					newF.delete(); 
				}
			}
			objF = new File(currentdir + "/ClientDeliverableTar/data/ddl/mig");
			// File.delete removes a directory only when it is empty, so if any renamed file stays
			// behind, mig is kept.
			objF.delete();
			
			// The VSS bookkeeping file is removed so it does not ship, and the listing below also
			// skips any name containing ".SCC".
			File vssddl = new File(currentdir + "/ClientDeliverableTar/data/ddl/vssver.scc");
			if(vssddl.exists()) 
				vssddl.delete();
			
			File vssdml = new File(currentdir + "/ClientDeliverableTar/data/dml/vssver.scc");
			if(vssdml.exists()) 
				vssdml.delete();
			
			//This Block Creates createddl.sql file in data/ddl
			ArrayList getddllist = FileListing.getCurrentFileListing(pdnDirectory + "/ClientDeliverableTar/data/ddl");
			for(int i = 0; i<getddllist.size(); i++)
			{
				File f = new File(getddllist.get(i).toString());
				String name = f.getName();
				if(( !(name.trim().equals("createddl.sql"))) && (!(name.trim().equals("dropoldtables.sql"))) && (!(name.trim().equals("loadstaticdata.sql"))) && (name.trim().toUpperCase().indexOf(".SCC") == -1 ) )
				bfcreateddl.write("@./data/ddl/" + name.trim() + "\n");
			}
			
			// The footer closes the spool and restores the SQL*Plus settings that the header
			// turned off.
			bfcreateddl.write("spool off;"+ "\n");
			bfcreateddl.write("SET ECHO ON NEWP 0 SPA 0 PAGES 0 FEED ON HEAD ON TRIMS OFF;"+"\n");
			
			bfcreateddl.close();
			
			//This Block Creates Loadstaticdata.sql file in data/dml
			ArrayList getdmllist = FileListing.getCurrentFileListing(pdnDirectory + "/ClientDeliverableTar/data/dml");
			for(int i = 0; i<getdmllist.size(); i++)
			{
				File f = new File(getdmllist.get(i).toString());
				String name = f.getName();
				if(( !(name.trim().equals("createddl.sql"))) && (!(name.trim().equals("dropoldtables.sql"))) && (!(name.trim().equals("loadstaticdata.sql"))) && ( ( name.trim().toUpperCase().indexOf(".SCC") == -1 ) )) 
				bfcreatedmlstatic.write("@./data/dml/" + name.trim() + "\n");
			}
			bfcreatedmlstatic.write("spool off;"+"\n");
			bfcreatedmlstatic.write("SET ECHO ON NEWP 0 SPA 0 PAGES 0 FEED ON HEAD ON TRIMS OFF;"+"\n");
			
			bfcreatedmlstatic.close();
			bfLog.write("\n\n");
			bfLog.flush();
			bfLog.close();
			
			
			// For DB2 the three SQL*Plus scripts are deleted only after they were fully written.
			if(dbtype.trim().toLowerCase().equals("db2"))
			{
				createddl.delete();
				createdml.delete();
				createdmlstatic.delete();
			}
		}
			catch(Exception exception)
			{
						exception.printStackTrace();
						// fstr must already be open. The flag makes execute end with a
						// BuildException.
						new PrintStream(fstr).print("\n" + exception.getMessage() + "\n");
						errorccured = true;
			}
	}
	
	
	/**
	 * All stdout during the run goes into SystemOut.log. The finally block restores the console
	 * stream even when an exception is thrown.
	 */
	public void execute() throws BuildException 
	{
		PrintStream console = System.out;
		try
		{
			// SystemOut.log is truncated on each run, unlike Error.log and Transfer.log.
			FileOutputStream systemout = new FileOutputStream(logdir + "/SystemOut.log");
		  PrintStream pssystemout = new PrintStream(systemout);
			System.setOut(pssystemout);                                              //sets the systemOut file
		  fstr = new FileOutputStream(logdir + "/Error.log",true);
		  String comment = "*************************************************************************" + "\n";
		  byte comm[] = comment.getBytes();
		  fstr.write(comm);
		  String time = "LOG TAKEN AT " + dateDisp() + "\n";
		  byte tim[] = time.getBytes();
		  fstr.write(tim);
		  fstr.write(comm);
			// updateWorkspace catches its own errors and only sets errorccured, so the tar build
			// below runs even after a failed fetch.
			updateWorkspace(currentdir);
			String month[] = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
			Date d;
			d = new Date();
			
			try
			{
				Project p = new Project();
				DefaultLogger consoleLogger = new DefaultLogger();
				ProjectHelper helper = ProjectHelper.getProjectHelper();
				// MakeFullTar.xml gets the delivery root as "localpath" and an archive name made
				// of "NCS_", the day of the month and the month abbreviation from the array, with
				// no year.
				File buildFile = new File(currentdir + "/scripts/MakeFullTar.xml");
				p.setUserProperty("ant.file", buildFile.getAbsolutePath());
				p.setUserProperty("localpath", currentdir);
				p.setUserProperty("tarfilename","NCS_"+ d.getDate() + month[d.getMonth()] + ".tar.gz");
				consoleLogger.setErrorPrintStream(System.err);
				consoleLogger.setOutputPrintStream(System.out);
			  consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
				p.addBuildListener(consoleLogger);				
				p.fireBuildStarted();
				p.init();
				p.addReference("ant.projectHelper", helper);
				helper.parse(p, buildFile);
				p.executeTarget(p.getDefaultTarget());
				p.fireBuildFinished(null);
			}
			catch(Exception e)
			{
				String errorMsg = "\n" + e.getMessage() + "\n";
			  byte a[] = errorMsg.getBytes();
			  fstr.write(a);
			  errorccured = true;
			}
			// Ant messages that name a missing VSS file are copied into Error.log as warnings
			// instead of failing the run.
			File f = new File(logdir + "/SystemOut.log");
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			while(true)
			{
				String read = br.readLine();
				if(read == null)
				{
				break;
				}
				read = read.trim();
				if (read.trim().indexOf("is not an existing filename or project") != -1)
				{
					String errorMsg = "\n" + " Warning: " + read +"\n";
				  byte a[] = errorMsg.getBytes();
				  fstr.write(a);
				  warning = true;
				}
			}
			br.close();
			
			//for duplicate ddl warning
			for(int i = 0; i<duplicateddl.size(); i++)
			{
				String ddlname = (String)duplicateddl.get(i);
				if(!(testduplicate.add(ddlname)))
				{
					String errorMsg = "\n" + " Warning: Duplicate DDL "+ ddlname + " Present\n";
				  byte a[] = errorMsg.getBytes();
				  fstr.write(a);
				  warning = true;
				}
			}
			
			// Errors win over warnings; only one of the three messages is printed, to stderr.
			if(errorccured)
			{
	  		System.err.println("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
	  	}
	  	else if(warning)
	  	{
	  		if(!(errorccured))
	  		System.err.println("WARNING OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
	  	}
	  	else
	  	{
	  		System.err.println("OPERATION SUCCESSFUL....");
	  	}
	  	// The streams are closed here on the normal path; the SystemOut.log stream must close
	  	// before System.out is restored.
	  	fstr.close();
	  	pssystemout.close();
	  	// Fails the Ant build after the logs are written, so callers can still read Error.log.
	  	if(errorccured)
	  		throw new BuildException("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
		}
  	catch(Exception e)
  	{
  		// Every exception, including the BuildException thrown just above, is rewrapped with the
  		// same message.
  		throw new BuildException(e.getMessage(), e);
  	}
  	finally
  	{
  		// Restores the stdout saved at entry, undoing the SystemOut.log redirection.
  		System.setOut(console);
  	}
	}
	public String getCurrentdir() {
		return currentdir;
	}
	public void setCurrentdir(String currentdir) {
		this.currentdir = currentdir;
	}
	public String getPhase() {
		return phase;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public String getLogdir() {
		return logdir;
	}
	public void setLogdir(String logdir) {
		this.logdir = logdir;
	}
	
	
	public String getSsdir() {
		return ssdir;
	}
	public void setSsdir(String ssdir) {
		this.ssdir = ssdir;
	}
	
	public String getLoginid() {
		return loginid;
	}
	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * The password is used only in the vss.login property of the in-memory Ant project.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Copies src to dest after removing any .ddl or .DDL file with dest's base name. For example,
	 * dest ".../ddl/T1.sql" removes ".../ddl/T1.ddl" and ".../ddl/T1.DDL".
	 */
	public void fileCopy(File src, File dest) 
	{
		try
		{
			String destname = dest.getPath();
			String ddlname = new String();
			String ddlincaps = new String();
			// The cut is at the last dot of the full path, so the extension of dest is replaced,
			// not appended to.
			int indxofexten = destname.lastIndexOf(".");
			destname = destname.substring(0, indxofexten);
			ddlname = destname + ".ddl";
			ddlincaps = destname + ".DDL";
			File ddl = new File(ddlname);
			if(ddl.exists())
			{
				ddl.delete();
			}
			File ddlcaps = new File(ddlincaps);
			if(ddlcaps.exists())
			{
				ddlcaps.delete();
			}
			// Copies one character at a time through the platform default charset; the text is
			// decoded and re-encoded, not copied byte for byte.
			FileReader in = new FileReader(src);
			FileWriter out = new FileWriter(dest);
			int c;
			while ((c = in.read()) != -1)
				out.write(c);
	
			in.close();
			out.close();
		}
		catch(Exception ex)
		{
			// Failures are only printed. They do not set errorccured, and the caller deletes the
			// source even when the copy failed.
			ex.printStackTrace();
		}
	}
	public String getBasefolder() {
		return basefolder;
	}
	public void setBasefolder(String basefolder) {
		this.basefolder = basefolder;
	}
	public String getServerPath() {
		return serverPath;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	public String getReports() {
		return reports;
	}
	/**
	 * Ant passes the attribute text unchanged; updateWorkspace trims it before comparing.
	 */
	public void setReports(String reports) {
		this.reports = reports;
	}
	public String getDbtype() {
		return dbtype;
	}
	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
}
