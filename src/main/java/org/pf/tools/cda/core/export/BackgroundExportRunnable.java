/*
 * Runs one model export as a Runnable by handing the model object, monitor and exporter to the
 * shared export engine, then closes the monitor and, if a listener is set, reports the finish with
 * a flag that is true when the export did not complete.
 */
package org.pf.tools.cda.core.export;

import org.pf.tools.cda.base.model.AModelObject;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.core.processing.IRunnableTerminationListener;
import org.pf.tools.cda.plugin.export.spi.AModelExporter;

public class BackgroundExportRunnable implements Runnable {
	private AModelObject modelObject = null;
	private IProgressMonitor progressMonitor = null;
	private AModelExporter exporter = null;
	private IRunnableTerminationListener terminationListener = null;
	
	public BackgroundExportRunnable(AModelObject modelObject,
									IProgressMonitor progressMonitor,
									AModelExporter exporter,
									IRunnableTerminationListener terminationListener) {
		this.modelObject = modelObject;
		this.progressMonitor = progressMonitor;
		this.exporter = exporter;
		this.terminationListener = terminationListener;
	}

	@Override
	public void run() {
		// Starts false so that a caught exception is reported to the listener as a run that did
		// not complete.
		boolean goOn = false;
		try {
			goOn = ModelExportEngine.instance().export(modelObject, progressMonitor, exporter);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached after both a normal return and a caught Exception, so the monitor is closed
		// either way.
		progressMonitor.terminateProgressMonitor();
		if(terminationListener != null)	terminationListener.runnableFinished(this, !goOn);
	}

}
