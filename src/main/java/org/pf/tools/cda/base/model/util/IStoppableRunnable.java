package org.pf.tools.cda.base.model.util;

/**
 * A runnable that can be asked to stop before it has finished.
 */
public interface IStoppableRunnable extends Runnable {

    /**
     * Asks the running work to stop as soon as it can.
     */
    void stop();
}
