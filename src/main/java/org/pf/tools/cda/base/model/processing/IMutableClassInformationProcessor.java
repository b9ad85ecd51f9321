package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.ClassInformation;

/**
 * A class processor that also yields result data.
 */
public interface IMutableClassInformationProcessor<R>
        extends IClassInformationProcessor, IMutableAnalyzableElementProcessor<ClassInformation> {

    R getResultData();
}
