package org.pf.tools.cda.base.model;

/**
 * Fills in a class's data (kind, superclass, interfaces, dependencies) when the class is loaded.
 */
public interface IClassInitializer {

    /**
     * @return whether the class has been initialized by this call
     */
    boolean initializeClass(ClassInformation classInfo);
}
