// Stand-in for the maker's org.pf.file library: written from its callers in this project.
package org.pf.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pf.text.StringPattern;

/**
 * Walks directories and hands each file or directory whose name matches a pattern to a
 * processor, until the processor returns false. Names in a directory are visited in sorted
 * order; the files handed on are absolute.
 */
public class FileWalker
{
	private static final String ANY_DEPTH = "**";

	private final AFileProcessor processor;
	private boolean goOn = true;

	public FileWalker(AFileProcessor processor)
	{
		this.processor = processor;
	}

	/**
	 * Walks a "/"-separated path pattern. Its name parts may hold '*' and '?', and a "**" part
	 * stands for any number of directories, none included. A pattern without wildcards names one
	 * file or directory, which is handed on when it exists.
	 */
	public void walkThrough(String pattern)
	{
		goOn = true;
		String[] parts = FileUtil.current().javaFilename(pattern).split("/", -1);
		int first = 0;
		while (first < parts.length && !hasWildcard(parts[first]))
			first++;
		String baseDir = String.join("/", Arrays.asList(parts).subList(0, first));
		if (first == parts.length)
		{
			File file = new File(baseDir);
			if (file.exists())
				processor.processFile(normalized(file));
			return;
		}
		if (baseDir.isEmpty())
			baseDir = pattern.startsWith("/") ? "/" : ".";
		String[] rest = Arrays.copyOfRange(parts, first, parts.length);
		walkPath(normalized(new File(baseDir)), new ArrayList<String>(), rest);
	}

	/**
	 * Hands on each file or directory in baseDir whose name matches the pattern, and with
	 * recursive set does the same in all directories below.
	 */
	public void walkThrough(String baseDir, String filePattern, boolean recursive)
	{
		goOn = true;
		walkDir(normalized(new File(baseDir)), filePattern, recursive);
	}

	private void walkDir(File dir, String filePattern, boolean recursive)
	{
		for (File file : sortedFilesIn(dir))
		{
			if (goOn && StringPattern.match(file.getName(), filePattern))
				goOn = processor.processFile(file);
			if (goOn && recursive && file.isDirectory())
				walkDir(file, filePattern, recursive);
		}
	}

	private void walkPath(File dir, List<String> relativeParts, String[] patternParts)
	{
		for (File file : sortedFilesIn(dir))
		{
			List<String> parts = new ArrayList<String>(relativeParts);
			parts.add(file.getName());
			if (goOn && matches(patternParts, 0, parts, 0))
				goOn = processor.processFile(file);
			if (goOn && file.isDirectory())
				walkPath(file, parts, patternParts);
		}
	}

	/**
	 * Tells whether the path parts from index p on match the pattern parts from index i on.
	 */
	private boolean matches(String[] patternParts, int i, List<String> pathParts, int p)
	{
		if (i == patternParts.length)
			return p == pathParts.size();
		if (ANY_DEPTH.equals(patternParts[i]))
		{
			for (int skip = p; skip <= pathParts.size(); skip++)
			{
				if (matches(patternParts, i + 1, pathParts, skip))
					return true;
			}
			return false;
		}
		return p < pathParts.size() && StringPattern.match(pathParts.get(p), patternParts[i])
			&& matches(patternParts, i + 1, pathParts, p + 1);
	}

	private boolean hasWildcard(String part)
	{
		return part.indexOf('*') >= 0 || part.indexOf('?') >= 0;
	}

	private File[] sortedFilesIn(File dir)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private File normalized(File file)
	{
		return file.getAbsoluteFile().toPath().normalize().toFile();
	}
}
