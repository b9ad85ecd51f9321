/*
 * Holds one component of a component model: a name and workset fixed at construction, an optional
 * description, container infos, package patterns and sub-components. The container and
 * sub-component lists only append, so they keep insertion order and duplicates. Readers get an
 * unmodifiable view of the container infos, a new array of the sub-components, and the pattern
 * collection itself.
 */
package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pf.text.StringPatternCollection;
import org.pf.tools.cda.base.model.workset.ContainerInfo;

/**
 * A component of a component model: described by containers and package patterns, and made of
 * sub-components.
 */
public class SoftwareComponent {

    private final String name;
    private final Workset workset;
    private String description = null;
    private final List<ContainerInfo> containerInfos = new ArrayList<ContainerInfo>();
    private final StringPatternCollection packagePatterns = new StringPatternCollection();
    private final List<SoftwareComponent> components = new ArrayList<SoftwareComponent>();

    public SoftwareComponent(String name, Workset workset) {
        super();
        this.name = name;
        this.workset = workset;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String newValue) {
        description = newValue;
    }

    public void addContainerInfo(ContainerInfo info) {
        containerInfos.add(info);
    }

    /**
     * @return an unmodifiable view of the container infos
     */
    public List<ContainerInfo> getContainerInfoList() {
        return Collections.unmodifiableList(containerInfos);
    }

    public void addPackagePattern(String pattern) {
        packagePatterns.add(pattern);
    }

    /**
     * Returns the field itself, so patterns added through the result change this component.
     */
    public StringPatternCollection getPackagePatterns() {
        return packagePatterns;
    }

    public void addComponent(SoftwareComponent component) {
        components.add(component);
    }

    /**
     * @return the sub-components, never <code>null</code>
     */
    public SoftwareComponent[] getComponents() {
        // Each call builds a new array, so changing it leaves the component's list as it was,
        // though the sub-components themselves are shared.
        return components.toArray(new SoftwareComponent[components.size()]);
    }
}
