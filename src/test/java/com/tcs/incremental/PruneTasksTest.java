/*
 * Runs PrepareTar and DeleteTask through Ant on temp folders and compares the files left behind
 * and the lines logged. folder builds a tree whose files hold their own names. left turns a run's
 * result into one string: the relative paths from FileListing, then the log lines with a given
 * prefix. Each test builds its PDN lists and extract folders fresh, so runs share nothing.
 */
package com.tcs.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tcs.AntRun;

/**
 * Runs PrepareTar and DeleteTask through Ant on folders made here.
 */
public class PruneTasksTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	/** Makes a folder holding the given files, each holding its own name. */
	private File folder(String... files) throws IOException
	{
		File dir=tmp.newFolder();
		for(String name : files)
		{
			File file=new File(dir, name);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), name);
		}
		return dir;
	}

	/** The files left under dir, and the log lines that start with prefix. */
	private String left(File dir, File log, String prefix) throws IOException
	{
		// FileListing sorts each folder's entries and recurses depth first, so the list order is
		// stable, for example /WEB-INF/... before /js/....
		List files=new FileListing().getListOfFiles(dir.getPath());
		// Cutting the folder path leaves relative paths that start with a slash.
		files.replaceAll(path -> ((String)path).substring(dir.getPath().length()));
		StringBuilder logged=new StringBuilder();
		// Only lines with the prefix are kept, so other log lines don't affect the comparison.
		Files.readAllLines(log.toPath()).stream().filter(line -> line.startsWith(prefix)).forEach(line -> logged.append(line).append('\n'));
		return files+"\n"+logged;
	}

	private String prepare(File pdns, File extract) throws IOException
	{
		File logs=tmp.newFolder();
		AntRun.run(tmp.newFolder(), PrepareTar.class, "pdndir=\""+pdns+"\" earextractdir=\""+extract+"\" logdir=\""+logs+"\"");
		return left(extract, new File(logs, "MakeTar.log"), "File Added");
	}

	@Test
	public void prepareTarKeepsTheListedFilesAndRemovesEmptiedFolders() throws IOException
	{
		File pdns=folder("web/PDN1.txt");
		// The expected result shows Foo.java keeping Foo.class and its inner Foo$1.class, and
		// DomainRanges.java keeping domains.jar. The blank line before util.jar is tolerated.
		Files.writeString(new File(pdns, "web/PDN1.txt").toPath(), "$/NCS DYNAMIC/R2.0/sources/web\nFoo.java\na.js\nweb.xml\nDomainRanges.java\n\nutil.jar\n");
		String[] extract={"WEB-INF/classes/com/x/Foo.class", "WEB-INF/classes/com/x/Foo$1.class", "WEB-INF/classes/com/x/Bar.class",
			"WEB-INF/web.xml", "WEB-INF/lib/domains.jar", "WEB-INF/lib/util.jar", "WEB-INF/lib/other.jar", "js/a.js", "css/site.css",
			"errlib/Messages.class"};
		File dir=folder(extract);
		// An empty folder tree is expected to be removed, as are css and errlib once all their
		// files are gone.
		new File(dir, "empty/sub").mkdirs();
		assertEquals("[/WEB-INF/classes/com/x/Foo$1.class, /WEB-INF/classes/com/x/Foo.class, /WEB-INF/lib/domains.jar, /WEB-INF/lib/util.jar, "
			+"/WEB-INF/web.xml, /js/a.js]\nFile Added   /WEB-INF/classes/com/x/Foo$1.class\nFile Added   /WEB-INF/classes/com/x/Foo.class\n"
			+"File Added   /WEB-INF/lib/domains.jar\nFile Added   /WEB-INF/lib/util.jar\nFile Added   /WEB-INF/web.xml\nFile Added   /js/a.js\n",
			prepare(pdns, dir));
		// Only top folders still holding a kept file remain.
		assertEquals("[WEB-INF, js]", new TreeSet(Arrays.asList(dir.list())).toString());

		// A second list at the top of pdndir, besides web/PDN1.txt, is expected to keep
		// errlib/Messages.class as well.
		Files.writeString(new File(pdns, "PDN2.txt").toPath(), "ErrorMessagesUnified.java\n");
		// A fresh copy of the extract is used because the first run already pruned dir.
		assertTrue(prepare(pdns, folder(extract)).endsWith("/WEB-INF/web.xml, /errlib/Messages.class, /js/a.js]\n"
			+"File Added   /WEB-INF/classes/com/x/Foo$1.class\nFile Added   /WEB-INF/classes/com/x/Foo.class\nFile Added   /WEB-INF/lib/domains.jar\n"
			+"File Added   /WEB-INF/lib/util.jar\nFile Added   /WEB-INF/web.xml\nFile Added   /errlib/Messages.class\nFile Added   /js/a.js\n"));
	}

	@Test
	public void deleteTaskDeletesTheListedFilesWhereverTheyLie() throws IOException
	{
		File pdns=folder("PDN1.txt");
		// Names are matched anywhere in the tree: a.js goes from both js and other, and Foo.java
		// removes Foo.class. A line starting with $ is taken as a path, so $keep.xml stays.
		Files.writeString(new File(pdns, "PDN1.txt").toPath(), "$/NCS DYNAMIC/R2.0/sources\nFoo.java\na.js\n$keep.xml\n");
		File dir=folder("WEB-INF/classes/com/x/Foo.class", "WEB-INF/classes/com/x/Bar.class", "js/a.js", "other/a.js", "js/b.js", "$keep.xml");
		File logs=tmp.newFolder();
		AntRun.run(tmp.newFolder(), DeleteTask.class, "pdndir=\""+pdns+"\" templateextractdir=\""+dir+"\" logdir=\""+logs+"\"");
		assertEquals("[/$keep.xml, /WEB-INF/classes/com/x/Bar.class, /js/b.js]\nFile Deleted   /WEB-INF/classes/com/x/Foo.class\n"
			+"File Deleted   /js/a.js\nFile Deleted   /other/a.js\n", left(dir, new File(logs, "Delete.log"), "File Deleted"));
	}

	@Test
	public void pruningFailsAndDeletesNothingWhenAListCannotBeReadOrTheLogCannotBeWritten() throws IOException
	{
		File pdns=folder("PDN2.txt");
		Files.writeString(new File(pdns, "PDN2.txt").toPath(), "a.js\n");
		File dir=folder("js/a.js", "js/b.js");
		// logdir doesn't exist yet, so each task's first run must fail on its log.
		File logs=new File(tmp.getRoot(), "no-such-folder");
		for(Class task : new Class[] {PrepareTar.class, DeleteTask.class})
		{
			String extract=(task==PrepareTar.class ? "earextractdir" : "templateextractdir")+"=\""+dir+"\"";
			assertThrows(BuildException.class, () -> AntRun.run(tmp.newFolder(), task, "pdndir=\""+pdns+"\" "+extract+" logdir=\""+logs+"\""));
			logs.mkdir();
			// With the log folder present, a PDN1.txt link to a missing file makes a list
			// unreadable for the second run.
			Files.createSymbolicLink(new File(pdns, "PDN1.txt").toPath(), new File(pdns, "missing.txt").toPath());
			assertThrows(BuildException.class, () -> AntRun.run(tmp.newFolder(), task, "pdndir=\""+pdns+"\" "+extract+" logdir=\""+logs+"\""));
			// Removes the link and the log folder so the next task starts from the same state.
			new File(pdns, "PDN1.txt").delete();
			logs.delete();
		}
		// Neither failure may delete anything: both files remain.
		assertEquals("[js]", Arrays.toString(dir.list()));
		assertEquals("[a.js, b.js]", new TreeSet(Arrays.asList(new File(dir, "js").list())).toString());
	}
}
