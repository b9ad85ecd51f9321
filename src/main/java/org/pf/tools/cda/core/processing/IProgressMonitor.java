package org.pf.tools.cda.core.processing;

/**
 * Receives the progress of a long running piece of work.
 * A <code>false</code> from {@link #showProgress(int, Object[])} asks the work to stop.
 */
public interface IProgressMonitor {

    void startProgressMonitor();

    void terminateProgressMonitor();

    /**
     * @param value the progress value (0 when the total is unknown)
     * @param params the objects that describe the current step
     * @return <code>false</code> to ask the running work to stop, otherwise <code>true</code>
     */
    boolean showProgress(int value, Object[] params);
}
