/*
 * Search result whose found elements are classes; getAllClasses runs them through a
 * StringFilterCollection using the global Functions helper. The ignorePackages flag is only stored
 * and read here and does not change the filtering.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.global.Functions;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.util.StringFilterCollection;

public class ClassesSearchResult<S extends IAnalyzableElement> extends ASearchResult<S, ClassInformation> {

    // -------------------------------------------------------------
    // Properties: ignorePackages
    // -------------------------------------------------------------

    /**
     * Indicates wheter the result provides containers rather than packages
     */
    private boolean ignorePackages = false;

    /**
     * False unless a caller sets it; consumers of the result decide what it means.
     */
    public boolean ignorePackages() {
        return ignorePackages;
    }

    public void setIgnorePackages(boolean newValue) {
        ignorePackages = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public ClassesSearchResult(S initiator,
            ClassInformation[] found) {
        super(initiator, found);
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    public ClassInformation[] getAllClasses(StringFilterCollection filter) {
        // Filters the stored array, not the one that getAllFoundObjects passes through copy; what
        // a null filter gives depends on applyFilterOnClasses.
        return Functions.instance().applyFilterOnClasses(getFoundClasses(), filter);
    }

    /**
     * Narrows the inherited protected accessor to this class's element type, ClassInformation.
     */
    private ClassInformation[] getFoundClasses() {
        return getFoundObjects();
    }

}
