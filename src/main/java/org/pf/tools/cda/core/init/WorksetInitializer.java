/*
 * Runs the initialization of a workset as a chain of three background phases: container lookup,
 * container scanning and dependency resolving. Each phase runs its task on a ReleasableThread. The
 * task reports back through runnableFinished, which fires the POST event for that phase and starts
 * the next phase, or fires ABORTED and ends the chain. Callbacks registered for one event type,
 * and listeners that get every event, are notified on whichever thread is running at the time.
 * currentInitThread points at the thread of the latest started phase, so cancel affects that
 * phase.
 */
package org.pf.tools.cda.core.init;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.IWorksetInitializationListener;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;

/**
 * Initializes a Workset in background threads
 */
public class WorksetInitializer implements IRunnableTerminationListener {
    /**
     * Thread name prefixes; the workset name is appended so that threads of different worksets can
     * be told apart.
     */
    private static final String WS_CONTAINER_LOOKUP_THREAD = "WS-Lookup::";
    private static final String WS_CONTAINER_SCANNER_THREAD = "WS-Scanner::";
    private static final String WS_DEPENDENCY_RESOLVER_THREAD = "WS-Resolver::";

    private Workset workset = null;

    public Workset getWorkset() {
        return workset;
    }

    protected void setWorkset(Workset newValue) {
        workset = newValue;
    }

    /**
     * Listeners get every event type; the constructor adds the workset itself as the first one.
     */
    private List< IWorksetInitializationListener > initListeners = new ArrayList< IWorksetInitializationListener >();
    /**
     * Each callback fires only for the single event type it was created for.
     */
    private List< AWorksetInitializationEventCallback > eventCallbacks = new ArrayList< AWorksetInitializationEventCallback >();
    private IProgressMonitor progressMonitor = null;

    protected IProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    protected void setProgressMonitor(IProgressMonitor newValue) {
        progressMonitor = newValue;
    }

    private DependencyResolverTask classFileLoading = null;
    /**
     * Replaced at each phase start and registered with the workset as a release listener while its
     * phase runs.
     */
    private ReleasableThread currentInitThread;

    protected DependencyResolverTask getClassFileLoading() {
        return classFileLoading;
    }

    protected void setClassFileLoading(DependencyResolverTask newValue) {
        classFileLoading = newValue;
    }

    /**
     * Blocks the caller until POST_DEPENDENCY_RESOLVING or ABORTED has been signalled.
     */
    public static void initWorksetAndWait(Workset aWorkset) {
        WorksetInitializer initializer = new WorksetInitializer(aWorkset);
        initializer.initializeWorksetAndWait(null);
    }

    public WorksetInitializer(Workset ws) {
        setWorkset(ws);
        // Registers the workset so that it hears all of its own initialization events.
        addListener(ws);
    }

    /**
     * Null and duplicates are ignored, so adding the same listener twice still notifies it once
     * per event.
     */
    public void addListener(IWorksetInitializationListener listener) {
        if (listener != null && !initListeners.contains(listener)) {
            initListeners.add(listener);
        }
    }

    public void addCallback(AWorksetInitializationEventCallback callback) {
        if (callback != null && !eventCallbacks.contains(callback)) {
            eventCallbacks.add(callback);
        }
    }

    /**
     * Returns as soon as the first phase thread has started; the later phases are chained through
     * runnableFinished.
     */
    public void initializeWorkset(IProgressMonitor monitor) {
        setProgressMonitor(monitor);
        startBackgroundContainerLookup();
    }

    public void initializeWorksetAndWait(IProgressMonitor monitor) {
        // The callbacks run in the phase threads; the atomic flag makes their write seen here.
        final AtomicBoolean done = new AtomicBoolean();
        for (IWorksetInitializationListener.EventType type : new IWorksetInitializationListener.EventType[] {
                IWorksetInitializationListener.EventType.POST_DEPENDENCY_RESOLVING,
                IWorksetInitializationListener.EventType.ABORTED }) {
            // One callback for each final event, so the flag is set whether resolving completes or
            // any phase aborts.
            addCallback(new AWorksetInitializationEventCallback(type) {
                @Override
                public void invoke(Workset ws) {
                    done.set(true);
                }
            });
        }

        initializeWorkset(monitor);

        // Polls every 10 ms. The flag is set by the POST_DEPENDENCY_RESOLVING or the ABORTED event;
        // an interrupt ends the wait and is kept for the caller.
        while (!done.get()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Stops only the current phase thread and blocks until that thread ends. Whether later phases
     * still start depends on how its task then reports to runnableFinished.
     */
    public void cancel() {
        if( currentInitThread != null ) {
            currentInitThread.release();
        }
    }

    public void release() {
        cancel();
    }

    @Override
    public void runnableFinished(Runnable r, boolean aborted) {
        // currentInitThread still refers to the finished phase here, so it is taken off the
        // workset's release listeners before the next phase replaces it.
        getWorkset().removeReleaseListener(currentInitThread);
        if (aborted) {
            notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.ABORTED);
        } else {
            // The task type tells which phase ended. Lookup leads to scanning, scanning leads to
            // resolving, and resolving ends the chain.
            if (r instanceof ContainerLookupTask) {
                notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.POST_CONTAINER_LOOKUP);
                startBackgroundWorksetScanner();
            } else if (r instanceof ContainerScannerTask) {
                notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.POST_CONTAINER_SCANNING);
                startClassFileLoadingThread();
            } else if (r instanceof DependencyResolverTask) {
                notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.POST_DEPENDENCY_RESOLVING);
            }
        }
    }

    protected void startBackgroundContainerLookup() {
        ContainerLookupTask lookupTask = new ContainerLookupTask(
                getWorkset(), getProgressMonitor(), this);
        currentInitThread = new ReleasableThread( lookupTask,
                WS_CONTAINER_LOOKUP_THREAD + getWorkset().getName());
        // The PRE event fires before the thread starts and the STARTED event right after, so
        // listeners see them in that order even though the task may already be running.
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.PRE_CONTAINER_LOOKUP);
        getWorkset().addReleaseListener( currentInitThread );
        currentInitThread.start();
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.CONTAINER_LOOKUP_STARTED);
    }

    protected void startBackgroundWorksetScanner() {
        ContainerScannerTask scannerTask = new ContainerScannerTask(getWorkset(),
                getProgressMonitor(), this);
        currentInitThread = new ReleasableThread( scannerTask,
                WS_CONTAINER_SCANNER_THREAD + getWorkset().getName());
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.PRE_CONTAINER_SCANNING);
        getWorkset().addReleaseListener( currentInitThread );
        currentInitThread.start();
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.CONTAINER_SCANNING_STARTED);
    }

    protected void startClassFileLoadingThread() {
        DependencyResolverTask task = new DependencyResolverTask(getWorkset(),
                getProgressMonitor(), this);
        currentInitThread = new ReleasableThread( task,
                WS_DEPENDENCY_RESOLVER_THREAD + getWorkset().getName());
        // Resolving runs one priority step below the thread that starts it, so it gives way to
        // other work.
        currentInitThread
                .setPriority(Thread.currentThread().getPriority() - 1);
        // Kept so that stopAllBackgroundTasks can terminate the resolver task.
        setClassFileLoading(task);
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.PRE_DEPENDENCY_RESOLVING);
        getWorkset().addReleaseListener(currentInitThread);
        currentInitThread.start();
        notifyCallbacksAndListeners(IWorksetInitializationListener.EventType.DEPENDENCY_RESOLVING_STARTED);
    }

    /**
     * Callbacks run before listeners, each group in registration order and on the calling thread;
     * one that throws keeps the rest from hearing this event.
     */
    protected void notifyCallbacksAndListeners(
            IWorksetInitializationListener.EventType type) {
        for (AWorksetInitializationEventCallback callback : eventCallbacks) {
            if (callback.getEventType() == type) {
                callback.invoke(getWorkset());
            }
        }

        for (IWorksetInitializationListener listener : initListeners) {
            listener.initializationEvent(type, getWorkset());
        }
    }

    /**
     * Acts only on the dependency resolving task; the lookup and scanning phases are not touched
     * here.
     */
    protected void stopAllBackgroundTasks() {
        if (getClassFileLoading() != null) {
            getClassFileLoading().terminate();
            setClassFileLoading(null);
        }
    }
}
