package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.IType;
import org.pfsw.odem.TypeClassification;

/**
 * A class (or interface, enum, annotation) of a package in a container, named by its full name,
 * e.g. "a.b.C$D". Its data (kind, superclass, interfaces, dependencies) is filled in by its class
 * initializer when it is loaded.
 */
public class ClassInformation extends AModelObject implements IAnalyzableElement, IType, Comparable<ClassInformation> {

    private static final ClassInformation[] EMPTY_ARRAY = new ClassInformation[0];

    private enum State {
        UNINITIALIZED, ANALYZING, COMPLETE, NOT_FOUND
    }

    public static ClassInformation[] collectionToArray(Collection classInfos) {
        return (ClassInformation[]) classInfos.toArray(new ClassInformation[classInfos.size()]);
    }

    /**
     * @return the package part of a full class name, "" in the default package
     */
    static String packageNameOf(String className) {
        int index = className.lastIndexOf('.');
        return index < 0 ? "" : className.substring(0, index);
    }

    private final String className;
    private final ClassPackage classPackage;
    private volatile State state = State.UNINITIALIZED;
    private IClassInitializer classInitializer = null;
    private TypeClassification classification = TypeClassification.UNKNOWN;
    private int modifiers = 0;
    private ClassFileVersion classFileVersion = null;
    private final List<ClassInformationDependency> dependencies = new ArrayList<ClassInformationDependency>();
    private final List<ClassInformation> referredClasses = new ArrayList<ClassInformation>();
    private ClassInformation superClass = null;
    /** Extended interfaces for an interface, implemented ones for a class. */
    private final List<ClassInformation> interfaces = new ArrayList<ClassInformation>();
    private boolean innerClass = false;
    private boolean withMainMethod = false;

    public ClassInformation(String className, ClassPackage classPackage) {
        super();
        this.className = className;
        this.classPackage = classPackage;
    }

    // === names and location ===

    public String getClassName() {
        return className;
    }

    @Override
    public String getName() {
        return getClassName();
    }

    /**
     * @return the class name without the package, e.g. "C$D" for "a.b.C$D"
     */
    public String getJustClassName() {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public String getPackageName() {
        return getClassPackage().getName();
    }

    /**
     * @return the path of the class file in its container, e.g. "a/b/C$D.class"
     */
    public String getClassFileName() {
        return className.replace('.', '/') + ".class";
    }

    public ClassPackage getClassPackage() {
        return classPackage;
    }

    public GenericClassContainer getContainer() {
        return getClassPackage().getContainer();
    }

    public String getContainerName() {
        return getContainer().getName();
    }

    @Override
    public Workset getWorkset() {
        return getContainer().getWorkset();
    }

    // === state and loading ===

    public boolean isUninitialized() {
        return state == State.UNINITIALIZED;
    }

    public boolean isComplete() {
        return state == State.COMPLETE;
    }

    public void setStateAnalyzing() {
        state = State.ANALYZING;
    }

    public void setStateComplete() {
        state = State.COMPLETE;
    }

    public void setStateNotFound() {
        state = State.NOT_FOUND;
    }

    public void setClassInitializer(IClassInitializer initializer) {
        classInitializer = initializer;
    }

    /**
     * Lets the class initializer fill in this class while it is uninitialized. Callers on other
     * threads wait until the running initialization has finished.
     */
    public synchronized void loadIfNecessary() {
        if (isUninitialized() && classInitializer != null) {
            classInitializer.initializeClass(this);
        }
    }

    // === kind, modifiers, version ===

    public TypeClassification getClassification() {
        return classification;
    }

    public void setClassification(TypeClassification newValue) {
        classification = newValue;
    }

    public void beClassType() {
        setClassification(TypeClassification.CLASS);
    }

    public void beInterfaceType() {
        setClassification(TypeClassification.INTERFACE);
    }

    public void beEnumType() {
        setClassification(TypeClassification.ENUM);
    }

    public void beAnnotationType() {
        setClassification(TypeClassification.ANNOTATION);
    }

    /**
     * @return whether this is an interface or an annotation type
     */
    public boolean isInterface() {
        return classification == TypeClassification.INTERFACE || classification == TypeClassification.ANNOTATION;
    }

    /**
     * @return the modifier bits, as in {@link java.lang.reflect.Modifier}
     */
    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int newValue) {
        modifiers = newValue;
    }

    public ClassFileVersion getClassFileVersion() {
        return classFileVersion;
    }

    public void setClassFileVersion(ClassFileVersion newValue) {
        classFileVersion = newValue;
    }

    public void setWithMainMethod(boolean newValue) {
        withMainMethod = newValue;
    }

    public boolean hasMainMethod() {
        return withMainMethod;
    }

    // === dependencies ===

    public void addDependency(ClassInformationDependency dependency) {
        dependencies.add(dependency);
    }

    /**
     * Adds the class to the directly referred classes unless it is there already.
     */
    public void addReferredClass(ClassInformation classInfo) {
        if (!referredClasses.contains(classInfo)) {
            referredClasses.add(classInfo);
        }
    }

    public boolean refersToClassNamed(String name) {
        for (ClassInformation classInfo : referredClasses) {
            if (classInfo.getClassName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a copy of the directly referred classes, as they are so far
     */
    public List getReferredClasses() {
        return new ArrayList<ClassInformation>(referredClasses);
    }

    /**
     * @return the directly referred classes, as they are so far
     */
    public ClassInformation[] getReferredClassesArray() {
        return collectionToArray(referredClasses);
    }

    @Override
    public ClassInformation[] getAllContainedClasses() {
        return new ClassInformation[] { this };
    }

    /**
     * Loads this class if necessary and tells whether it directly refers to a class of the
     * element.
     */
    @Override
    public boolean refersTo(IAnalyzableElement element) {
        return classesReferTo(this, element);
    }

    // === hierarchy ===

    public ClassInformation getSuperClass() {
        return superClass;
    }

    public void setSuperClass(ClassInformation newValue) {
        superClass = newValue;
    }

    /**
     * Adds a directly implemented or, for an interface, extended interface unless it is there
     * already.
     */
    public void addInterface(ClassInformation interfaceInfo) {
        if (!interfaces.contains(interfaceInfo)) {
            interfaces.add(interfaceInfo);
        }
    }

    /**
     * @return the interfaces this class directly implements; none for an interface
     */
    public ClassInformation[] getDirectlyImplementedInterfaces() {
        return isInterface() ? EMPTY_ARRAY : collectionToArray(interfaces);
    }

    /**
     * @return the interfaces this interface directly extends; none for a class
     */
    public ClassInformation[] getDirectlyExtendedInterfaces() {
        return isInterface() ? collectionToArray(interfaces) : EMPTY_ARRAY;
    }

    /**
     * @return whether the other class is in the superclass chain of this one
     */
    public boolean isSubclassOf(ClassInformation other) {
        for (ClassInformation current = getSuperClass(); current != null; current = current.getSuperClass()) {
            if (current.equals(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether this is a subclass of the other class, or an interface that extends the
     *         other one directly or through other interfaces
     */
    public boolean isExtensionOf(ClassInformation other) {
        if (isSubclassOf(other)) {
            return true;
        }
        if (isInterface()) {
            for (ClassInformation interfaceInfo : interfaces) {
                if (interfaceInfo.equals(other) || interfaceInfo.isExtensionOf(other)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return whether this class itself declares to implement the interface
     */
    public boolean isDirectImplementorOf(ClassInformation interfaceInfo) {
        return !isInterface() && interfaces.contains(interfaceInfo);
    }

    /**
     * @return whether this class, or one of its superclasses, implements the interface or an
     *         interface that extends it
     */
    public boolean isImplementorOf(ClassInformation interfaceInfo) {
        if (isInterface()) {
            return false;
        }
        for (ClassInformation current = this; current != null; current = current.getSuperClass()) {
            for (ClassInformation implemented : current.interfaces) {
                if (implemented.equals(interfaceInfo) || implemented.isExtensionOf(interfaceInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    // === inner classes ===

    public void setIsInnerClass(boolean newValue) {
        innerClass = newValue;
    }

    public boolean isInnerClass() {
        return innerClass;
    }

    /**
     * @return whether this class is nested in the class of the given full name
     */
    public boolean isInnerClassOf(String otherClassName) {
        return className.startsWith(otherClassName + "$");
    }

    public boolean isInnerClassOf(ClassInformation other) {
        return isInnerClassOf(other.getClassName());
    }

    /**
     * @return whether the class of the given full name is nested in this class
     */
    public boolean isContainerClassOf(String otherClassName) {
        return otherClassName.startsWith(className + "$");
    }

    // === model ===

    /**
     * Orders by class name, then by container name.
     */
    @Override
    public int compareTo(ClassInformation other) {
        int result = getClassName().compareTo(other.getClassName());
        if (result == 0) {
            result = getContainerName().compareTo(other.getContainerName());
        }
        return result;
    }

    /**
     * Starts and finishes the type.
     */
    @Override
    public boolean apply(AModelObjectVisitor visitor) {
        if (!visitor.startType(this)) {
            return false;
        }
        return visitor.finishType(this);
    }
}
