/*
 * Dependency information for one package, built in the same order as the container variant: store
 * the package, gather the direct references of its classes from the referred nodes, then take the
 * package's own nodes out of the stored referred nodes. Unlike the container variant, it rejects a
 * null package before anything reads it.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;

public class PackageDependencyInfo extends ClassBundleDependencyInfo {

    // -------------------------------------------------------------
    // "self" reference
    // -------------------------------------------------------------

    private static final String CLASS_NAME = "PackageDependencyInfo";

    // -------------------------------------------------------------
    // Properties: analyzedPackage
    // -------------------------------------------------------------

    private ClassPackage analyzedPackage = null;

    protected ClassPackage getAnalyzedPackage() {
        return analyzedPackage;
    }

    protected void setAnalyzedPackage(ClassPackage newValue) {
        analyzedPackage = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public PackageDependencyInfo(Workset aWorkset,
            ClassPackage analyzedPackage,
            DependencyClassNode[] containedNodes,
            DependencyClassNode[] refNodes) {
        super(aWorkset, refNodes);
        if (analyzedPackage == null) {
            throw new IllegalArgumentException("analyzedClass must not be null!");
        }
        // Must come before initDirectlyReferredClasses, which reads the package's classes through
        // getContainedClasses.
        setAnalyzedPackage(analyzedPackage);
        initDirectlyReferredClasses(refNodes);
        // After this, the all and indirect references no longer include the package's own classes.
        removeClassesOfThisPackage(containedNodes);
    }

    public String getName() {
        return getAnalyzedPackage().getName();
    }

    public IAnalyzableElement getAnalyzedElement() {
        return getAnalyzedPackage();
    }

    protected ClassInformation[] getContainedClasses() {
        // References between classes of this package are dropped from its direct references.
        return getAnalyzedPackage().getClassInfos();
    }

    protected String nameOfClass() {
        return CLASS_NAME;
    }


}
