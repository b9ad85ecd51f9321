// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.util.ArrayList;
import java.util.List;

/**
 * The directories of a directory tree or an archive, each with its files.
 */
public class TableOfContents
{
	private final String name;
	private final List<DirectoryContents> directories = new ArrayList<DirectoryContents>();

	public TableOfContents(String name)
	{
		this.name = name;
	}

	public void add(DirectoryContents contents)
	{
		directories.add(contents);
	}

	public int size()
	{
		return directories.size();
	}

	public String dirNameAt(int index)
	{
		return directories.get(index).dirName;
	}

	public FileInfo[] filesAt(int index)
	{
		return directories.get(index).files;
	}
}
