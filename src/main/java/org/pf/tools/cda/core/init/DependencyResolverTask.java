/*
 * Loads every class information object in the workset through an anonymous processor that the
 * workset drives, then closes each physical class container. The processor shows each class name
 * on the progress monitor when one is set and counts each resolved class on the workset. The
 * termination flag is checked before the traversal, by each processor call and before each close.
 */
package org.pf.tools.cda.core.init;

import java.util.ArrayList;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.processing.AClassInformationProcessor;
import org.pf.tools.cda.base.model.processing.IClassInformationProcessor;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;

/**
 * The {@link DependencyResolverTask} forwards an {@link IClassInformationProcessor} 
 * to all class information objects of the workset, so that they get loaded, 
 * and closes the physical class containers afterwards. 
 * 
 * @see IClassInformationProcessor
 */
class DependencyResolverTask extends AWorksetInitializationTask
{
	protected DependencyResolverTask(Workset workset) { super(workset);	}
	public DependencyResolverTask(Workset workset, IProgressMonitor monitor) { super(workset, monitor); }
	public DependencyResolverTask(Workset workset, IProgressMonitor monitor, IRunnableTerminationListener finishedListener)
	{ super(workset, monitor, finishedListener); }
	

	@Override
	public boolean execute()
	{
		IClassInformationProcessor processor = new AClassInformationProcessor<Object>(){
			
			// One array, created with the processor, is reused for every progress call instead of
			// allocating a new one per class.
			final String[] className = new String[]{""};
			
			@Override
			public boolean process(ClassInformation classInfo)
			{
				if (DependencyResolverTask.this.getProgressMonitor() != null)
				{
					className[0] = classInfo.getName();
					DependencyResolverTask.this.getProgressMonitor().showProgress(0 , className);
				}
				// loading the class information resolves its dependencies
				classInfo.loadIfNecessary();
				DependencyResolverTask.this.getWorkset().incResolvedClassesCounter();
				// Answers false once terminate() has been called, so the workset is told not to
				// continue.
				return (!DependencyResolverTask.this.isTerminated());
			}
			
			@Override
			public boolean matches(ClassInformation classInfo){ return false; }
			
		};
		
		if (!isTerminated())
		{
			getWorkset().processClassInformationObjects(new ArrayList<>(), processor);
			// free file handles:
			ClassContainer[] classContainers = getWorkset().getPhysicalClassContainers();
			// A stop request arriving between closes skips the remaining containers.
			for (int i = 0; !isTerminated() && i < classContainers.length; i++)
			{
				classContainers[i].close();
			}
		}
		
		// True means terminated; run() passes this to the termination listener as the aborted
		// flag.
		return isTerminated();
	}
}
