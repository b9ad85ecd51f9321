/*
 * Base for the dependency information of one analyzed element, whether a class, package or
 * container. It stores the workset, a creation timestamp and the array of all referred class
 * nodes; subclasses supply name, analyzed element and direct references. All referred classes come
 * from the nodes, direct ones from the subclass, and indirect ones are all minus direct. The
 * package and container queries map those class arrays through collectPackages or
 * collectContainers, and the filter variants run the class arrays through Functions before
 * mapping. Equality depends on runtime class, timestamp and name together.
 */
package org.pf.tools.cda.core.dependency.analyzer.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.pf.application.ApplicationContext;
import org.pf.logging.Logger;
import org.pf.tools.cda.base.global.Functions;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilterCollection;
import org.pf.util.CollectionUtil;

public abstract class DependencyInfo {

    // -------------------------------------------------------------
    // Properties: timestamp
    // -------------------------------------------------------------

    private Long timestamp = null;

    protected Long getTimestamp() {
        return timestamp;
    }

    protected void setTimestamp(Long newValue) {
        timestamp = newValue;
    }

    // -------------------------------------------------------------
    // Properties: workset
    // -------------------------------------------------------------

    private Workset workset = null;

    protected void setWorkset(Workset newValue) {
        workset = newValue;
    }

    // -------------------------------------------------------------
    // Properties: referredClassesNodes
    // -------------------------------------------------------------

    private DependencyClassNode[] referredClassesNodes = null;

    protected DependencyClassNode[] getReferredClassesNodes() {
        return referredClassesNodes;
    }

    protected void setReferredClassesNodes(DependencyClassNode[] newValue) {
        referredClassesNodes = newValue;
    }

    // -------------------------------------------------------------
    // Properties: analyzingTime - record for analyzing time in ms
    // -------------------------------------------------------------

    private long analyzingTime = 0;

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    protected DependencyInfo(Workset aWorkset,
            DependencyClassNode[]  refNodes) {
        super();
        setWorkset(aWorkset);
        // The creation time in milliseconds takes part in equals and hashCode, so two infos for
        // the same name made at different times are not equal.
        setTimestamp(new Long(System.currentTimeMillis()));
        // Stored before any subclass constructor body runs, which ClassBundleDependencyInfo needs
        // because it trims this array during construction.
        setReferredClassesNodes(refNodes);
    }

    // -------------------------------------------------------------
    // abstract methods
    // -------------------------------------------------------------
    public abstract String getName();

    /**
     * Subclasses compute this in their own way: a class info reads its class's referred classes, a
     * bundle gathers them from its member classes.
     */
    public abstract ClassInformation[] getDirectlyReferredClasses();

    public abstract IAnalyzableElement getAnalyzedElement();

    protected abstract String nameOfClass();

    public ClassInformation[] getAllReferredClasses() {
        // Throws NullPointerException if the node array is null; the result has the same length
        // and order as the node array.
        ClassInformation[] classes = new ClassInformation[getReferredClassesNodes().length];
        for (int i=0; i<classes.length; i++) {
            classes[i] = getReferredClassesNodes()[i].getClassInfo();
        }
        return classes;
    }

    // -------------------------------------------------------------
    // - ClassInformations -
    // -------------------------------------------------------------

    public ClassInformation[] getAllReferredClasses(StringFilterCollection filter) {
        ClassInformation[] classes = getAllReferredClasses();
        // A null filter returns the unfiltered array; the other filter variants hand the filter to
        // applyFilterOnClasses as given.
        if (filter == null) {
            return classes;
        } else {
            return func().applyFilterOnClasses(classes, filter);
        }
    }

    // -------------------------------------------------------------
    // - ClassInformations -
    // -------------------------------------------------------------

    public ClassInformation[] getDirectlyReferredClasses(StringFilterCollection filter) {
        ClassInformation[] classes = getDirectlyReferredClasses();
        return func().applyFilterOnClasses(classes, filter);
    }

    // -------------------------------------------------------------
    // - ClassInformations -
    // -------------------------------------------------------------

    public ClassInformation[] getIndirectlyReferredClasses() {

        ClassInformation[] allClasses = getAllReferredClasses();

        ClassInformation[] directClasses = getDirectlyReferredClasses();

        // Removes the direct classes from all referred classes; for example all {A, B, C} and
        // direct {A} give {B, C}.
        return (ClassInformation[])util().copyWithout(allClasses, directClasses);
    }

    // -------------------------------------------------------------
    // - ClassInformations -
    // -------------------------------------------------------------

    public ClassInformation[] getIndirectlyReferredClasses(StringFilterCollection filter) {
        ClassInformation[] classes = getIndirectlyReferredClasses();
        return func().applyFilterOnClasses(classes, filter);
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getAllReferredPackages() {
        // Each package is listed once, however many referred classes it holds.
        return collectPackages(getAllReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getAllReferredPackages(StringFilterCollection filter) {
        // The filter acts on classes before they are mapped, so a package appears when at least
        // one of its classes passes; the container and indirect variants below work the same way.
        return collectPackages(getAllReferredClasses(filter));
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getAllReferredContainers() {
        return collectContainers(getAllReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getAllReferredContainers(StringFilterCollection filter) {
        return collectContainers(getAllReferredClasses(filter));
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getDirectlyReferredPackages() {
        return collectPackages(getDirectlyReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getDirectlyReferredPackages(StringFilterCollection filter) {
        return collectPackages(getDirectlyReferredClasses(filter));
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getDirectlyReferredContainers() {
        // Containers of the direct references, each listed once; classes with no container are
        // logged and left out.
        return collectContainers(getDirectlyReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getDirectlyReferredContainers(StringFilterCollection filter) {
        return collectContainers(getDirectlyReferredClasses(filter));
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getIndirectlyReferredPackages() {
        return collectPackages(getIndirectlyReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Package -
    // -------------------------------------------------------------

    public ClassPackage[] getIndirectlyReferredPackages(StringFilterCollection filter) {
        return collectPackages(getIndirectlyReferredClasses(filter));
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getIndirectlyReferredContainers() {
        // Containers holding only indirect references, that is classes reached through other
        // classes but not referred to directly.
        return collectContainers(getIndirectlyReferredClasses());
    }

    // -------------------------------------------------------------
    // - Name of Container -
    // -------------------------------------------------------------

    public GenericClassContainer[] getIndirectlyReferredContainers(StringFilterCollection filter) {
        return collectContainers(getIndirectlyReferredClasses(filter));
    }

    public Workset getWorkset() {
        return workset;
    }

    // -------------------------------------------------------------
    // Properties: analyzingTime - record for analyzing time in ms
    // -------------------------------------------------------------

    public long getAnalyzingTime() {
        // Zero until setAnalyzingTime is called; nothing in this class measures the time.
        return analyzingTime;
    }
    public void setAnalyzingTime(long newValue) {
        analyzingTime = newValue;
    }

    // -------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so a PackageDependencyInfo never equals a
        // ContainerDependencyInfo even with matching name and timestamp.
        if (this.getClass().equals(obj.getClass())) {
            DependencyInfo other = (DependencyInfo) obj;

            // The timestamp is compared first and then the name; both must match.
            if (this.getTimestamp().equals(other.getTimestamp())) {
                return getName().equals(other.getName());
            } else {
                return false;
            }
        } else
            return false;
    }

    public int hashCode() {
        // XOR of the name and timestamp hashes, built from the same two fields equals compares.
        return getName().hashCode() ^ getTimestamp().hashCode();
    }

    protected ClassPackage[] collectPackages(ClassInformation[] classes) {

        // A HashSet keeps one entry when several classes share a package; the result follows the
        // set's iteration order, not the order of the classes.
        Set packages = new HashSet(classes.length);

        for (int i=0; i<classes.length; i++) {
            ClassPackage aPackage = classes[i].getClassPackage();
            // Classes without a package are logged and skipped, so the result can hold fewer
            // packages than there are classes.
            if (aPackage == null) {
                getLogger().logWarning(classes[i].getClassName()+" has no package!");
            } else {
                packages.add(aPackage);
            }
        }

        return toPackageArray(packages);
    }


    protected GenericClassContainer[] collectContainers(ClassInformation[] classes) {

        Set containers = new HashSet(classes.length);

        for (int i=0; i<classes.length; i++) {
            GenericClassContainer aContainer = classes[i].getContainer();
            // Classes without a container are logged and skipped in the same way as in
            // collectPackages.
            if (aContainer == null) {
                getLogger().logWarning(classes[i].getClassName()+" has no container!");
            } else {
                containers.add(aContainer);
            }
        }

        return toContainerArray(containers);
    }


    // -------------------------------------------------------------
    // helpers
    // -------------------------------------------------------------

    protected DependencyClassNode findClassNode(ClassInformation classInfo) {
        // Searches the referred nodes stored in this object.
        return findClassNodeIn(classInfo, getReferredClassesNodes());
    }

    protected DependencyClassNode findClassNodeIn(ClassInformation classInfo,
                                                DependencyClassNode[] refNodes) {
        // Linear search that returns the first node holding an equal class info, or null when none
        // matches; each lookup costs time in proportion to the array length.
        for (int i=0; i<refNodes.length; i++) {
            if (refNodes[i].holdsClassInfo(classInfo)) {
                return refNodes[i];
            }
        }
        return null;
    }



    protected GenericClassContainer[] toContainerArray(Collection containers) {
        return GenericClassContainer.collectionToArray(containers);
    }

    protected ClassPackage[] toPackageArray(Collection packages) {
        // The target array is sized to the collection, so toArray fills it and returns it.
        return (ClassPackage[]) packages.toArray( new ClassPackage[packages.size()] );
    }

    protected ClassInformation[] toClassInfoArray(Collection classInfos) {
        return (ClassInformation[]) classInfos.toArray(new ClassInformation[classInfos.size()]);
    }

    // -------------------------------------------------------------
    // support classes
    // -------------------------------------------------------------

    protected Logger getLogger() {
        // Asks the current application context for its logger on every call.
        return ApplicationContext.current().getLogger();
    }

    protected CollectionUtil util() {
        return CollectionUtil.current();
    }

    protected Functions func() {
        return Functions.instance();
    }

    // -------------------------------------------------------------
    // Inspect (Debugging)
    // -------------------------------------------------------------

    /** Returns a short description of this object for debugging */
    protected String inspectString() {
        // For a package info named org.pf this yields "PackageDependencyInfo(org.pf)".
        StringBuffer buffer = new StringBuffer(80);
        buffer.append( nameOfClass() );
        buffer.append("(");
        buffer.append( getName() );
        buffer.append(")");
        return buffer.toString();
    }

}
