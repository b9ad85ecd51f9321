/*
 * Collects dependency cycles found in a workset, each cycle stored as an array of ClassInformation
 * in the order it was added. addDependencyPath appends only non-empty arrays, and numberOfCycles,
 * getCycleAt and isEmpty all read that same list. The list exists from object creation onward and
 * can be swapped through the protected setter.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import java.util.ArrayList;
import java.util.List;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.util.CollectionUtil;

public class CircularDependenciesResult  {

    // -------------------------------------------------------------
    // Properties: workset
    // -------------------------------------------------------------

    private Workset workset = null;

    public Workset getWorkset() {
        return workset;
    }

    protected void setWorkset(Workset newValue) {
        workset = newValue;
    }

    // -------------------------------------------------------------
    // Dependency  paths
    // -------------------------------------------------------------

    /** List of ClassInformation arrays, each one a dependency cycle */

    private List<ClassInformation[]> dependencyPaths = new ArrayList<ClassInformation[]>();

    /**
     * Returns the live list, so an add made by a caller through it also raises numberOfCycles.
     */
    public List<ClassInformation[]> getDependencyPaths() {
        return dependencyPaths;
    }

    protected void setDependencyPaths(List<ClassInformation[]> newValue) {
        dependencyPaths = newValue;
    }


    /** Creates a new result object with the given workset.
     * 
     * @param aWorkset
     */
    public CircularDependenciesResult(Workset aWorkset) {
        super();
        setWorkset(aWorkset);
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    public void addDependencyPath(ClassInformation[] path) {
        // Null and empty paths are dropped, so each stored cycle has at least one class; identical
        // paths are not filtered and are counted twice.
        if (!coll().isNullOrEmpty(path)) {
            getDependencyPaths().add(path);
        }
    }

    public int numberOfCycles() {
        return getDependencyPaths().size();
    }

    /**
     * The index is zero-based in insertion order; an index outside 0 to numberOfCycles() - 1 makes
     * the list throw IndexOutOfBoundsException.
     */
    public ClassInformation[] getCycleAt(int index) {
        return getDependencyPaths().get(index);
    }

    public boolean isEmpty() {
        // True exactly when no path has got past the empty check in addDependencyPath.
        if (numberOfCycles() == 0) {
            return true;
        }
        return false;
    }

    // -------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------

    protected CollectionUtil coll() {
        return CollectionUtil.current();
    }

}
