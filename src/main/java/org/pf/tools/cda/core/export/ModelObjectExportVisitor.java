package org.pf.tools.cda.core.export;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.plugin.export.spi.AModelExporter;
import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.IContainer;
import org.pfsw.odem.IExplorationContext;
import org.pfsw.odem.INamespace;
import org.pfsw.odem.IType;

/**
 * Forwards each start and finish step to the exporter. When an element is started, its name is
 * first reported to the progress monitor.
 */
class ModelObjectExportVisitor extends AModelObjectVisitor {
	private int counter = 0;
	/**
	 * A single one-element array is reused, and its text is overwritten on every progress call.
	 */
	private String[] monitorParam = new String[1];
	
	private IProgressMonitor monitor = null;
	/**
	 * Returns the progress monitor of this visitor which is allowed to be <code>null</code>.
	 * 
	 * @return the progress monitor of this visitor which is allowed to be <code>null</code>.
	 */
	protected IProgressMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Sets the progress monitor of this visitor.
	 * @param newValue the progress monitor of this visitor which is allowed to be <code>null</code>.
	 */
	protected void setMonitor(IProgressMonitor newValue) {
		monitor = newValue;
	}
	
	private AModelExporter exporter = null;
	/**
	 * Returns the model exporter of this visitor which should never be <code>null</code>.
	 * 
	 * @return the model exporter of this visitor which should never be <code>null</code>.
	 */
	protected AModelExporter getExporter() {
		return exporter;
	}

	/**
	 * Sets the model exporter of this visitor.
	 * @param newValue the model exporter of this visitor which should never be <code>null</code>.
	 */
	protected void setExporter(AModelExporter newValue) {
		exporter = newValue;
	}	
	
	public ModelObjectExportVisitor(AModelExporter modelExporter, IProgressMonitor progressMonitor) {
		setExporter(modelExporter);
		setMonitor(progressMonitor);
	}
	
	
	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#finishType(org.pfsw.odem.IType)
	 */
	public boolean finishType(IType type) {
		// Finishing an element reports no progress; only the start methods advance the counter.
		return getExporter().finishType(type);
	}

	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#finishContainer(org.pfsw.odem.IContainer)
	 */
	public boolean finishContainer(IContainer container) {
		return getExporter().finishContainer(container);
	}
	
	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#finishNamespace(org.pfsw.odem.INamespace)
	 */
	public boolean finishNamespace(INamespace namespace) {
		return getExporter().finishNamespace(namespace);
	}	

	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#finishContext(org.pfsw.odem.IExplorationContext)
	 */
	public boolean finishContext(IExplorationContext context) {
		return getExporter().finishContext(context);
	}

	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#startType(org.pfsw.odem.IType)
	 */
	public boolean startType(IType type) {
		// Progress is reported before the exporter sees the element. If the monitor returns false,
		// the exporter's startType is not called and false is returned.
		if(!monitorProgress(type.getName())) return false;
		
		/*
		 * Ensure that the class information is loaded before exporting it
		 */
		if(type instanceof ClassInformation) {	
			((ClassInformation)type).loadIfNecessary();	
		}
	
		// The class information is loaded only after the monitor allowed the visit to go on, and
		// always before the exporter receives the type.
		return getExporter().startType(type);
	}

	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#startContainer(org.pfsw.odem.IContainer)
	 */
	public boolean startContainer(IContainer container) {
		if(!monitorProgress(container.getName())) return false;
		return getExporter().startContainer(container);
	}
	
	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#startNamespace(org.pfsw.odem.INamespace)
	 */
	public boolean startNamespace(INamespace namespace) {
		if(!monitorProgress(namespace.getName())) return false;
		return getExporter().startNamespace(namespace);
	}
	

	/* (non-Javadoc)
	 * @see org.pf.tools.cda.xpi.AModelObjectVisitor#startContext(org.pfsw.odem.IExplorationContext)
	 */
	public boolean startContext(IExplorationContext context) {
		if(!monitorProgress(context.getName())) return false;
		return getExporter().startContext(context);
	}

	/**
	 * Convenience method to show progress information to the
	 * {@link #getMonitor() progress monitor}.
	 * @param text the text to show in the progress monitor
	 * @return <code>true</code> if no monitor is available;
	 * otherwise the result of the monitor's progress call.
	 */
	protected boolean monitorProgress(String text) {
		// Without a monitor, progress never stops the visit and the counter is not advanced.
		if(getMonitor() == null) return true;
		monitorParam[0] = text;
		// Counts started elements of all four kinds together, so the monitor sees 1, 2, 3, ... in
		// visit order.
		counter++;
		return getMonitor().showProgress(counter, monitorParam);
	}
}
