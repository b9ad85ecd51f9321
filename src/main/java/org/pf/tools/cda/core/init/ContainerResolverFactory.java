package org.pf.tools.cda.core.init;

import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinitionType;

/**
 * This class creates an AContainerResolver for each type of ClasspathPartDefinition.
 * It is the {@link #createContainerResolver(ClasspathPartDefinition)} method's task
 * to find the correct one depending on the type of the provided ClasspathPartDefinition object. 
 * 
 * <p>
 * <b>Note:</b><BR>
 * For every type of ClasspathPartDefinition there must be one AContainerResolver
 * that knows how
 * to handle its specific types of clazspath entries.
 * <p>
 * So as to support a new type of ClasspathPartDefinition
 * one must create a new AContainerResolver descendent 
 * and register it in this classes {@link #createContainerResolver(ClasspathPartDefinition)} method.
 */
public class ContainerResolverFactory
{
	/**
	 * Created eagerly. The factory holds no state, so one instance serves all callers.
	 */
	private static ContainerResolverFactory soleInstance = new ContainerResolverFactory();

	public static ContainerResolverFactory instance()
	{	return soleInstance; }

	private ContainerResolverFactory()
	{ super(); }
	
	
	/**
	 * Creates a new {@link AContainerResolver} that is able to handle
	 * the provided {@link ClasspathPartDefinition}.
	 *   
	 * @param partDefinition the {@link ClasspathPartDefinition} to create a new {@link AContainerResolver} for
	 *  
	 * @return a new {@link AContainerResolver} 
	 * 
	 * @throws IllegalArgumentException if no suitable {@link AContainerResolver} 
	 * is able to handle the provided {@link ClasspathPartDefinition}
	 */
	public AContainerResolver createContainerResolver(ClasspathPartDefinition partDefinition)
	{
		// This is checked before the type switch, so an Eclipse project definition gets the
		// Eclipse resolver whatever its type.
		if (partDefinition.isEclipseProjectClasspath())
		{
			return new EclipseClasspathContainerResolver();
		}
		
		// No special case found, use the default logic:
		
		switch(partDefinition.getType())
		{
			// Every call returns a new resolver, because resolvers hold per-call state such as the
			// builder and, in FilePatternContainerResolver, the definition.
			case BINARIES:
				return new JarAndDirectoryContainerResolver();
			case ODEM_XML:
				return new OdemXmlContainerResolver();
			default:
			{
				// Only reached if a ClasspathPartDefinitionType is added without a resolver for it.
				throw new IllegalArgumentException("No resolve found for " + partDefinition.getDefinition());
			}
		}
	}
}
