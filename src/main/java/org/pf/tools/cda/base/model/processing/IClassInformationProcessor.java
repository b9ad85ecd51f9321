package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.util.ObjectFilter;

/**
 * Processes classes one by one and selects the ones it matches.
 */
public interface IClassInformationProcessor extends ObjectFilter {

    /**
     * @return <code>false</code> to stop the processing of further classes
     */
    boolean process(ClassInformation classInfo);
}
