/*
 * Search result whose found elements are packages, stored with their initiator by the base class
 * constructor.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.IAnalyzableElement;

public class PackagesSearchResult<S extends IAnalyzableElement>
        extends ASearchResult<S, ClassPackage> {

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public PackagesSearchResult(S initiator,
            ClassPackage[] found) {
        super(initiator, found);
    }

}
