/*
 * Builds a patch delivery folder and packs it, as an Ant task. execute sends System.out to
 * SystemOut.log and opens Error.log in fstr, then calls updateWorkspace. updateWorkspace turns the
 * list files under <dir>/pdns into vssget elements of a generated xml/build.xml, runs that file in
 * an embedded Ant Project, moves migration scripts into place and writes the SQL runner scripts
 * that call each fetched file. execute then runs scripts/MakeTar.xml, scans the output log and the
 * recorded DDL names for warnings, and reports one verdict. The errorccured and warning flags
 * carry the result between these steps.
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

public class GetDdlDml extends Task
{
	private String currentdir = new String(); 
	/**
	 * Set by any caught exception in updateWorkspace or in the MakeTar run; only this flag makes
	 * execute throw a BuildException.
	 */
	public boolean errorccured = false;
	/**
	 * Set for missing-file messages in SystemOut.log or repeated DDL names; it changes the printed
	 * verdict but does not fail the build.
	 */
	public boolean warning = false;
	/**
	 * Error.log stream, opened in execute; it is null until then, so updateWorkspace's error
	 * handlers need execute to have opened it first.
	 */
	FileOutputStream fstr=null;
	private String logdir = new String();
	/**
	 * Upper-cased DDL file names in the order they were accepted, repeats kept, so execute can
	 * find duplicates.
	 */
	public ArrayList duplicateddl = new ArrayList();
	/**
	 * add returns false for a name already present, so [A.SQL, B.SQL, A.SQL] raises one warning,
	 * for the second A.SQL.
	 */
	public LinkedHashSet testduplicate = new LinkedHashSet();
	File build=null;
	String basefolder = new String();
	String ssdir = new String();
	String loginid = new String();
	String password  = new String();
	String serverPath = new String();
	String dbtype = new String();

	/**
	 * Uses the deprecated Date getters: getMonth is 0-based and getYear counts from 1900. Fields
	 * are not zero-padded, so five minutes past prints as "5".
	 */
	public String  dateDisp( )
	{
		// Date.getDay() returns 0 for Sunday
		String[] day = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
		String[] month = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
		Date d = new Date();
		String dateis =  day[d.getDay()]+","+month[d.getMonth()]+"  "+d.getDate()+","+d.getHours()+":"+d.getMinutes()+":"+d.getSeconds()+" "+(d.getYear()+1900);
		return dateis;
	}
public void updateWorkspace(String pdnDirectory)
{
	ArrayList getPDNList = new ArrayList();
	FileListing  fileList = new FileListing();
	CompareClass cp = new CompareClass();
	// Escapes the listed paths, which may hold quotes or ampersands, for the XML of build.xml.
	DOMElementWriter xml = new DOMElementWriter();
	String directory = new String();
	String pdndir = new String();
	pdndir = pdnDirectory+"/pdns";
	try
		{
		
			// Opened in append mode, so each run adds its own dated block to Transfer.log.
			FileWriter logW= new FileWriter(logdir+"/Transfer.log",true);
			
			BufferedWriter bfLog = new BufferedWriter(logW);
			bfLog.write("*************************************************************************\n");
			bfLog.write("LOG TAKEN AT "+dateDisp()+"\n");
			bfLog.write("*************************************************************************\n");
			
			// Rewritten on every run; the default target Vssget gets one element for each accepted
			// path, in list order.
			build = new File(pdnDirectory+"/xml/build.xml");
			FileWriter fb =new FileWriter(build);
			BufferedWriter bfbuild = new BufferedWriter(fb);
			bfbuild.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" ?>\n");
			bfbuild.write("<project name=\"BuildEar\" default=\"Vssget\" basedir=\".\">\n");
			bfbuild.write("<target name=\"Vssget\">\n");
			bfbuild.write("<echo message=\"Copying files from VSS -Task Start\"/>\n");
			
			
			
			getPDNList = fileList.getListOfFiles(pdndir);
			
			// Only the header is written here; the @ lines are added after the fetch, because they
			// come from the files that then sit in the ddl folder.
			File createddl= new File(pdnDirectory+"/ClientDeliverableTar/data/ddl/createddl.sql");
			FileWriter createddlW = new FileWriter(createddl);
			BufferedWriter bfcreateddl = new BufferedWriter(createddlW);
			bfcreateddl.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;\n");
			bfcreateddl.write("set sqlblanklines on;\n");
			bfcreateddl.write("spool NCSDDLCreationLog;\n");
			
			// Written and closed at once, since its content does not depend on the fetched files;
			// loadstaticdata.sql calls it first.
			File createdml= new File(pdnDirectory+"/ClientDeliverableTar/data/dml/dropoldtables.sql");
			FileWriter createdmlW = new FileWriter(createdml);
			BufferedWriter bfcreatedml = new BufferedWriter(createdmlW);
			bfcreatedml.write("set heading off;\n");
			bfcreatedml.write("spool droptables.sql;\n");
			bfcreatedml.write("select \' drop table \' || tname || \' ; \' from tab where tname like '%_OLD';\n");
			bfcreatedml.write("commit;\n");
			bfcreatedml.write("spool off;\n");
			bfcreatedml.write("@droptables.sql");
			bfcreatedml.close();
			
			File createdmlstatic= new File(pdnDirectory+"/ClientDeliverableTar/data/dml/loadstaticdata.sql");
			FileWriter createdmlWstatic = new FileWriter(createdmlstatic);
			BufferedWriter bfcreatedmlstatic = new BufferedWriter(createdmlWstatic);
			bfcreatedmlstatic.write("SET ECHO OFF NEWP 0 SPA 0 PAGES 0 FEED OFF HEAD OFF TRIMS ON;\n");
			bfcreatedmlstatic.write("@./data/dml/dropoldtables.sql\n");
			bfcreatedmlstatic.write("spool NCSStaticDataLog;\n");
			
			
	
		for(int i=0;i<getPDNList.size();i++)
		{
			String filename = (String)getPDNList.get(i);
			File f = new File(filename);
			// Files that cp.searchString flags for DELETE are not parsed; build.xml copies them
			// whole to DeprecatedSources.
			if(!cp.searchString("DELETE", filename.toUpperCase()))
			{
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			
			// A line starting with "$" is a directory header that sets directory for the lines
			// after it; any other non-blank line is a file name under that directory. directory is
			// kept across list files, so a file whose entries come before its first header uses
			// the last directory set.
			while(true)
			{
				String read = br.readLine();
				if(read==null)
				break;
				read = read.trim();
				if(!read.trim().equals(""))
				{
				if( read.startsWith("$",0))
				{
					StringBuffer direc = new StringBuffer(read);
					StringBuffer upperRead = new StringBuffer(read.toUpperCase());
					String dynamic = "NCS DYNAMIC";
					// The search runs on an upper-cased copy, so the first match of the marker in
					// any case is replaced at the same offsets in the original text.
					int dynamicindx = upperRead.indexOf(dynamic.toUpperCase());
					if(dynamicindx!=-1)
					direc.replace(dynamicindx,dynamicindx+dynamic.length(),"NCS CONTROL");
					String intmd = direc.toString();
					StringTokenizer  base = new StringTokenizer(basefolder,"/");
					StringTokenizer  product = new StringTokenizer(intmd,"/");
					
					// Leaves basestring as the third '/'-token of basefolder: "$/Root/Prod/Main"
					// consumes "$" and then "Root", and at index 2 takes "Prod". With fewer than
					// three tokens it stays empty.
					int baseindx=1;
					String basestring = new String();
					while(base.hasMoreTokens())
					{
						
					base.nextToken();
					
					if(baseindx ==2 && base.hasMoreTokens())
					{
						basestring = base.nextToken();
						break;					
					}
					
					baseindx++;
					}
					
					// Same walk on the header line, so "$/Root/Other/ddl" gives productstring
					// "Other".
					int productindx=1;
					String productstring = new String();
					while(product.hasMoreTokens())
					{
						
					product.nextToken();
					
					if(productindx ==2 && product.hasMoreTokens())
					{
						productstring = product.nextToken();
						break;	
					}
					
					productindx++;
				}

					
					
					StringBuffer direcp = new StringBuffer(intmd);
					StringBuffer upperIntmd = new StringBuffer(intmd.toUpperCase());
					// Replaces the first case-insensitive match of productstring with basestring,
					// turning "$/Root/Other/ddl" into "$/Root/Prod/ddl". If productstring is
					// empty, indexOf returns 0 and basestring is inserted at the start.
					int dynamicindxp = upperIntmd.indexOf(productstring.toUpperCase());
					if(dynamicindxp!=-1)
					direcp.replace(dynamicindxp,dynamicindxp+productstring.length(),basestring);
					directory = direcp.toString();
					
					// Header lines produce no element.
					continue;
				}
				// The category checks below are independent substring tests on the upper-cased
				// directory, so a directory that matches several names yields one element for each
				// match.
				StringBuffer direcforddldml = new StringBuffer(directory.toUpperCase());
				int indxbatch = direcforddldml.indexOf("BATCHJAR");
				// BATCHJAR and PROPERTIES entries are fetched without the basefolder check that
				// DDL, DML and JASPERS entries must pass.
				if(indxbatch!=-1)
				{
					String readpath = directory+"/"+read;
					bfLog.write("File Transferred "+readpath+"\n");
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/data/batchJar" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(readpath) + "\" writable=\"true\"  autoresponse= \"Y\"/>" +"\n");
					
				}
				
				int indxprop = direcforddldml.indexOf("PROPERTIES");
				if(indxprop!=-1)
				{
					String readpath = directory+"/"+read;
					bfLog.write("File Transferred "+readpath+"\n");
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/properties" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(readpath) + "\" writable=\"true\"  autoresponse= \"Y\"/>" +"\n");
					
				}
				
				
				
				int indxddl = direcforddldml.indexOf("DDL");
				if(indxddl!=-1)
				{
					String readpath = directory+"/"+read;
					// Only paths that contain basefolder, ignoring case, are fetched; all others
					// are logged as ignored.
					if(readpath.toUpperCase().indexOf(basefolder.toUpperCase())!= -1)
					{
					bfLog.write("File Transferred "+readpath+"\n");
					duplicateddl.add(read.toUpperCase());
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/data/ddl" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(readpath) + "\" writable=\"true\"  autoresponse= \"Y\"/>" +"\n");
					
					
					//Migration File Pickup
					
					int lastSlashIndex  =  readpath.lastIndexOf("/");
					String subStr = readpath.substring(0, lastSlashIndex);
					lastSlashIndex  =  subStr.lastIndexOf("/");
					subStr = subStr.substring(0, lastSlashIndex);
					lastSlashIndex  =  subStr.lastIndexOf("/");
					String module = subStr.substring(lastSlashIndex+1, subStr.length());
					String migModuleDDLDirec = basefolder+"/sources/database/"+dbtype+"migration/"+module;
					String migRead = "/Mig"+read;
					String migReadPath = migModuleDDLDirec+migRead;
					int indxofexten = migReadPath.lastIndexOf(".");
					migReadPath = migReadPath.substring(0, indxofexten);
					migReadPath = migReadPath+".sql";
					bfLog.write("File Transferred "+migReadPath+"\n");
					// failonerror is false because the migration file is looked up for every DDL
					// and may not exist.
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/data/ddl/mig" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(migReadPath) + "\" writable=\"true\"  failonerror=\"false\" autoresponse= \"Y\"/>" +"\n");
					}
					else
					{
					bfLog.write("File Ignored "+readpath+"\n");
					}
					
				}
				
				int indxdml = direcforddldml.indexOf("DML");
				if(indxdml!=-1)
				{
					String readpath = directory+"/"+read;
					if(readpath.toUpperCase().indexOf(basefolder.toUpperCase())!= -1)
					{
					bfLog.write("File Transferred "+readpath+"\n");
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/data/dml" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(readpath) + "\" writable=\"true\"  autoresponse= \"Y\"/>" +"\n");
					}
					else
					{
						bfLog.write("File Ignored "+readpath+"\n");
					}
					
				}
				
				
				int indxreports = direcforddldml.indexOf("JASPERS");
				if(indxreports!=-1)
				{
					String readpath = directory+"/"+read;
					if(readpath.toUpperCase().indexOf(basefolder.toUpperCase())!= -1)
					{
					bfLog.write("File Transferred "+readpath+"\n");
					bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/data/reports" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + xml.encodeAttributeValue(readpath) + "\" writable=\"true\"  autoresponse= \"Y\"/>" +"\n");
					}
					else
					{
						bfLog.write("File Ignored "+readpath+"\n");
					}
					
				}
				
				}
			}
			
			fr.close();
			br.close();
			}
			else
			{
			// This copy element is written into build.xml, so the copy happens only when that file
			// runs.
			bfbuild.write("<copy file=\"" + filename + "\"  todir=\"" + pdnDirectory +"/ClientDeliverableTar/data/patchdlvry/DeprecatedSources" + "\"/>" +"\n");
			}
		}
		// The installation scripts folder is always fetched, after every listed file.
		bfbuild.write("<vssget localPath=\"" + pdnDirectory +"/ClientDeliverableTar/scripts" +"\" recursive=\"True\" login=\"${vss.login}\"  serverPath=\"" +serverPath +  "\"  ssdir=\"" +ssdir + "\"  vsspath=\"" + basefolder+"/deployment/Installation Scripts" + "\" writable=\"true\" autoresponse= \"Y\"/>" +"\n");
		bfbuild.write("</target>\n");
		bfbuild.write("</project>\n");
		bfbuild.close();
		
		
		
	
	// A failing Ant run is recorded in Error.log, but the cleanup and script generation below
	// still run.
	try
	{
    Project p = new Project();
    p.setUserProperty("ant.file" , build.getAbsolutePath());
    // build.xml's login attributes read this property, so the password is not written to disk.
    p.setUserProperty("vss.login" , loginid + "," + password);
    DefaultLogger consoleLogger = new DefaultLogger();
	consoleLogger.setErrorPrintStream(System.err);
	consoleLogger.setOutputPrintStream(System.out);
	consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
    p.addBuildListener(consoleLogger);
    
    // Standard embedding order: init loads the core task definitions that parse needs to resolve
    // vssget and copy, and the helper reference must be set before parse.
    p.fireBuildStarted();
    p.init();
    ProjectHelper helper = ProjectHelper.getProjectHelper();
    p.addReference("ant.projectHelper", helper);
    helper.parse(p, build);
    p.executeTarget(p.getDefaultTarget());
    p.fireBuildFinished(null);
    
	}//end of try
	catch(Exception e)
	{
		String errorMsg = "\n" + e.getMessage() + "\n";
		byte[] err = errorMsg.getBytes();
		fstr.write(err);
		errorccured = true;
	}
	
	
	//removing the extra Mig files
	File objF = new File(currentdir+"/ClientDeliverableTar/data/ddl/mig");
	// list returns null when the mig folder does not exist, for example when no migration file was
	// fetched.
	String[] arr = objF.list();
	File tmpF;
	File newF;
	String str;
	if(arr!=null )
	{
		for(int i=0;i<arr.length;i++)
		{
			tmpF = new File(currentdir+"/ClientDeliverableTar/data/ddl/mig/" + arr[i]);
			str = arr[i];
	        // Strips the first "Mig", so MigT1.sql becomes T1.sql and is copied to the ddl folder.
	        // There fileCopy first removes T1.ddl and T1.DDL, so the migration script takes the
	        // place of the plain DDL.
	        str = str.replaceFirst("Mig","");
	        newF = new File(currentdir+"/ClientDeliverableTar/data/ddl/mig/" + str);
	        tmpF.renameTo(newF);
	        File destF = new File(currentdir+"/ClientDeliverableTar/data/ddl/" + str);
	        fileCopy(newF,destF);
	        newF.delete();
		}
	 }
	// These cleanup paths use currentdir while the scripts use pdnDirectory; they agree because
	// execute passes currentdir.
	objF = new File(currentdir+"/ClientDeliverableTar/data/ddl/mig");
	// delete removes only an empty directory, so it succeeds only when every migration file was
	// moved out.
	objF.delete();
	
	//removing the vss file
	File vssddl  = new File(currentdir+"/ClientDeliverableTar/data/ddl/vssver.scc");
	if(vssddl.exists())
	vssddl.delete();
	
	File vssdml  = new File(currentdir+"/ClientDeliverableTar/data/dml/vssver.scc");
	if(vssdml.exists())
	vssdml.delete();
	
	//Generating DDL list
	ArrayList getddllist = new ArrayList();
	File f; 
	// The @ lines follow the order this listing returns.
	getddllist = FileListing.getCurrentFileListing(pdnDirectory+"/ClientDeliverableTar/data/ddl");
	for(int i=0;i<getddllist.size();i++)
	{
		f = new File(getddllist.get(i).toString());
		String name = f.getName();
		// Skips the generated runner scripts themselves and any name containing .SCC.
		if((!name.trim().equals("createddl.sql")) && (!name.trim().equals("dropoldtables.sql")) && (!name.trim().equals("loadstaticdata.sql")) && (name.trim().toUpperCase().indexOf(".SCC")==-1))
		{
			bfcreateddl.write("@./data/ddl/"+name.trim()+"\n");
		}
	}
	
	bfcreateddl.write("spool off;\n");
	bfcreateddl.write("SET ECHO ON NEWP 0 SPA 0 PAGES 0 FEED ON HEAD ON TRIMS OFF;\n");
	bfcreateddl.close();
	
	
	//Generating DML List
	ArrayList getdmllist = new ArrayList();
	File f2; 
	getdmllist = FileListing.getCurrentFileListing(pdnDirectory+"/ClientDeliverableTar/data/dml");
	for(int i=0;i<getdmllist.size();i++)
	{
		f2 = new File(getdmllist.get(i).toString());
		String name = f2.getName();
		if((!name.trim().equals("createddl.sql")) && (!name.trim().equals("dropoldtables.sql")) && (!name.trim().equals("loadstaticdata.sql")) && (name.trim().toUpperCase().indexOf(".SCC")==-1))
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
	// For a dbtype of db2, ignoring case and surrounding spaces, the three generated SQL scripts
	// are removed from the delivery.
	if(dbtype.trim().toLowerCase().equals("db2"))
	{
		createddl.delete();
		createdml.delete();
		createdmlstatic.delete();
	}
	
	
	
}//end of try
catch(Exception e)
{
// Any failure in reading the lists or writing the scripts skips every remaining step; the message
// goes to Error.log and marks the build failed.
e.printStackTrace();
new PrintStream(fstr).print("\n" + e.getMessage() + "\n");
errorccured = true;
}
}
/**
 * Runs the whole patch build. Output goes to SystemOut.log while it runs, errors and warnings to
 * Error.log, and a one-line verdict to System.err. An error fails the build.
 */
public void execute() throws BuildException
	{
	    // Kept so the finally block can restore the console, even when the build fails.
	    PrintStream console = System.out;
	    try
	    {
	        File file;
			// SystemOut.log is overwritten each run, while Error.log below is appended.
			FileOutputStream systemout = new FileOutputStream(logdir+"/SystemOut.log");
		    PrintStream pssystemout = new PrintStream(systemout);
		    System.setOut(pssystemout);
		    fstr = new FileOutputStream(logdir+"/Error.log",true); 
		    String comment = "*************************************************************************\n";
		    byte[] comm = comment.getBytes();
		    fstr.write(comm);
		    String time = "LOG TAKEN AT "+dateDisp()+"\n";
		    byte[] tim = time.getBytes();
		    fstr.write(tim);
		    fstr.write(comm);
		    updateWorkspace(currentdir);
		   
		    String[] month = {"JAN","FEB","MAR","APR","MAY","JUN","JLY","AUG","SEP","OCT","NOV","DEC"};
		    Date d = new Date();
		    try
		    {
		    Project p = new Project();
			DefaultLogger consoleLogger = new DefaultLogger();
            ProjectHelper helper = ProjectHelper.getProjectHelper();
            File build1 = new File(currentdir+"/scripts/MakeTar.xml");
            p.setUserProperty("ant.file" , build1.getAbsolutePath());
            // MakeTar.xml receives the patch directory and the archive name as user properties.
            p.setUserProperty("localpath",currentdir);
            // Day of month and month code, not zero-padded and with no year: day 7 with month
            // index 2 gives NCS_Patch_7MAR.tar.gz.
            p.setUserProperty("tarfilename","NCS_Patch_"+d.getDate()+month[d.getMonth()]+".tar.gz");
			consoleLogger.setErrorPrintStream(System.err);
			consoleLogger.setOutputPrintStream(System.out);
			consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
            p.addBuildListener(consoleLogger);
            p.fireBuildStarted();
            p.init();
            p.addReference("ant.projectHelper", helper);
            helper.parse(p, build1);
            p.executeTarget(p.getDefaultTarget());
            p.fireBuildFinished(null);
			}
		    catch(Exception e)
			{
		    	String errorMsg = "\n" + e.getMessage() + "\n";
				byte[] err = errorMsg.getBytes();
				fstr.write(err);
				errorccured = true;
			}
		    

		/* This code checks if errors and warning has occured*/
			FileReader fr;
			BufferedReader br;
			// The Ant loggers wrote to System.out, which points to SystemOut.log at this point, so
			// both builds' output can be scanned here.
			file = new File(logdir+"/SystemOut.log");
	    	fr = new FileReader(file);
	    	br = new BufferedReader(fr);
	    	while (true) 
		    {
	    		String readLine = br.readLine();
	    		if (readLine == null)
	    			break;
	    		readLine = readLine.trim();
	    		// Each log line that reports a missing path becomes a warning in Error.log.
	    		if (readLine.trim().indexOf("is not an existing filename or project") != -1)
	            {
	    			String errorMsg = "\n Warning: " +readLine+ "\n";
	    			byte[] err = errorMsg.getBytes();
	    			fstr.write(err);
	    			warning = true;
	            }
		    }
	    	br.close();
	    	for(int i=0;i<duplicateddl.size();i++)
	    	{
	    		String ddlname = (String)duplicateddl.get(i);
	    		if(!testduplicate.add(ddlname))
	    		{
	    			String errorMsg = "\n Warning: Duplicate DDL "+ddlname+" Present\n";
	    			byte[] err = errorMsg.getBytes();
	    			fstr.write(err);
	    			warning = true;
	    		}
	    	}
	    	
		   	// Errors outrank warnings, and warnings outrank success; only one verdict is printed.
		   	if (errorccured)
			System.err.println("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
	        else if (warning)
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
		   	// Thrown after the logs are closed; the catch below wraps it again with the same
		   	// message.
		   	if (errorccured)
		   		throw new BuildException("ERROR OCCURED PLEASE CHECK Error.log FOR MORE DETAILS");
	    }
	    catch (Exception e)
	    {
	        // Every failure, including I/O on the log files, reaches Ant as a BuildException.
	        throw new BuildException(e.getMessage(), e);
	    }
	    finally
	    {
	        System.setOut(console);
	    }
	}
	public String getCurrentdir() {
		return currentdir;
	}
	/**
	 * Ant calls each setter for the matching task attribute before execute runs.
	 */
	public void setCurrentdir(String currentdir) {
		this.currentdir = currentdir;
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
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Before copying, deletes the files that share dest's base name with a .ddl or .DDL extension,
	 * so the copied .sql takes their place. dest must contain a '.'; otherwise substring throws,
	 * the error is only printed, and nothing is copied.
	 */
	public void fileCopy(File src,File dest)
	{
		try
		{
		String destname = dest.getPath();
		String ddlname = new String();
		String ddlincaps = new String();
		int indxofexten = destname.lastIndexOf(".");
		destname = destname.substring(0, indxofexten);
		ddlname = destname+".ddl";
		ddlincaps = destname+".DDL";
		File ddl = new File(ddlname);
		if(ddl.exists())
		ddl.delete();
		
		File ddlcaps = new File(ddlincaps);
		if(ddlcaps.exists())
		ddlcaps.delete();

		
		FileReader in = new FileReader(src);
		FileWriter out = new FileWriter(dest);
		int c;
		// Copies one character at a time through FileReader and FileWriter, so the platform
		// default charset is used for both reading and writing.
		while ((c = in.read()) != -1)
			out.write(c);
		in.close();
		out.close();
		}
		catch(Exception ex)
		{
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
	public String getDbtype() {
		return dbtype;
	}
	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}
	
}
