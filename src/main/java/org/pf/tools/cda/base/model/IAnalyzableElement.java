package org.pf.tools.cda.base.model;

/**
 * An element of a workset whose dependencies can be analysed: a class, a package, a container or
 * the workset itself.
 */
public interface IAnalyzableElement {

    String getName();

    Workset getWorkset();

    ClassInformation[] getAllContainedClasses();

    /**
     * @return whether one of this element's classes directly refers to a class of the other
     *         element that is not one of this element's own classes
     */
    boolean refersTo(IAnalyzableElement element);
}
