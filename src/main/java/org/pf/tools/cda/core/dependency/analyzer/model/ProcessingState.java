package org.pf.tools.cda.core.dependency.analyzer.model;

/**
 * Class capable of tracking a simple processing states of a node in an
 * dependency analysis tree.
 *
 */
public class ProcessingState
{
	/**
	 * Value for a tracker that has not been touched yet.
	 */
	private static final int STATE_NEW = 0;
	/**
	 * Value for a tracker that is currently being processed.
	 */
	private static final int STATE_IN_PROGRESS = 1;

	/**
	 * Value for a tracker that has been processed.
	 */
	private static final int STATE_DONE = 2;

	/**
	 * The current state of this tracker.
	 */
	private int currentState = STATE_NEW;

	/**
	 * Returns <code>true</code> if this tracker has not been touched in any way so far.
	 * @return <code>true</code> if this tracker has not been touched in any way so far.
	 */
	public boolean isNew()
	{
		// A tracker starts as new. Only the exact state value counts, so each of the three queries
		// is true for exactly one state.
		if(getCurrentState() == STATE_NEW)
			return true;

		return false;
	}

	/**
	 * Returns <code>true</code> if processing on this tracker has already
	 * started but not finished yet.
	 * @return <code>true</code> if processing on this tracker has already
	 * started but not finished yet.
	 */
	public boolean isInProgress()
	{
		if(STATE_IN_PROGRESS == getCurrentState())
			return true;

		return false;
	}

	/**
	 * Returns <code>true</code> if processing on this tracker has been
	 * completed.
	 *
	 * @return <code>true</code> if processing on this tracker has been finished.
	 */
	public boolean isDone()
	{
		if(STATE_DONE == getCurrentState())
			return true;

		return false;
	}

	/**
	 * Sets this tracker to the initial "new" state.
	 */
	public void setNew()
	{
		// Nothing here enforces the order new, in progress, done. Any state may be set at any
		// time, including back to new.
		setCurrentState(STATE_NEW);
	}

	/**
	 * Sets the processing state of this tracker to "in progress".
	 * This should be done immediately before starting detection for
	 * this tracker.
	 *
	 */
	public void setInProgress()
	{
		// While a path element is in progress, the path search treats reaching it again as a cycle
		// and does not descend into it.
		setCurrentState(STATE_IN_PROGRESS);
	}


	/**
	 * Sets the processing state of this tracker to "done".
	 * This should be done immediately after the completion of
	 * detection on this tracker.
	 *
	 */
	public void setDone()
	{
		setCurrentState(STATE_DONE);
	}

	/**
	 * Returns the current processing state of this tracker.
	 * @return the current processing state of this tracker.
	 */
	protected int getCurrentState()
	{
		return currentState;
	}

	/**
	 * Sets the current processing state of this tracker.
	 * @param newValue the current processing state of this tracker.
	 */
	protected void setCurrentState(int newValue)
	{
		currentState = newValue;
	}

}
