package org.pf.tools.cda.base.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.pf.tools.cda.xpi.AModelObjectVisitor;

/**
 * Base of the model objects a visitor can walk through.
 */
public abstract class AModelObject {

    /**
     * Walks the visitor through this object and the objects below it.
     * 
     * @return <code>false</code> when a step of the visitor stopped the walk
     */
    public abstract boolean apply(AModelObjectVisitor visitor);

    /**
     * Whether one of the owner's classes, loaded on demand, directly refers to a class of the
     * other element that is not one of the owner's own classes.
     */
    protected boolean classesReferTo(IAnalyzableElement owner, IAnalyzableElement other) {
        if (other == null || other == owner) {
            return false;
        }
        ClassInformation[] ownClasses = owner.getAllContainedClasses();
        Set<ClassInformation> targets = new HashSet<ClassInformation>(Arrays.asList(other.getAllContainedClasses()));
        targets.removeAll(Arrays.asList(ownClasses));
        if (targets.isEmpty()) {
            return false;
        }
        for (ClassInformation classInfo : ownClasses) {
            classInfo.loadIfNecessary();
            for (ClassInformation referredClass : classInfo.getReferredClassesArray()) {
                if (targets.contains(referredClass)) {
                    return true;
                }
            }
        }
        return false;
    }
}
