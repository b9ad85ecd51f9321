/*
 * Dependency information for a class container, built from the container, the nodes of its own
 * classes and the referred nodes. The constructor stores the container first, because
 * initDirectlyReferredClasses reads its classes through getContainedClasses, and then removes the
 * container's own nodes from the referred nodes. Name and analyzed element both come from the
 * container.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;

public class ContainerDependencyInfo extends ClassBundleDependencyInfo {

    // -------------------------------------------------------------
    // "self" reference
    // -------------------------------------------------------------

    private static final String CLASS_NAME = "ContainerDependencyInfo";

    // -------------------------------------------------------------
    // Properties: container
    // -------------------------------------------------------------

    private ClassContainer container = null;

    protected ClassContainer getContainer() {
        return container;
    }

    protected void setContainer(ClassContainer newValue) {
        container = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public ContainerDependencyInfo(Workset aWorkset,
            ClassContainer analyzedContainer,
            DependencyClassNode[] containedNodes,
            DependencyClassNode[] refNodes) {
        super(aWorkset, refNodes);
        // Must come before the next call, which reaches getContainer through getContainedClasses.
        setContainer( analyzedContainer );
        // The referred nodes serve both as the stored node array and as the pool searched for the
        // container's own classes.
        initDirectlyReferredClasses(refNodes);
        removeClassesOfThisPackage(containedNodes);
    }

    public String getName() {
        return getContainer().getName();
    }

    public IAnalyzableElement getAnalyzedElement() {
        return getContainer();
    }

    protected ClassInformation[] getContainedClasses() {
        // Every class of the container counts as its own, so references between them are dropped
        // from the direct references.
        return getContainer().getAllContainedClasses();
    }

    protected String nameOfClass() {
        return CLASS_NAME;
    }


}
