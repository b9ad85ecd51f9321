package org.pf.tools.cda.core.export;

import org.pf.tools.cda.base.model.AModelObject;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.plugin.export.spi.AModelExporter;

public class ModelExportEngine {
	// The only valid instance of the engine
	private static ModelExportEngine soleInstance =	new ModelExportEngine();

	/**
	 * Returns the singleton instance of this exporter engine.
	 */
	public static ModelExportEngine instance() {
		return soleInstance;
	}

	/**
	 * Constructor.
	 */
	private ModelExportEngine() {}

	/**
	 * Exports the provided object and its sub-objects recursively by visiting
	 * each single object with the given exporter.
	 *
	 * @param modelObject	Element of the model object that should be exported
	 * @param progressMonitor	A progress monitor to track export progress
	 * @param exporter	The model exporter to run this export
	 * @return	true if the export was completed; otherwise false
	 * @throws Exception if a processing problem occurs
	 */
	public boolean export(AModelObject modelObject, IProgressMonitor progressMonitor, AModelExporter exporter) throws Exception {
		
		boolean goOn = true;

		// A missing exporter ends the export as not completed before any visitor is created.
		if(exporter == null) return false;
		
		ModelObjectExportVisitor exportVisitor = new ModelObjectExportVisitor(exporter,	progressMonitor);
		
		// Let the exporter prepare the export
				
		if(exporter.prepareExport()) {
			try {
				// A false result means a visitor step asked to stop, so the exporter is aborted
				// instead of finished.
				goOn = modelObject.apply(exportVisitor);
				if(!goOn) {
					exporter.abortExport();
					return false;
				}
				exporter.finishExport();
				return true;
			} catch(Exception e) {
				// Runs before rethrowing, so an exception from the visit or from finishExport
				// still ends in abortExport.
				exporter.abortExport();
				throw e;
			}
		}
		
		// When prepareExport returns false, neither abortExport nor finishExport is called.
		return false;
	}
}
