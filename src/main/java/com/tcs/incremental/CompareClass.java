package com.tcs.incremental;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompareClass
{
	/**
	 * Each argument is trimmed; toBereplaced is a regex and replacedBy a replacement string, so
	 * "$" and "\" in it are special. Only the first match is replaced.
	 */
	public String replace(String toBereplaced,String replacedBy,String input)
	{
		Pattern p=Pattern.compile(toBereplaced.trim());
		Matcher m=p.matcher(input.trim());
		return m.replaceFirst(replacedBy.trim());
	}
	public boolean searchString(String stringToSearch,String whereToSearch)
	{
		Pattern pattern = Pattern.compile(stringToSearch);
		Matcher matcher =pattern.matcher(whereToSearch);
		boolean found=false;	
    	// Looping find() to the end gives the same answer as one find(); the result is true if at
    	// least one match exists.
    	while (matcher.find())
		{
		found=true;	
		}
        return found;
	}
	public boolean searchDirectory(String stringToSearch,String whereToSearch)
	{
        // The literal "\\\\" is the regex for one backslash, so this matches the trimmed name, taken
        // literally, only right after a backslash separator.
        String stringTosrch="\\\\"+Pattern.quote(stringToSearch.trim());
       	return searchString(stringTosrch,whereToSearch);
	}
}
