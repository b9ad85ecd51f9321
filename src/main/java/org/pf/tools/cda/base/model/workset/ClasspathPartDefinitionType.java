package org.pf.tools.cda.base.model.workset;

/**
 * The kinds of classpath parts a workset can hold.
 */
public enum ClasspathPartDefinitionType {
    /** Jar and zip files or directories with class files. */
    BINARIES,
    /** ODEM XML files that describe containers. */
    ODEM_XML
}
