package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pf.tools.cda.base.model.workset.ContainerInfo;
import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.IContainer;

/**
 * A named container of class packages within a workset.
 */
public abstract class GenericClassContainer extends AModelObject implements IAnalyzableElement, IContainer {

    public static GenericClassContainer[] collectionToArray(Collection containers) {
        return (GenericClassContainer[]) containers.toArray(new GenericClassContainer[containers.size()]);
    }

    private final String name;
    private final Workset workset;
    private final Map<String, ClassPackage> packages = new LinkedHashMap<String, ClassPackage>();

    protected GenericClassContainer(String name, Workset workset) {
        super();
        this.name = name;
        this.workset = workset;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Workset getWorkset() {
        return workset;
    }

    /**
     * @return whether this container holds the classes that were found in no other container
     */
    public abstract boolean isNotFoundContainer();

    /**
     * @return whether a container info of the workset's classpath, whose name suffix ends this
     *         container's name, marks it as a third-party library
     */
    public boolean isThirdPartyLibrary() {
        for (ContainerInfo info : getWorkset().getClasspathMetadata().getContainerMetaInfo()) {
            if (info.getThirdPartyFlag() && getName().endsWith(info.getNameSuffix())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the package of the given name. If there is none, a new one is added when create
     * is true, otherwise <code>null</code> is returned.
     */
    public synchronized ClassPackage findOrCreatePackage(String packageName, boolean create) {
        ClassPackage classPackage = packages.get(packageName);
        if (classPackage == null && create) {
            classPackage = new ClassPackage(packageName, this);
            packages.put(packageName, classPackage);
        }
        return classPackage;
    }

    /**
     * @return the packages in the order they were added
     */
    protected synchronized ClassPackage[] getPackages() {
        return packages.values().toArray(new ClassPackage[packages.size()]);
    }

    protected synchronized void removeAllPackages() {
        packages.clear();
    }

    /**
     * @return the class of the given full name if this container holds it, otherwise
     *         <code>null</code>
     */
    protected ClassInformation findClassInfo(String className) {
        ClassPackage classPackage = findOrCreatePackage(ClassInformation.packageNameOf(className), false);
        if (classPackage == null) {
            return null;
        }
        return classPackage.findClassInfo(className);
    }

    @Override
    public ClassInformation[] getAllContainedClasses() {
        List<ClassInformation> classes = new ArrayList<ClassInformation>();
        for (ClassPackage classPackage : getPackages()) {
            for (ClassInformation classInfo : classPackage.getClassInfos()) {
                classes.add(classInfo);
            }
        }
        return ClassInformation.collectionToArray(classes);
    }

    @Override
    public boolean refersTo(IAnalyzableElement element) {
        return classesReferTo(this, element);
    }

    /**
     * Starts the container, applies the visitor to each package and finishes the container.
     */
    @Override
    public boolean apply(AModelObjectVisitor visitor) {
        if (!visitor.startContainer(this)) {
            return false;
        }
        for (ClassPackage classPackage : getPackages()) {
            if (!classPackage.apply(visitor)) {
                return false;
            }
        }
        return visitor.finishContainer(this);
    }
}
