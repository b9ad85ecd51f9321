/*
 * Counts processed items and forwards each count, together with an info string, to an optional
 * progress monitor. Subclasses call doMonitoring once per item, and the monitor's boolean answer
 * is passed back to them.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.core.processing.IProgressMonitor;

abstract class AMonitoredDependencyDetector
{

	// === progressMonitor ===

	private IProgressMonitor monitor = null;

	protected IProgressMonitor getMonitor()
	{
		return this.monitor;
	}

	protected void setMonitor( IProgressMonitor newValue )
	{
		this.monitor = newValue;
	}

	// === processing information ===

	private int counter = 0;
	/**
	 * A single-slot array that is reused for every call, so the monitor sees only the latest info
	 * string in slot 0.
	 */
	private Object[] monitoringData = new String[1];

	// === constructor ===

	protected AMonitoredDependencyDetector( IProgressMonitor progressMonitor )
	{
		this.setMonitor( progressMonitor );
	}

	// === mop ===

	protected boolean hasMonitor()
	{
		if (this.monitor != null)
			return true;
		else
			return false;
	}

	/**
	 * The counter advances even when there is no monitor; without a monitor the method always
	 * returns true.
	 */
	protected boolean doMonitoring( String info )
	{
		this.counter++;
		this.monitoringData[0] = info;

		if (this.hasMonitor())
		{
			return this.monitor.showProgress(this.counter, this.monitoringData);
		}
		else
		{
			return true;
		}
	}


}
