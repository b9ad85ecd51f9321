/*
 * Search result pairing an interface class as initiator with the classes found as its
 * implementors.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;

public class FindImplementorsOfResult extends ClassesSearchResult {

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public FindImplementorsOfResult(ClassInformation interfaceClass,
            ClassInformation[] implementors ) {
        super(interfaceClass, implementors);
    }


}
