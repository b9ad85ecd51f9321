package org.pf.tools.cda.core.init;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.util.ContainerSpecificationElement;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.core.classpath.eclipse.EclipseClasspathEntry;
import org.pf.tools.cda.core.classpath.eclipse.EclipseClasspathExtractor;

/**
 * This implementation of the {@link AContainerResolver} knows how to handle 
 * {@link ClasspathPartDefinition}s that describe an Eclipse project classpath.
 * <p>
 * All classpath entries of the project are added as containers to the class space.
 */
public class EclipseClasspathContainerResolver extends AContainerResolver
{
	public EclipseClasspathContainerResolver()
	{
		super();
	}

	/**
	 * Resolves the Eclipse classpath file of the definition, using the 
	 * supplementary data (if any) as workspace directory, and adds all 
	 * of its entries to the class space.
	 *   
	 * @param partDefinition the definition of the Eclipse project classpath
	 */
	@Override
	public void addContainers(ClasspathPartDefinition partDefinition)
	{
		// A null workspace directory is passed to the extractor when the definition has no
		// supplementary data.
		String workspaceDir = null;
		if (partDefinition.hasSupplementaryData())
		{
			workspaceDir = partDefinition.getSupplementaryData();
			// Supplementary data gets the same variable replacement as the definition itself.
			workspaceDir = replaceVariables(workspaceDir);
		}
		
		addContainersFromEclipseProject(workspaceDir, getDefinitionFrom(partDefinition));
	}
	
	protected void addContainersFromEclipseProject(String workspaceDir, String classpathFilename)
	{
		EclipseClasspathExtractor extractor = new EclipseClasspathExtractor(workspaceDir);
		List<EclipseClasspathEntry> entries;
		try {
			entries = extractor.getAllClasspathEntriesFor(classpathFilename);
		} catch (FileNotFoundException e) {
			// A missing classpath file is logged as a message without a stack trace. Other I/O
			// errors are logged with the exception. In both cases no container is added.
			getLogger().logError(e.getMessage(), new Object[0]);
			return;
		} catch (IOException e) {
			getLogger().logException(e);
			return;
		} 
		
		for (EclipseClasspathEntry entry : entries)
		{
			String containerName = entry.getAbsolutePath();
			// The data is null because createClassContainer here ignores it.
			addContainerToClassSpace(
				containerName,
				null);
		}
	}

	@Override
	protected ClassContainer createClassContainer(String containerName, Object data)
	{
		// This always builds a plain ClassContainer named by the entry's absolute path.
		ContainerSpecificationElement spec = new ContainerSpecificationElement(containerName);
		return new ClassContainer(spec, getWorkset());
	}
}
