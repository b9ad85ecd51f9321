// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pf.text.StringPattern;

/**
 * Lists the files of a directory tree.
 */
public class FileDirectoryScanner
{
	public FileDirectoryScanner()
	{
		super();
	}

	/**
	 * Returns each directory of the tree (named relative to dirName, "/"-separated, "" for dirName
	 * itself) with the files in it whose names match the pattern.
	 */
	public TableOfContents scanDirectory(String dirName, String pattern) throws IOException
	{
		File dir = new File(dirName);
		if (!dir.isDirectory())
			throw new IOException("Not a directory: " + dirName);
		TableOfContents toc = new TableOfContents(dirName);
		scan(dir, "", pattern, toc);
		return toc;
	}

	private void scan(File dir, String relativeName, String pattern, TableOfContents toc) throws IOException
	{
		File[] entries = dir.listFiles();
		if (entries == null)
			throw new IOException("Cannot list directory: " + dir);
		Arrays.sort(entries);
		List<FileInfo> files = new ArrayList<FileInfo>();
		for (File entry : entries)
		{
			if (entry.isFile() && StringPattern.match(entry.getName(), pattern))
				files.add(new FileInfo(entry.getName()));
		}
		toc.add(new DirectoryContents(relativeName, files.toArray(new FileInfo[0])));
		for (File entry : entries)
		{
			if (entry.isDirectory())
				scan(entry, relativeName.isEmpty() ? entry.getName() : relativeName + "/" + entry.getName(), pattern, toc);
		}
	}
}
