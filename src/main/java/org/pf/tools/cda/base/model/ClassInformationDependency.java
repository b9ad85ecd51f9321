/*
 * Records one classified dependency from a source class to a target class. All three fields are
 * final and set once by the constructor, so an instance never changes after creation.
 */
package org.pf.tools.cda.base.model;

import org.pfsw.odem.DependencyClassification;

/**
 * A classified dependency of one class on another.
 */
public class ClassInformationDependency {

    private final ClassInformation fromClass;
    private final ClassInformation toClass;
    private final DependencyClassification classification;

    public ClassInformationDependency(ClassInformation fromClass, ClassInformation toClass,
            DependencyClassification classification) {
        super();
        this.fromClass = fromClass;
        this.toClass = toClass;
        this.classification = classification;
    }
}
