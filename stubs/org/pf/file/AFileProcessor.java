// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.File;

/**
 * Receives the files that a FileWalker finds.
 */
public abstract class AFileProcessor
{
	public AFileProcessor()
	{
		super();
	}

	/**
	 * Handles one file or directory and returns true to go on walking. This one does nothing.
	 */
	public boolean processFile(File file)
	{
		return true;
	}
}
