package org.pf.tools.cda.plugin.export.spi;

import org.pf.tools.cda.xpi.AModelObjectVisitor;

/**
 * An exporter of the model: prepared, walked through the model and then finished,
 * or aborted when a step stops the walk or fails.
 */
public abstract class AModelExporter extends AModelObjectVisitor {

    /**
     * @return <code>false</code> when the export cannot start
     */
    public abstract boolean prepareExport();

    public abstract void finishExport();

    public abstract void abortExport();
}
