/*
 * Pairs one class information object with a text of formatted code for that class. The class is
 * set at construction through a protected setter, while the code text starts as null and is filled
 * in later through the public setter, so readers must allow for null until then.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;

public class DecompiledCode {

    // -------------------------------------------------------------
    // Properties: classInfo
    // -------------------------------------------------------------

    private ClassInformation classInfo = null;

    public ClassInformation getClassInfo() {
        return classInfo;
    }

    /**
     * Protected, so after construction only this class, subclasses and the package can change
     * which class the code belongs to.
     */
    protected void setClassInfo(ClassInformation newValue) {
        this.classInfo = newValue;
    }

    // -------------------------------------------------------------
    // Properties: formattedCode
    // -------------------------------------------------------------

    private String formattedCode = null;

    public String getFormattedCode() {
        return formattedCode;
    }

    public void setFormattedCode(String newValue) {
        formattedCode = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    /** Creates a new DecompiledCode object for the given classInfo.
     * 
     * @param classInfo
     */
    public DecompiledCode(ClassInformation classInfo) {
        setClassInfo(classInfo);
    }

}
