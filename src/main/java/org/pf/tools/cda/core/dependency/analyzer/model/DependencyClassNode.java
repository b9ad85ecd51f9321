/*
 * Graph node for one class: it wraps a ClassInformation and forwards name, package, workset and
 * direct references to it. Equality, hash code and ordering all go by that class information, so
 * two nodes for equal class infos count as the same node in lists, sets and sorted collections.
 * The prerequisites list inherited from DependencyNode is handed out as an array by prerequisites.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.util.StringUtil;

public class DependencyClassNode extends DependencyNode implements Comparable {

    // -------------------------------------------------------------
    // Properties: classInfo
    // -------------------------------------------------------------

    private ClassInformation classInfo = null;

    public ClassInformation getClassInfo() {
        return classInfo;
    }

    protected void setClassInfo(ClassInformation newValue) {
        this.classInfo = newValue;
    }

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    public DependencyClassNode(ClassInformation classInfo) {
        // No null check; every forwarding method, equals, hashCode and compareTo dereference this
        // value.
        setClassInfo(classInfo);
    }

    // -------------------------------------------------------------
    // forwarding to ClassInfo
    // -------------------------------------------------------------

    public String getClassName() {
        return getClassInfo().getClassName();
    }
    public String getJustClassName() {
        return getClassInfo().getJustClassName();
    }

    public ClassPackage getClassPackage() {
        return getClassInfo().getClassPackage();
    }
    public String getPackageName() {
        return getClassInfo().getPackageName();
    }

    public ClassInformation[] getDirectlyReferredClasses() {
        return getClassInfo().getReferredClassesArray();
    }

    /**
     * Returns a new array in the order the prerequisites were added.
     */
    public  DependencyClassNode[] prerequisites() {
        DependencyClassNode[] array = new DependencyClassNode[getPrerequisites().size()];
        getPrerequisites().toArray(array);
        return array;
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    public boolean holdsClassInfo(ClassInformation classInformation) {
        return getClassInfo().equals(classInformation);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Two nodes are equal when their class infos are; for any other kind of object the
        // inherited equality decides.
        if (obj instanceof DependencyClassNode) {
            return getClassInfo().equals(((DependencyClassNode)obj).getClassInfo());
        }
        return super.equals(obj);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Matches equals between nodes, since both use only the class information.
        return getClassInfo().hashCode();
    }

    // -------------------------------------------------------------
    // Comparable
    // -------------------------------------------------------------

    public int compareTo(Object obj) {
        // The cast runs first, so a non-node argument throws ClassCastException; order between
        // nodes follows ClassInformation.compareTo.
        return getClassInfo().compareTo(((DependencyClassNode)obj).getClassInfo());
    }

    public Workset getWorkset() {
        return getClassInfo().getWorkset();
    }

    public String toString() {
        return "DependencyClassNode: "+getClassName();
    }

    // -------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------

    protected StringUtil str() {
        return StringUtil.instance();
    }

}
