package org.pf.tools.cda.base.model.util;

import java.io.File;

/**
 * Describes where the contents of a class container come from. By default that is the file or
 * directory of the given name, and the specification is valid when it exists.
 */
public class ContainerSpecificationElement {

    private String name = null;
    private boolean valid = false;

    /**
     * Calls {@link #init(File)} with the file of the given name, so subclasses decide the
     * validity there.
     */
    public ContainerSpecificationElement(String name) {
        super();
        setName(name);
        init(new File(name));
    }

    public String getName() {
        return name;
    }

    protected void setName(String newValue) {
        name = newValue;
    }

    public boolean isValid() {
        return valid;
    }

    protected void setValid(boolean newValue) {
        valid = newValue;
    }

    /**
     * @return whether the container is described by meta data rather than by class files
     */
    public boolean isMetaData() {
        return false;
    }

    /**
     * The specification is valid when the file exists.
     */
    protected void init(File file) {
        setValid(file.exists());
    }
}
