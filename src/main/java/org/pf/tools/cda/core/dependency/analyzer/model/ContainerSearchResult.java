/*
 * Search result whose found elements are generic class containers, stored with their initiator by
 * the base class constructor.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IAnalyzableElement;

public class ContainerSearchResult<S extends IAnalyzableElement>
        extends ASearchResult<S, GenericClassContainer> {

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public ContainerSearchResult(S initiator,
            GenericClassContainer[] found) {
        super(initiator, found);
    }

}
