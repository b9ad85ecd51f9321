package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The class containers of a workset in classpath order. Classes that none of them holds are kept
 * in the space's own not-found container.
 */
public class ClassSpace implements IClassSpace {

    private static final String NOT_FOUND_CONTAINER_NAME = "<not found>";

    private final List<GenericClassContainer> containers = new ArrayList<GenericClassContainer>();
    private final GenericClassContainer notFoundContainer;

    public ClassSpace(Workset workset) {
        super();
        notFoundContainer = new NotFoundContainer(NOT_FOUND_CONTAINER_NAME, workset);
    }

    public synchronized void addClassContainer(GenericClassContainer container) {
        containers.add(container);
    }

    public synchronized boolean contains(GenericClassContainer container) {
        return containers.contains(container);
    }

    /**
     * @return the first container of the given name or <code>null</code> if there is none
     */
    public synchronized GenericClassContainer findContainerNamed(String containerName) {
        for (GenericClassContainer container : containers) {
            if (container.getName().equals(containerName)) {
                return container;
            }
        }
        return null;
    }

    /**
     * @return the containers in classpath order, without the not-found container
     */
    public synchronized GenericClassContainer[] getClassContainers() {
        return GenericClassContainer.collectionToArray(containers);
    }

    /**
     * Returns the class from the first container that holds it. A class that no container holds
     * is found in, or added to, the not-found container and marked as not found.
     * 
     * @return <code>null</code> only for a null or empty name
     */
    @Override
    public ClassInformation getClassInfo(String className) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        for (GenericClassContainer container : getClassContainers()) {
            ClassInformation classInfo = container.findClassInfo(className);
            if (classInfo != null) {
                return classInfo;
            }
        }
        ClassPackage classPackage = notFoundContainer.findOrCreatePackage(ClassInformation.packageNameOf(className), true);
        ClassInformation classInfo = classPackage.createClassInfo(className);
        classInfo.setStateNotFound();
        return classInfo;
    }

    /**
     * Holds the classes that no container of the space holds; no file is behind it.
     */
    private static class NotFoundContainer extends GenericClassContainer {

        NotFoundContainer(String name, Workset workset) {
            super(name, workset);
        }

        @Override
        public boolean isNotFoundContainer() {
            return true;
        }
    }
}
