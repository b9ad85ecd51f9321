package org.pf.tools.cda.core.init;

import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.IStoppableRunnable;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;

/**
 * A base implementation that defines common functionality that 
 * the various initialization tasks like 
 * <ul>
 * <li>{@link ContainerScannerTask}</li>
 * <li>{@link ContainerLookupTask}</li>
 * <li>{@link DependencyResolverTask}</li>
 * </ul>
 * can reuse from this class.
 */
abstract class AWorksetInitializationTask implements IStoppableRunnable
{
	/**
	 * It is volatile and read through synchronized accessors, so a terminate() from another thread
	 * is seen at the running task's next check.
	 */
	private volatile boolean terminated = false; 

	
	private Workset workset = null;
	public Workset getWorkset() { return workset; }
	protected void setWorkset(Workset newValue) {  workset = newValue; 	}
	
	private IProgressMonitor progressMonitor = null;
	protected IProgressMonitor getProgressMonitor() { return progressMonitor; }
	protected void setProgressMonitor(IProgressMonitor newValue) {  progressMonitor = newValue; 	}
	
	private IRunnableTerminationListener terminationListener = null;
	protected IRunnableTerminationListener getTerminationListener() { return terminationListener; }
	protected void setTerminationListener(IRunnableTerminationListener newValue) {  terminationListener = newValue; 	}
	
	public AWorksetInitializationTask(Workset aWorkset)
	{
		setWorkset(aWorkset);
	}
	
	public AWorksetInitializationTask(Workset aWorkset, IProgressMonitor monitor)
	{
		this(aWorkset);
		setProgressMonitor(monitor);
	}
	
	public AWorksetInitializationTask(Workset aWorkset, IProgressMonitor monitor, IRunnableTerminationListener finishedListener)
	{
		this(aWorkset, monitor);
		setTerminationListener(finishedListener);
	}
	
	/**
	 * Do the real work, so to speak.<br>
	 * 
	 * Subclasses have to implement this one.
	 * @return whether the execution has been "interrupted", "aborted" or "stopped" by a call to {@link #terminate()} by another 
	 * thread.
	 */
	abstract protected boolean execute();
	
	/**
	 * Template methods that starts the progress monitor if available
	 * and then calls the real execution method.<br>
	 * <i>Note:</i><BR> 
	 * The {@link #execute()} method must be implemented by a subclass.
	 */
	@Override
	public void run()
	{
		// The monitor is optional. Every monitor call is guarded because subclasses may be built
		// without one.
		if (getProgressMonitor() != null)
			getProgressMonitor().startProgressMonitor();

		// The result is the aborted flag. The monitor is still shut down and the listener is still
		// notified when the task was terminated early.
		boolean aborted = execute();
		
		if (getProgressMonitor() != null)
			getProgressMonitor().terminateProgressMonitor();
		
		// The listener receives this task and the aborted flag, so it can tell a full run from an
		// interrupted one.
		if (getTerminationListener() != null)
			getTerminationListener().runnableFinished(this, aborted);
	}

	/**
	 * Calling this method will make the task terminate 
	 * as soon as a responsiveness point is reached
	 */
	public synchronized void terminate()
	{
		// This only raises a flag. Subclasses check isTerminated between units of work, so a unit
		// already in progress is finished first.
		terminated = true;
	}

	/**
	 * Indicates whether or not this task should terminate
	 * as soon as a responsiveness point is reached.
	 *    
	 * @return whether this task has been terminated 
	 */
	protected synchronized boolean isTerminated()
	{
		return terminated;
	}

	/**
	 * Kind of an alias for {@link #terminate()}
	 */
	@Override
	public void stop() {
		terminate();
	}

}
