package org.pf.tools.cda.core.init;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;

/**
 * A ContainerScannerTask reads 
 * <ul>
 * <li>the contents of all physical {@link ClassContainer}s of a {@link Workset}, </li>
 * <li>collects all packages and classes available in these files and</li>
 * <li>enters them as packages into the respective {@link ClassContainer}s. 
 * </ul> 
 * It also loads the manifest file of each container.
 */
class ContainerScannerTask extends AWorksetInitializationTask 
{
	public ContainerScannerTask(Workset aWorkset)  { super(aWorkset); 	}
	public ContainerScannerTask(Workset aWorkset, IProgressMonitor monitor)
	{ super(aWorkset, monitor); }
	public ContainerScannerTask(Workset aWorkset, IProgressMonitor monitor, IRunnableTerminationListener finishedListener)
	{ super(aWorkset, monitor, finishedListener); }



	@Override
	public boolean execute()
	{
		ClassContainer[] containers = getWorkset().getPhysicalClassContainers();
		for (int i = 0; !isTerminated() && i < containers.length; i++)
		{
			// Progress is counted from 1, so the first container reports 1 and the last reports
			// containers.length.
			showProgress(i + 1, containers[i].getName());

			containers[i].reset();
			
			// A new initializer per container. It only holds the workset.
			ClassContainerInitializer initializer = new ClassContainerInitializer(getWorkset());
			initializer.collectPackages(containers[i]);
			initializer.loadManifestFile(containers[i]);
			// The container is marked as collected even if collection was logged as failed, so a
			// broken container still counts as scanned.
			containers[i].packagesCollected(true);
		}
		return isTerminated();
	}


	/**
	 * Notifies the progress monitor, if any, about the current state of processing.
	 * 
	 * @param doneSoFar how many of the total steps have been done 
	 * @param containerName the name of the container currently processed
	 * @return the result of the progress monitor, or <code>true</code> if there is no progress monitor
	 */
	protected boolean showProgress(int doneSoFar, String containerName)
	{
		if (getProgressMonitor() != null)
			return getProgressMonitor().showProgress(doneSoFar, new String[] {containerName});
		else
			return true;
	}

}
