/*
 * Drives the Complete, FullDelivery and GetDdlDml Ant tasks against a fresh workspace, log folder
 * and database folder. It then checks the files they fetch into ClientDeliverableTar, the SQL
 * scripts they write, the archives they pack and the lines they log to Error.log and Transfer.log.
 * Each test fills the database with put and runs a task through run, which adds the shared
 * attributes and captures System.err. It inspects the results with read, fetched and tarEntries.
 * makeWorkspace rebuilds every folder before each test, so tests share no files.
 */
package com.tcs.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tcs.AntRun;

/**
 * Runs the delivery tasks through Ant against stubs/ss and a database folder made here.
 */
public class DeliveryTasksTest
{
	/**
	 * Release folder inside the database, passed to the tasks as basefolder "$/"+RELEASE. The
	 * tests expect paths from PDN lists under other releases (R2.0) to be logged under this one
	 * (R1.0).
	 */
	private static final String RELEASE="NCS CONTROL/R1.0";

	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	private File work;
	private File logs;
	private File db;

	@Before
	public void makeWorkspace() throws IOException
	{
		// Sets ant.home only when the JVM was not given one, so an explicit setting is kept.
		if(System.getProperty("ant.home")==null)
		{
			System.setProperty("ant.home", "/usr/share/ant");
		}
		// work becomes currentdir, logs becomes logdir and db becomes serverpath in run.
		work=tmp.newFolder("work");
		logs=tmp.newFolder("logs");
		db=tmp.newFolder("db");
		// Output folders the tasks write into; theTasksFail... deletes the empty data/ddl to make
		// writing createddl.sql fail.
		for(String dir : new String[] {"pdns", "xml", "ClientDeliverableTar/data/ddl", "ClientDeliverableTar/data/dml"})
		{
			new File(work, dir).mkdirs();
		}
		// The Ant scripts are read relative to the working directory, so the tests must run from
		// the project root.
		write(new File(work, "scripts/MakeFullTar.xml"), Files.readString(new File("scripts/MakeFullTar.xml").toPath()));
		write(new File(work, "scripts/MakeTar.xml"), Files.readString(new File("scripts/MakeTar.xml").toPath()));
		// Every test's database holds these; wl_servlet_sessions.ddl is expected to be named in
		// createddl.sql but not copied to scripts.
		put("Deployment/Installation Scripts/install.sh");
		put("Deployment/Installation Scripts/wl_servlet_sessions.ddl");
		put("Deployment/properties/app.properties");
	}

	private static void write(File file, String text) throws IOException
	{
		// Creates missing parents so nested paths such as the Deployment ones are written in one
		// call.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/** Puts a file into the database, under the release that basefolder names. */
	private void put(String path) throws IOException
	{
		// The content is the path plus a newline, so a fetched file's text shows which database
		// file it came from, as the ACCOUNT.sql check relies on.
		write(new File(db, RELEASE+"/"+path), path+"\n");
	}

	private String read(File dir, String path) throws IOException
	{
		return Files.readString(new File(dir, path).toPath());
	}

	private boolean fetched(String path)
	{
		// True only for a regular file; a folder of that name counts as not fetched.
		return new File(work, "ClientDeliverableTar/"+path).isFile();
	}

	/** Runs the task and returns what it printed on System.err. */
	private String run(Class task, String attributes) throws IOException
	{
		// Both streams are saved and restored in finally, so later tests keep the normal streams
		// even when the task throws.
		PrintStream out=System.out;
		PrintStream err=System.err;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try
		{
			// Every task gets the same workspace, log, stubs, database and basefolder attributes,
			// the stubs folder resolved against the working directory. Each call builds in its own
			// temp folder so build.xml files don't clash. The login and password are passed so the
			// tests can check they don't reach xml/build.xml.
			AntRun.run(tmp.newFolder(), task, "currentdir=\""+work+"\" logdir=\""+logs+"\" ssdir=\""+new File("stubs").getAbsolutePath()
				+"\" serverpath=\""+db+"\" basefolder=\"$/"+RELEASE+"\" loginid=\"builder\" password=\"pw\" "+attributes);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private Set tarEntries(String name) throws IOException
	{
		Set names=new TreeSet();
		// The archive is gunzipped, then read as tar; only entry names are collected.
		try(TarInputStream tar=new TarInputStream(new GZIPInputStream(new FileInputStream(new File(work, name)))))
		{
			for(TarEntry entry=tar.getNextEntry(); entry!=null; entry=tar.getNextEntry())
			{
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	public void completeFetchesTheModulesAndPacksThem() throws IOException
	{
		put("sources/Database/oracle/ACCOUNTS/DDL/ACCOUNT.ddl");
		// vssver.scc sits beside the DDL, but the createddl.sql check below lists only the .ddl
		// files, so it is expected to be left out.
		put("sources/Database/oracle/ACCOUNTS/DDL/vssver.scc");
		put("sources/Database/oracle/ACCOUNTS/DML/ACCOUNT_DATA.sql");
		put("sources/Database/oracle/ORDERS/DDL/ORDERS.ddl");
		put("sources/Database/oracle/ORDERS/DML/ORDERS_DATA.sql");
		put("Deployment/Reports/JASPERS/invoice.jrxml");
		// reports="y" asks for the report files, checked by invoice.jrxml being fetched into
		// data/reports.
		String printed=run(Complete.class, "dbmodulelist=\"ACCOUNTS,ORDERS\" reports=\"y\" dbtype=\"oracle\"");
		assertTrue(printed, printed.contains("OPERATION SUCCESSFUL...."));
		assertFalse(read(work, "xml/build.xml").contains("builder,pw"));
		assertTrue(fetched("data/reports/invoice.jrxml") && fetched("scripts/install.sh") && fetched("properties/app.properties"));
		assertFalse(fetched("scripts/wl_servlet_sessions.ddl"));
		assertTrue(read(work, "ClientDeliverableTar/data/ddl/createddl.sql").contains("spool NCSDDLCreationLog;\n"
			+"@./data/ddl/ACCOUNT.ddl\n@./data/ddl/ORDERS.ddl\n@./data/ddl/wl_servlet_sessions.ddl\nspool off;\n"));
		assertTrue(read(work, "ClientDeliverableTar/data/dml/loadstaticdata.sql").contains("spool NCSStaticDataLog;\n"
			+"@./data/dml/ACCOUNT_DATA.sql\n@./data/dml/ORDERS_DATA.sql\nspool off;\n"));
		assertTrue(tarEntries("NCS.tar.gz").containsAll(Set.of("data/ddl/ACCOUNT.ddl", "data/ddl/createddl.sql", "data/dml/ORDERS_DATA.sql",
			"data/reports/invoice.jrxml", "scripts/install.sh", "properties/app.properties")));

		// A second run on the same workspace with a module the database lacks is expected to
		// finish with a warning rather than fail, and to log the missing DDL folder.
		printed=run(Complete.class, "dbmodulelist=\"MISSING\" reports=\"n\" dbtype=\"oracle\"");
		assertTrue(printed, printed.contains("WARNING OCCURED PLEASE CHECK Error.log FOR MORE DETAILS"));
		assertTrue(read(logs, "Error.log").contains(" Warning: [vssget] $/"+RELEASE+"/sources/Database/oracle/MISSING/DDL is not an existing filename or project"));
	}

	private void archiveMade(String pattern)
	{
		// Matches against the names in work, where the tasks leave their archives; the listing is
		// the failure message.
		assertTrue(Arrays.toString(work.list()), Arrays.stream(work.list()).anyMatch(name -> name.matches(pattern)));
	}

	@Test
	public void fullDeliveryMapsThePdnPathsAndTakesTheMigrationScripts() throws IOException
	{
		// ACCOUNT has a migration script in oraclemigration, CUSTOMER has none.
		put("sources/Database/oracle/ACCOUNTS/DDL/ACCOUNT.ddl");
		put("sources/Database/oracle/ACCOUNTS/DDL/CUSTOMER.ddl");
		put("sources/Database/oracle/ACCOUNTS/DML/ACCOUNT_DATA.sql");
		put("sources/Database/oracle/ACCOUNTS/DML/R&D_DATA.sql");
		put("sources/Database/oraclemigration/ACCOUNTS/MigACCOUNT.sql");
		// A PDN list holds a $/ path line followed by its file names, with blank lines allowed
		// between groups. The $/OTHER group's file is expected to be logged as ignored.
		write(new File(work, "pdns/PDN1.txt"), "$/NCS DYNAMIC/R2.0/sources/Database/oracle/ACCOUNTS/DDL\nACCOUNT.ddl\nCUSTOMER.ddl\n\n"
			+"$/NCS DYNAMIC/R2.0/sources/Database/oracle/ACCOUNTS/DML\nACCOUNT_DATA.sql\nR&D_DATA.sql\n$/OTHER/R2.0/sources/Database/oracle/ACCOUNTS/DDL\nLEGACY.ddl\n");
		String printed=run(FullDelivery.class, "dbtype=\"oracle\"");
		assertTrue(printed, printed.contains("WARNING OCCURED"));
		// ACCOUNT.ddl is expected to be replaced by its migration script, saved as ACCOUNT.sql;
		// the content proves it came from oraclemigration.
		assertEquals("sources/Database/oraclemigration/ACCOUNTS/MigACCOUNT.sql\n", read(work, "ClientDeliverableTar/data/ddl/ACCOUNT.sql"));
		assertFalse(fetched("data/ddl/ACCOUNT.ddl") || new File(work, "ClientDeliverableTar/data/ddl/mig").exists());
		assertTrue(fetched("data/ddl/CUSTOMER.ddl") && fetched("data/dml/ACCOUNT_DATA.sql") && fetched("data/dml/R&D_DATA.sql"));
		assertFalse(read(work, "xml/build.xml").contains("builder,pw"));
		// createddl.sql is expected to call ACCOUNT.sql in place of ACCOUNT.ddl.
		assertTrue(read(work, "ClientDeliverableTar/data/ddl/createddl.sql").contains("\n@./data/ddl/ACCOUNT.sql\n@./data/ddl/CUSTOMER.ddl\nspool off;"));
		// CUSTOMER has no migration script, so a warning is expected; its path spells database in
		// lower case, as the task is expected to build it.
		assertTrue(read(logs, "Error.log").contains(" Warning: [vssget] $/"+RELEASE+"/sources/database/oraclemigration/ACCOUNTS/MigCUSTOMER.sql is not an existing filename or project"));
		String transfers=read(logs, "Transfer.log");
		assertTrue(transfers.contains("File Transferred $/"+RELEASE+"/sources/Database/oracle/ACCOUNTS/DDL/ACCOUNT.ddl\n"));
		assertTrue(transfers.contains("File Ignored $/OTHER/R1.0/sources/Database/oracle/ACCOUNTS/DDL/LEGACY.ddl\n"));
		archiveMade("NCS_[0-9]+[A-Z]{3}\\.tar\\.gz");
	}

	@Test
	public void getDdlDmlFetchesThePatchAndWarnsOfDuplicates() throws IOException
	{
		put("batchJar/batch.jar");
		put("sources/Database/oracle/ACCOUNTS/DDL/ACCOUNT.ddl");
		put("sources/Database/oracle/ACCOUNTS/DDL/R&D.ddl");
		// ACCOUNT.ddl and Account.ddl differ only in case; the expected duplicate warning names
		// ACCOUNT.DDL in upper case.
		write(new File(work, "pdns/PDN1.txt"), "$/NCS DYNAMIC/R2.0/batchJar\nbatch.jar\n$/NCS DYNAMIC/R2.0/Deployment/properties\napp.properties\n"
			+"$/NCS DYNAMIC/R2.0/sources/Database/oracle/ACCOUNTS/DDL\nACCOUNT.ddl\nAccount.ddl\nR&D.ddl\n");
		// PDN_DELETE.txt is expected to be copied unchanged into DeprecatedSources rather than
		// read as a fetch list.
		write(new File(work, "pdns/PDN_DELETE.txt"), "Old.java\n");
		String printed=run(GetDdlDml.class, "dbtype=\"db2\"");
		assertTrue(printed, printed.contains("WARNING OCCURED"));
		assertTrue(fetched("data/batchJar/batch.jar") && fetched("properties/app.properties") && fetched("data/ddl/ACCOUNT.ddl") && fetched("data/ddl/R&D.ddl"));
		assertFalse(read(work, "xml/build.xml").contains("builder,pw"));
		assertEquals("Old.java\n", read(work, "ClientDeliverableTar/data/patchdlvry/DeprecatedSources/PDN_DELETE.txt"));
		assertTrue(read(logs, "Error.log").contains(" Warning: Duplicate DDL ACCOUNT.DDL Present"));
		// This run is expected to write none of the three SQL scripts that the other tasks
		// produce.
		assertFalse(fetched("data/ddl/createddl.sql") || fetched("data/dml/dropoldtables.sql") || fetched("data/dml/loadstaticdata.sql"));
		archiveMade("NCS_Patch_[0-9]+[A-Z]{3}\\.tar\\.gz");
	}

	@Test
	public void theTasksFailTheBuildWhenTheScriptsOrTheLogsCannotBeWritten() throws IOException
	{
		Class[] tasks={Complete.class, FullDelivery.class, GetDdlDml.class};
		new File(work, "ClientDeliverableTar/data/ddl").delete();
		for(Class task : tasks)
		{
			assertThrows(BuildException.class, () -> run(task, "dbtype=\"oracle\""));
			// endsWith holds whether each run appends to Error.log or rewrites it.
			assertTrue(read(logs, "Error.log").endsWith("/data/ddl/createddl.sql (No such file or directory)\n"));
		}
		// Points logdir at a missing folder so the log itself can't be written; the lambda reads
		// the field through run, so it sees the new value.
		logs=new File(logs, "missing");
		for(Class task : tasks)
		{
			assertThrows(BuildException.class, () -> run(task, "dbtype=\"oracle\""));
		}
	}
}
