/*
 * Filename filter that accepts a name when its last path element contains the configured text.
 */
package com.mivatix.staticloader.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  filename filter 
 *
 */
public class DirectoryFilter implements FilenameFilter {

	
	String fileName;
	
	public DirectoryFilter(String fileName)
	{
		this.fileName=fileName;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		
		String f=new File(name).getName();
		
		// Because containment is enough, an empty fileName accepts every name.
		if(f.contains(fileName) || f.equals(fileName))
		{
			return true;
		}	
		else
		{
			return false;
		}
	
	}

}
