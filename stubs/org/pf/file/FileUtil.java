// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil
{
	private static final FileUtil CURRENT = new FileUtil();

	public static FileUtil current()
	{
		return CURRENT;
	}

	/**
	 * Returns the file name with backslashes turned into "/".
	 */
	public String javaFilename(String filename)
	{
		return filename.replace('\\', '/');
	}

	/**
	 * Reads the located file, plain or inside an archive, as UTF-8 text.
	 */
	public String readTextFrom(FileLocator locator) throws IOException
	{
		if (locator.entryName == null)
			return new String(Files.readAllBytes(locator.file.toPath()), StandardCharsets.UTF_8);
		try (ZipFile zipFile = new ZipFile(locator.file))
		{
			ZipEntry entry = zipFile.getEntry(locator.entryName);
			if (entry == null)
				throw new FileNotFoundException(locator.entryName + " not found in " + locator.file);
			try (InputStream stream = zipFile.getInputStream(entry))
			{
				return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}

	/**
	 * Closes the stream, if any, and ignores any error.
	 */
	public void close(InputStream stream)
	{
		if (stream == null)
			return;
		try
		{
			stream.close();
		}
		catch (IOException ignored)
		{
		}
	}
}
