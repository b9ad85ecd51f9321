// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

/**
 * A directory name ("/"-separated, "" for the root) with the files directly in it.
 */
public class DirectoryContents
{
	final String dirName;
	final FileInfo[] files;

	public DirectoryContents(String dirName, FileInfo[] files)
	{
		this.dirName = dirName;
		this.files = files;
	}
}
