/*
 * Node in a dependency graph that keeps two lists, prerequisites and dependants, both created
 * empty in the constructor. addPrerequisiteWithBackLink links two nodes in both directions at
 * once, while the single-sided adders fill one list and skip null and entries already present.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import java.util.ArrayList;
import java.util.List;

public abstract class DependencyNode extends ProcessingState {

    // -------------------------------------------------------------
    // Properties: prerequisites
    // -------------------------------------------------------------

    private List prerequisites = null;

    protected List getPrerequisites() {
        return prerequisites;
    }

    protected void setPrerequisites(List newValue) {
        prerequisites = newValue;
    }

    // -------------------------------------------------------------
    // Properties: dependants
    // -------------------------------------------------------------

    private List dependants = null;

    protected List getDependants() {
        return dependants;
    }

    protected void setDependants(List newValue) {
        dependants = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    protected DependencyNode() {
        setPrerequisites(new ArrayList());
        setDependants(new ArrayList());
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------
    
    public void addPrerequisiteWithBackLink(DependencyNode node) {
        // Adds node to this node's prerequisites and this node to node's dependants; each side
        // skips an entry that is already there.
        if (node != null) {
            addPrerequisite(node);
            node.addDependant(this);
        }
    }

    public void addPrerequisite(DependencyNode node) {
        // contains uses equals, so for class nodes another node with an equal class info counts as
        // a duplicate; the check scans the whole list on each add.
        if (node != null &&
               !getPrerequisites().contains(node)) {
            getPrerequisites().add(node);
        }
    }

    public void addDependant(DependencyNode node) {
        if (node != null &&
               !getDependants().contains(node)) {
            getDependants().add(node);
        }
    }

}
