// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.File;

/**
 * Locates a file, which may lie inside an archive: in "lib/a.jar/META-INF/MANIFEST.MF" the
 * existing file "lib/a.jar" is the archive and "META-INF/MANIFEST.MF" the entry in it.
 */
public class FileLocator
{
	final File file;
	final String entryName;

	private FileLocator(File file, String entryName)
	{
		this.file = file;
		this.entryName = entryName;
	}

	/**
	 * A path that names an existing file, or passes through no existing file, is a plain file.
	 * Otherwise the first existing file on the path is the archive holding the rest.
	 */
	public static FileLocator create(String path)
	{
		String javaPath = FileUtil.current().javaFilename(path);
		if (!new File(javaPath).exists())
		{
			for (int index = javaPath.indexOf('/'); index >= 0; index = javaPath.indexOf('/', index + 1))
			{
				File archive = new File(javaPath.substring(0, index));
				if (index > 0 && archive.isFile())
					return new FileLocator(archive, javaPath.substring(index + 1));
			}
		}
		return new FileLocator(new File(javaPath), null);
	}
}
