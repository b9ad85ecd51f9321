package org.pf.tools.cda.base.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.INamespace;

/**
 * A package of classes within one container. The default package has the name "".
 */
public class ClassPackage extends AModelObject implements IAnalyzableElement, INamespace {

    private final String name;
    private final GenericClassContainer container;
    private final Map<String, ClassInformation> classes = new LinkedHashMap<String, ClassInformation>();

    public ClassPackage(String name, GenericClassContainer container) {
        super();
        this.name = name;
        this.container = container;
    }

    @Override
    public String getName() {
        return name;
    }

    public GenericClassContainer getContainer() {
        return container;
    }

    public String getContainerName() {
        return getContainer().getName();
    }

    @Override
    public Workset getWorkset() {
        return getContainer().getWorkset();
    }

    /**
     * Returns the class of the given full name in this package, which is added if it is not
     * there yet.
     */
    public synchronized ClassInformation createClassInfo(String className) {
        ClassInformation classInfo = classes.get(className);
        if (classInfo == null) {
            classInfo = new ClassInformation(className, this);
            classes.put(className, classInfo);
        }
        return classInfo;
    }

    /**
     * @return the class of the given full name or <code>null</code> if this package has none
     */
    protected synchronized ClassInformation findClassInfo(String className) {
        return classes.get(className);
    }

    /**
     * @return the classes of this package in the order they were added
     */
    public synchronized ClassInformation[] getClassInfos() {
        return ClassInformation.collectionToArray(classes.values());
    }

    @Override
    public ClassInformation[] getAllContainedClasses() {
        return getClassInfos();
    }

    @Override
    public boolean refersTo(IAnalyzableElement element) {
        return classesReferTo(this, element);
    }

    /**
     * Starts the namespace, applies the visitor to each class and finishes the namespace.
     */
    @Override
    public boolean apply(AModelObjectVisitor visitor) {
        if (!visitor.startNamespace(this)) {
            return false;
        }
        for (ClassInformation classInfo : getClassInfos()) {
            if (!classInfo.apply(visitor)) {
                return false;
            }
        }
        return visitor.finishNamespace(this);
    }
}
