package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.ClassPackage;

/**
 * Processes packages and selects the ones it matches.
 */
public interface IMutableClassPackageProcessor extends IMutableAnalyzableElementProcessor<ClassPackage> {
}
