package com.tcs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs a task as Ant does: a build file with a taskdef and one call of the task.
 */
public class AntRun
{
	public static Project run(File dir, Class task, String attributes) throws IOException
	{
		File build=new File(dir, "build.xml");
		Files.writeString(build.toPath(), "<project default=\"run\"><taskdef name=\"t\" classname=\""+task.getName()+"\"/>"
			+"<target name=\"run\"><t "+attributes+"/></target></project>");
		Project p=new Project();
		p.init();
		ProjectHelper.configureProject(p, build);
		p.executeTarget("run");
		return p;
	}
}
