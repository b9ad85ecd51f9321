package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named model of the software components of a workset.
 */
public class ComponentModel {

    private final String name;
    private final Workset workset;
    private final List<SoftwareComponent> components = new ArrayList<SoftwareComponent>();

    public ComponentModel(String name, Workset workset) {
        super();
        this.name = name;
        this.workset = workset;
    }

    public String getName() {
        return name;
    }

    public void addComponent(SoftwareComponent component) {
        components.add(component);
    }

    /**
     * @return the top level components, never <code>null</code>
     */
    public SoftwareComponent[] getComponents() {
        return components.toArray(new SoftwareComponent[components.size()]);
    }
}
