package org.pf.tools.cda.base.model;

/**
 * The major and minor version of a class file.
 */
public class ClassFileVersion {

    private final int major;
    private final int minor;

    public ClassFileVersion(int major, int minor) {
        super();
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
