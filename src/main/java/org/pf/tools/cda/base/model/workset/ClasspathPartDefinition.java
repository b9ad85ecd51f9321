package org.pf.tools.cda.base.model.workset;

/**
 * One part of a workset's classpath: a file, a directory, a file pattern or an Eclipse project
 * classpath file, possibly with ${variables} in it.
 */
public class ClasspathPartDefinition {

    private static final String ECLIPSE_CLASSPATH_FILENAME = ".classpath";

    private final String definition;
    private ClasspathPartDefinitionType type = ClasspathPartDefinitionType.BINARIES;
    private String supplementaryData = null;

    public ClasspathPartDefinition(String definition) {
        super();
        this.definition = definition;
    }

    public String getDefinition() {
        return definition;
    }

    public ClasspathPartDefinitionType getType() {
        return type;
    }

    public void setType(ClasspathPartDefinitionType newValue) {
        type = newValue;
    }

    public String getSupplementaryData() {
        return supplementaryData;
    }

    public void setSupplementaryData(String newValue) {
        supplementaryData = newValue;
    }

    public boolean hasSupplementaryData() {
        return supplementaryData != null;
    }

    /**
     * @return whether the definition holds a wildcard ('*' or '?')
     */
    public boolean isPattern() {
        return definition != null && (definition.indexOf('*') >= 0 || definition.indexOf('?') >= 0);
    }

    /**
     * @return whether the definition names an Eclipse project's .classpath file
     */
    public boolean isEclipseProjectClasspath() {
        return definition != null && definition.endsWith(ECLIPSE_CLASSPATH_FILENAME);
    }
}
