/*
 * Base for dependency information about a group of classes, such as a package or a container. A
 * subclass names its own classes through getContainedClasses and then calls
 * initDirectlyReferredClasses with the class nodes, which gathers the direct references of each
 * own class, drops references back into the group and stores the rest. removeClassesOfThisPackage
 * takes the group's own nodes out of the inherited referred-node array. Both calls belong in the
 * subclass constructor, after the state that getContainedClasses reads has been set.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import java.util.Collection;
import java.util.HashSet;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;

public abstract class ClassBundleDependencyInfo extends DependencyInfo  {

    // -------------------------------------------------------------
    // Directly referred classes
    // -------------------------------------------------------------

    private ClassInformation[] directRefClasses = null;

    protected ClassInformation[] getDirectRefClasses() {
        return directRefClasses;
    }

    protected void setDirectRefClasses(ClassInformation[] newValue) {
        directRefClasses = newValue;
    }


    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    protected ClassBundleDependencyInfo(Workset aWorkset, DependencyClassNode[] refNodes) {
        super(aWorkset, refNodes);

    }

    public ClassInformation[] getDirectlyReferredClasses() {
        return getDirectRefClasses();
    }

    protected abstract ClassInformation[] getContainedClasses();

    /**
     * Goes through getContainedClasses, so the subclass's analyzed element must already be stored
     * when this runs.
     */
    protected void initDirectlyReferredClasses(DependencyClassNode[] allClassNodes) {
        initDirectlyReferredClasses(allClassNodes, getContainedClasses());
    }

    protected void initDirectlyReferredClasses(DependencyClassNode[] allClassNodes, ClassInformation[] ownClasses) {

        // A HashSet merges a class referred to by several own classes into a single entry.
        Collection directlyReferredClasses = new HashSet();

        for (int i=0; i<ownClasses.length; i++) {
            DependencyClassNode dependencyNode = findClassNodeIn(ownClasses[i], allClassNodes);
            // An own class with no matching node is logged as a warning and skipped, so the rest
            // of the group is still collected.
            if (dependencyNode == null) {
                getLogger().logWarning("Referred class '"+ownClasses[i].getClassName()+"' not found");
            } else {
                // add the direct dependencies to the resulting list
                util().addAll(directlyReferredClasses, dependencyNode.getDirectlyReferredClasses());
            }
        }

        // make result an array
        ClassInformation[] refClasses = toClassInfoArray(directlyReferredClasses);

        // remove 'self-referrals' (aka "Diddl-Referrals")
        refClasses = (ClassInformation[])util().copyWithout( refClasses, ownClasses );

        // The stored array leaves out the group's own classes: own classes A and B, with A
        // referring to B and C, give just C.
        setDirectRefClasses(refClasses);
    }

    /**
     * Takes the given nodes out of the inherited referred nodes, so the group's own classes do not
     * appear among its all or indirect references.
     */
    protected void removeClassesOfThisPackage(DependencyClassNode[] containedNodes) { 
        DependencyClassNode[] classNodes = getReferredClassesNodes();

        classNodes = (DependencyClassNode[])util().copyWithout(classNodes, containedNodes);

        setReferredClassesNodes( classNodes );
    }

}
