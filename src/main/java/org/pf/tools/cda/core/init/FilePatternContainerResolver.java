package org.pf.tools.cda.core.init;

import java.io.File;

import org.pf.file.FileWalker;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;

/**
 * This is the base class for all {@link AContainerResolver}s that encounter 
 * {@link ClasspathPartDefinition}s that consist of a pattern to search for 
 * containers. 
 */
public abstract class FilePatternContainerResolver extends AContainerResolver
{
	private ClasspathPartDefinition cpPartDefinition = null;
	protected ClasspathPartDefinition getCpPartDefinition() { return cpPartDefinition; }
	protected void setCpPartDefinition(ClasspathPartDefinition newValue) { cpPartDefinition = newValue; }
	
	
	/**
	 * Decodes and enters the definition element 
	 * and "includes" all of its files to make them part of this 
	 * "class space".<br>  
	 * This type of {@link ClasspathPartDefinition} is usually a pattern like </br>
	 * <code>C:\jars\*.jar</code> (Windows) 
	 * or
	 * <code>/usr/local/lib/*.jar</code> (Unix)
	 * <p>
	 * The pattern may contain <br> 
	 * <b>?</b> for a single-character wildcard
	 * and
	 * <b>*</b> for a multiple-character wildcard
	 * <p>
	 * Any variable will be replaced iff possible.
	 * 
	 * @see FileWalker
	 *
	 * @param partDefinition a definition that is either a jar pattern or a jar file 
	 */
	@Override
	public void addContainers(ClasspathPartDefinition partDefinition)
	{
		// Kept so that subclasses can reach the current definition from the file callbacks that
		// follow.
		setCpPartDefinition(partDefinition);
		if (partDefinition.isPattern())
			addContainersFromPattern(getDefinitionFrom(partDefinition));
		else
			addContainerFromDefinition(partDefinition);
	}

	/**
	 * @param partDefinition
	 */
	protected void addContainerFromDefinition(ClasspathPartDefinition partDefinition)
	{
		File file = new File(getDefinitionFrom(partDefinition));
		// A non-pattern definition is passed on as a single file after variable replacement.
		processFile(file);
	}
	
	protected void addContainersFromPattern(String pattern)
	{
		String baseDir = ".";
		
		// This resolver is the processor, so each matching file comes back through the
		// AFileProcessor callbacks.
		FileWalker fileWalker = new FileWalker(this);
		String filePattern = pattern.replace('\\', '/');
		// Patterns containing "**" are handed to the walker whole, without splitting.
		if (filePattern.indexOf("**") >= 0)
		{
			fileWalker.walkThrough(filePattern);
		}
		else
		{
			// split into base directory and file name pattern
			int index = filePattern.lastIndexOf('/');
			// Without a slash, as in "*.jar", the search starts in the current directory ".".
			if (index >= 0)
			{
				baseDir = filePattern.substring(0, index);
				filePattern = filePattern.substring(index + 1);
			}	
			fileWalker.walkThrough(baseDir, filePattern, false);
		}
	}

}
