package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.util.ObjectFilter;

/**
 * Processes analyzable elements of one kind and selects the ones it matches.
 */
public interface IMutableAnalyzableElementProcessor<T extends IAnalyzableElement> extends ObjectFilter {

    boolean matches(T element);

    /**
     * @return <code>false</code> to stop the processing of further elements
     */
    boolean process(T element);
}
