/*
 * Dependency information for one class, wrapping that class's DependencyClassNode. Name, analyzed
 * element and direct references all come from the node, while the inherited referred nodes hold
 * the full set passed in at construction. A null node is rejected in the constructor, so objects
 * built through it always have a node to dereference.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;

public class ClassDependencyInfo extends DependencyInfo {

    // -------------------------------------------------------------
    // "self" reference
    // -------------------------------------------------------------

    private static final String CLASS_NAME = "ClassDependencyInfo";

    // -------------------------------------------------------------
    // Properties: analyzedClass
    // -------------------------------------------------------------

    private DependencyClassNode analyzedClass = null;

    protected void setAnalyzedClass(DependencyClassNode newValue) {
        this.analyzedClass = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public ClassDependencyInfo(Workset aWorkset,
            DependencyClassNode analyzedClass,
            DependencyClassNode[]  refNodes) {
        super(aWorkset, refNodes);
        // The superclass constructor has already stored workset, timestamp and referred nodes when
        // this check throws.
        if (analyzedClass == null) {
            throw new IllegalArgumentException("analyzedClass must not be null!");
        }
        setAnalyzedClass(analyzedClass);
    }

    public String getName() {
        return getAnalyzedClass().getClassName();
    }

    public DependencyClassNode getAnalyzedClass() {
        return analyzedClass;
    }

    /**
     * Direct references come straight from the class information's referred-classes array and are
     * not matched against the referred nodes.
     */
    public ClassInformation[] getDirectlyReferredClasses() {
        return getAnalyzedClass().getDirectlyReferredClasses();
    }

    public IAnalyzableElement getAnalyzedElement() {
        return getAnalyzedClass().getClassInfo();
    }

    /**
     * Supplies the prefix that inspectString puts in front of the name.
     */
    protected String nameOfClass() {
        return CLASS_NAME;
    }

}
