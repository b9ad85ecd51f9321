/*
 * Holds the outcome of a search in the dependency model: an initiating element of type S and an
 * array of found elements of type E. Subclasses fix E and hand both values to the protected
 * constructor, which stores them through the protected setters. getAllFoundObjects passes the
 * stored array through CollectionUtil.copy and casts the result back to E[], while subclasses read
 * the stored array directly through getFoundObjects. The workset is not stored here but taken from
 * the initiator, so the initiator must be set before getWorkset is called. Id, title and the
 * graph-view flag are independent display properties with no effect on the rest.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;
import org.pf.util.CollectionUtil;

public abstract class ASearchResult<S extends IAnalyzableElement, E extends IAnalyzableElement> {

    // -------------------------------------------------------------
    // Properties: id
    // -------------------------------------------------------------

    private String id = "ASearchResult";

    /**
     * Returns the text "ASearchResult" until setId replaces it.
     */
    public String getId() {
        return id;
    }
    public void setId(String newValue) {
        this.id = newValue;
    }

    // -------------------------------------------------------------
    // Properties: title
    // -------------------------------------------------------------

    private String title = null;

    public String getTitle() {
        return title;
    }
    public void setTitle(String newValue) {
        title = newValue;
    }

    // -------------------------------------------------------------
    // Properties: supportsGraphView
    // -------------------------------------------------------------

    private boolean supportsGraphView = true;

    /**
     * True unless a caller turns it off; nothing in this class reads the flag.
     */
    public boolean supportsGraphView() {
        return supportsGraphView;
    }

    public void setSupportsGraphView(boolean newValue) {
        supportsGraphView = newValue;
    }

    // -------------------------------------------------------------
    // Properties: searchInitiator
    // -------------------------------------------------------------

    private S searchInitiator = null;

    public S getSearchInitiator() {
        return searchInitiator;
    }
    protected void setSearchInitiator(S newValue) {
        searchInitiator = newValue;
    }

    // -------------------------------------------------------------
    // Properties: foundObjects
    // -------------------------------------------------------------

    private E[] foundObjects;

    /**
     * Returns the stored array itself, so a subclass that changes its elements also changes what
     * getAllFoundObjects later receives.
     */
    protected E[] getFoundObjects() {
        return foundObjects;
    }

    protected void setFoundObjects(E[] newValue) {
        foundObjects = newValue;
    }


    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    protected ASearchResult() {

    }

    /**
     * Neither argument is checked, so a null initiator only shows up later, when getWorkset
     * dereferences it.
     */
    protected ASearchResult(S initiator, E[] found) {
        setSearchInitiator(initiator);
        setFoundObjects(found);
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    public E[] getAllFoundObjects() {
        // The cast to E[] is unchecked, so the array type depends on what copy returns for the
        // stored array.
        return (E[]) coll().copy(getFoundObjects());
    }

    public Workset getWorkset() {
        // Throws NullPointerException when no initiator was set, for example after the no-argument
        // constructor.
        return getSearchInitiator().getWorkset();
    }

    // -------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------

    protected CollectionUtil coll() {
        // Fetches the current CollectionUtil on every call rather than keeping one in a field.
        return CollectionUtil.current();
    }

}
