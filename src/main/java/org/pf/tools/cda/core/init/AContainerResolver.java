package org.pf.tools.cda.core.init;

import org.pf.file.AFileProcessor;
import org.pf.logging.Logger;
import org.pf.text.StringUtil;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.util.CollectionUtil;

/**
 * A ContainerResolver resolves {@link ClasspathPartDefinition}s to {@link ClassContainer}s.<br> 
 * 
 * Each {@link ClasspathPartDefinition} may have its own ContainerResolver specialization.
 * Therefore, to handle new types of {@link ClasspathPartDefinition}s it is neccessary to:
 * <ol>
 * <li>define new {@link ClasspathPartDefinition}s</li>
 * <li>define a new Resolver for these {@link ClasspathPartDefinition}s  
 * that can resolve each instance of the 
 * new {@link ClasspathPartDefinition} to one or more {@link ClassContainer}s</li>
 * <li>register this prototyp Resolver class in the {@link ContainerResolverFactory}</li>
 * </ol>
 */
public abstract class AContainerResolver extends AFileProcessor
{
	/**
	 * Set by ContainerLookupTask before addContainers is called. Every helper below goes through
	 * it, so a resolver used before setClassSpaceBuilder fails with a NullPointerException.
	 */
	private ContainerLookupTask classSpaceBuilder = null;

	protected ContainerLookupTask getClassSpaceBuilder() { return classSpaceBuilder;	}
	public void setClassSpaceBuilder(ContainerLookupTask newValue)
	{ this.classSpaceBuilder = newValue; }

	/**
	 * This is the only method that has to be implemented to turn a 
	 * {@link ClasspathPartDefinition} into a list of {@link ClassContainer}s that will be added
	 * to the class space being built.     
	 * 
	 * @param partDefinition definition of parts of a classpath 
	 */
	public abstract void addContainers(ClasspathPartDefinition partDefinition);

	/**
	 * Creates a {@link ClassContainer} or one of its subclasses.   
	 */
	protected abstract ClassContainer createClassContainer(String containerName, Object data);

	
	/**
	 * Returns the {@link Workset} being processed.
	 *   
	 * @return the {@link Workset} of the class space builder
	 */
	protected Workset getWorkset()
	{ 
		return getClassSpaceBuilder().getWorkset(); 
	}
	
	/**
	 * Locate an existing {@link ClassContainer} in the new class space or create a new one. 
	 * 
	 * @param containerName a valid identifier for the {@link ClassContainer} to create
	 * @param data optional argument that may be <i>null</i> 
	 * @return the found or newly created {@link ClassContainer} or a subtype  
	 */
	protected GenericClassContainer findOrCreateContainer(String containerName, Object data)
	{ 
		// The lookup by name comes first, so two definitions that name the same container share
		// one instance rather than creating a second one.
		GenericClassContainer container = getClassSpaceBuilder().findContainerInNewSpace(containerName);
		if (container == null)
			container = createClassContainer(containerName, data);
		
		return container;
	}
	
	/**
	 * Add the named {@link GenericClassContainer} to the new 
	 * class space being built.
	 * 
	 * @param containerName a valid identifier for the {@link ClassContainer} to use 
	 * @param data optional argument that may be <i>null</i> 
	 */
	public void addContainerToClassSpace(String containerName, Object data)
	{ 
		GenericClassContainer container = findOrCreateContainer(containerName, data); 
		// The builder adds a container only if the new space does not already hold it, so repeated
		// calls with the same name add it once.
		getClassSpaceBuilder().addContainerToClassSpace(container);
	}

	/**
	 * Extracts the definition String from a {@link ClasspathPartDefinition} 
	 * and replaces any variables in this String with variable values.<br>      
	 * 
	 * @param partDefinition provides the String to work on
	 * 
	 * @return the definition String with all variables are replaced 
	 */
	protected String getDefinitionFrom(ClasspathPartDefinition partDefinition)
	{ 
		// If replacement fails, the builder logs the error and returns the text unchanged, so the
		// result may still contain placeholders.
		return replaceVariables(partDefinition.getDefinition());
	}

	/**
	 * Return the original String, except any variables are replaced with 
	 * variable values.<br>      
	 * 
	 * @param string the String to work on
	 * 
	 * @return the provided String with all variables replaced 
	 */
	protected String replaceVariables(String string)
	{ 
		// The variable engine is cached per run of the builder and cleared when the builder
		// resets.
		return getClassSpaceBuilder().replaceVariables(string); 
	}

	
	/**
	 * Provides access to the logger of the class space builder.
	 * <br>
	 *  
	 * @return a valid {@link Logger}.
	 */
	protected Logger getLogger() { return getClassSpaceBuilder().getLogger(); }

	/**
	 * Provides access to the {@link CollectionUtil}.
	 * 
	 * @return existence guaranteed
	 */
	protected CollectionUtil coll()  { return CollectionUtil.current();	}

	/**
	 * Provides access to the {@link StringUtil}.
	 * 
	 * @return existence guaranteed
	 */
	protected StringUtil str()  { return StringUtil.current();  }
}
