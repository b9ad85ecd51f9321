/*
 * Thread that runs an IStoppableRunnable and, when released, asks that runnable to stop and then
 * spins until the thread has ended. As a result, release returns only after the work is over.
 */
package org.pf.tools.cda.core.init;

import org.pf.bif.lifecycle.IReleasable;
import org.pf.tools.cda.base.model.util.IStoppableRunnable;

/**
 * Special thread implementation that implements IReleasable
 */
class ReleasableThread extends Thread implements IReleasable {
    IStoppableRunnable stoppableRunnable;

    public ReleasableThread(IStoppableRunnable target, String name) {
        super(target, name);
        // Kept separately because Thread gives no access to its target, and release needs it for
        // the stop call.
        stoppableRunnable = target;
    }

    public ReleasableThread(ThreadGroup group, IStoppableRunnable target, String name) {
        super(group, target, name);
        stoppableRunnable = target;
    }

    public void release() {
        stoppableRunnable.stop();
        while( isAlive() ) {
            // Wait for runnable to end
        }
    }
}
