package org.pf.tools.cda.base.model;

/**
 * The classes of a workset, looked up by name.
 */
public interface IClassSpace {

    /**
     * @return the class of the given full name (e.g. "a.b.C$D")
     */
    ClassInformation getClassInfo(String className);
}
