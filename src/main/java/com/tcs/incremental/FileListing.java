package com.tcs.incremental;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the files of a folder in name order, so that the generated scripts name the same files
 * in the same order on every run. A folder that isn't there gives an empty list.
 */
public class FileListing
{
	/**
	 * The path of every file under dir, the files of its sub-folders included.
	 */
	public ArrayList getListOfFiles(String dir)
	{
		ArrayList list=new ArrayList();
		File[] children=sortedChildren(new File(dir));
		for(int i=0;i<children.length;i++)
		{
			if(children[i].isDirectory())
			{
				list.addAll(getListOfFiles(children[i].getPath()));
			}
			else
			{
				list.add(children[i].getPath());
			}
		}
		return list;
	}
	/**
	 * The path of each file directly in dir; sub-folders and their content are left out.
	 */
	public static ArrayList getCurrentFileListing(String dir)
	{
		ArrayList list=new ArrayList();
		File[] children=sortedChildren(new File(dir));
		for(int i=0;i<children.length;i++)
		{
			if(children[i].isFile())
			{
				list.add(children[i].getPath());
			}
		}
		return list;
	}
	private static File[] sortedChildren(File dir)
	{
		File[] children=dir.listFiles();
		if(children==null)
		{
			return new File[0];
		}
		Arrays.sort(children);
		return children;
	}
}
