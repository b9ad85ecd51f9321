package org.pf.tools.cda.core.processing;

/**
 * Is told when a runnable has finished, normally or aborted.
 */
public interface IRunnableTerminationListener {

    void runnableFinished(Runnable runnable, boolean aborted);
}
