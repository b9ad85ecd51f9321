// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.pf.util.NamedValueList;

/**
 * The table of contents of a zip or jar archive, read when it is created.
 */
public class ArchiveTOC
{
	private final Map<String, List<FileInfo>> filesByDir = new LinkedHashMap<String, List<FileInfo>>();

	public ArchiveTOC(String archiveFileName) throws IOException
	{
		try (ZipFile zipFile = new ZipFile(archiveFileName))
		{
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();)
			{
				String entryName = entries.nextElement().getName();
				if (entryName.endsWith("/"))
				{
					filesOf(entryName.substring(0, entryName.length() - 1));
				}
				else
				{
					int index = entryName.lastIndexOf('/');
					String dirName = index < 0 ? "" : entryName.substring(0, index);
					filesOf(dirName).add(new FileInfo(entryName.substring(index + 1)));
				}
			}
		}
	}

	/**
	 * Returns the directory names ("/"-separated, "" for the root) with the FileInfo[] of the
	 * files directly in each.
	 */
	public NamedValueList toc()
	{
		NamedValueList toc = new NamedValueList();
		for (Map.Entry<String, List<FileInfo>> entry : filesByDir.entrySet())
			toc.add(entry.getKey(), entry.getValue().toArray(new FileInfo[0]));
		return toc;
	}

	private List<FileInfo> filesOf(String dirName)
	{
		return filesByDir.computeIfAbsent(dirName, name -> new ArrayList<FileInfo>());
	}
}
