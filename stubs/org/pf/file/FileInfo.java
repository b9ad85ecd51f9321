// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

/**
 * A file found in a directory or an archive.
 */
public class FileInfo
{
	private final String name;

	FileInfo(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the plain file name, without any directory.
	 */
	public String getName()
	{
		return name;
	}
}
