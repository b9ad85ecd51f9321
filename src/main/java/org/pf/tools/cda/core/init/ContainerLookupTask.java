package org.pf.tools.cda.core.init;

import org.pf.application.ApplicationContext;
import org.pf.logging.Logger;
import org.pf.textx.GlobalLocalPlaceholderReplacement;
import org.pf.textx.TextReplacementException;
import org.pf.tools.cda.base.model.ClassSpace;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;

/**
 * This class starts the process of resolving all classpath definitions
 * of a {@link Workset} to class containers.
 * <p>
 * For each {@link ClasspathPartDefinition} of the workset a suitable
 * {@link AContainerResolver} is created that adds the containers it finds
 * to the new {@link ClassSpace} being built.
 */
class ContainerLookupTask  extends AWorksetInitializationTask
{
	private ClassSpace newSpace = null;
	protected ClassSpace getNewSpace() { return newSpace;	}
	protected void setNewSpace(ClassSpace newValue)
	{ newSpace = newValue; }
	
	private GlobalLocalPlaceholderReplacement variableEngine = null;

    protected void setVariableEngine(GlobalLocalPlaceholderReplacement newValue)
    {   variableEngine = newValue;  }

	
	public ContainerLookupTask(Workset workset, IProgressMonitor monitor, IRunnableTerminationListener finishedListener) { super(workset, monitor, finishedListener); }
	public ContainerLookupTask(Workset workset, IProgressMonitor monitor) { super(workset, monitor); }
	public ContainerLookupTask(Workset workset) { super(workset); }

	@Override
	public boolean execute()
	{
		ClasspathPartDefinition[] definitions = getWorkset().classpathDefinitions();
   	    
        // Drops the cached variable engine, so each run uses the workset's current variable pool.
        reset();
		
		// build the containers into a fresh class space
		setNewSpace(new ClassSpace(getWorkset()));
			
		// Termination is checked between definitions. The remaining definitions are skipped and
		// the definition in progress is completed.
		for (int i = 0; !isTerminated() && i < definitions.length; i++)
		{
			// The factory throws IllegalArgumentException for an unsupported definition type,
			// which ends the run before the workset's class space is replaced.
			AContainerResolver containerResolver =
		         ContainerResolverFactory.instance().createContainerResolver(definitions[i]);
         
	         // This must come before addContainers, because the resolver calls back into this task
	         // for lookup, variables and adding.
	         containerResolver.setClassSpaceBuilder(this);
	         containerResolver.addContainers(definitions[i]);
		}
		
		// This is installed even after termination, so an aborted run leaves a partially filled
		// class space in the workset.
		getWorkset().setClassSpaceAndFactory(getNewSpace());
		return isTerminated();
	}
	

	/**
	 * Add the provided {@link GenericClassContainer} to the new class space 
	 * currently being built, unless it is already contained.<BR>
	 * 
	 * @param container
	 */
	public void addContainerToClassSpace(GenericClassContainer container)
	{
		// The progress value is 0 because the total number of containers is not known while
		// resolving.
		if (getProgressMonitor() != null)
			getProgressMonitor().showProgress(0, new Object[] {container});

		if (!getNewSpace().contains(container))
			getNewSpace().addClassContainer(container);
	}

	/**
	 * Look up the named container in the new {@link ClassSpace} 
	 * currently being built.<BR>
	 * 
	 * @param containerName
	 * 
	 * @return the present container with the given name if available, otherwise <code>null</code>
	 */
	protected GenericClassContainer findContainerInNewSpace(String containerName)  { return getNewSpace().findContainerNamed(containerName); } 

	public void release(){}

	/**
	 * Returns the replacement engine for variables.<br>
	 * It is taken lazily from the variable pool of the {@link Workset}.
	 * 
	 * @return the placeholder replacement engine of the workset  
	 */
	protected GlobalLocalPlaceholderReplacement getVariableEngine()
	{
	    // The engine is cached until reset() clears it at the start of the next run.
	    if (variableEngine == null)
	    	variableEngine = getWorkset().getVariablePool();
	    
		return variableEngine;
	}
	
	/**
	 * Returns the variable pool of the {@link Workset} as replacement engine.  
	 * 
	 * @return the placeholder replacement engine of the workset  
	 */
	protected GlobalLocalPlaceholderReplacement getGlobalVarReplacementEngine()
	{
		return getWorkset().getVariablePool();
	}


	/**
	 * Replaces the variables in the given text.
	 * 
	 * @param text the text to work on
	 * @return the text with variables replaced, or the unchanged text if replacement failed
	 */
	protected String replaceVariables(String text)
	{
		try { return getVariableEngine().replace(text); }
		catch (TextReplacementException e)
		{
			getLogger().logError("Variable replacement failed!", e);
		}
		
		// Reached only when replacement failed. The caller then receives the original text with
		// its placeholders.
		return text;
	}
	
	protected void reset()
	{
		setVariableEngine(null);
	}
	
	protected Logger getLogger() {return appContext().getLogger(); }
	
	protected ApplicationContext appContext() { return ApplicationContext.current(); }
}
