package org.pf.tools.cda.base.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.pf.bif.lifecycle.IReleasable;
import org.pf.textx.GlobalLocalPlaceholderReplacement;
import org.pf.tools.cda.base.model.processing.IClassInformationProcessor;
import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.util.StringFilterCollection;
import org.pf.tools.cda.base.model.workset.ClasspathMetadata;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.base.model.workset.IWorksetInitializationListener;
import org.pf.tools.cda.base.model.workset.Variables;
import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.IExplorationContext;

/**
 * A named set of classpath parts with its options, variables, filters and component model, and,
 * once initialized, the class space built from the classpath.
 */
public class Workset extends AModelObject
        implements IAnalyzableElement, IExplorationContext, IWorksetInitializationListener, IReleasable {

    /** The name of the empty component model of a new workset. */
    private static final String DEFAULT_COMPONENT_MODEL_NAME = "Default";

    private final String name;
    private String description = null;
    private String filename = null;
    private boolean autoReloadable = false;
    private boolean shortContainerNames = false;
    private boolean dirty = false;
    private final List<ClasspathPartDefinition> classpathParts = new ArrayList<ClasspathPartDefinition>();
    private final ClasspathMetadata classpathMetadata = new ClasspathMetadata();
    private Variables localVariables = new Variables();
    private final StringFilterCollection viewFilters = new StringFilterCollection();
    private final StringFilterCollection ignoreFilters = new StringFilterCollection();
    private ComponentModel componentModel;
    private volatile ClassSpace classSpace;
    private int resolvedClassesCounter = 0;
    private final List<IReleasable> releaseListeners = new ArrayList<IReleasable>();

    public Workset(String name) {
        super();
        this.name = name;
        this.componentModel = new ComponentModel(DEFAULT_COMPONENT_MODEL_NAME, this);
        this.classSpace = new ClassSpace(this);
    }

    // === settings ===

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newValue) {
        description = newValue;
        markDirty();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String newValue) {
        filename = newValue;
    }

    public boolean isAutoReloadable() {
        return autoReloadable;
    }

    /**
     * A null value counts as false.
     */
    public void setAutoReloadable(Boolean newValue) {
        autoReloadable = Boolean.TRUE.equals(newValue);
        markDirty();
    }

    public boolean isShortContainerNamesOn() {
        return shortContainerNames;
    }

    /**
     * A null value counts as false.
     */
    public void setShortContainerNames(Boolean newValue) {
        shortContainerNames = Boolean.TRUE.equals(newValue);
        markDirty();
    }

    /**
     * Marks the workset as saved, with no unsaved changes.
     */
    public void beClean() {
        dirty = false;
    }

    protected void markDirty() {
        dirty = true;
    }

    // === classpath ===

    public void addClasspathPartDefinition(ClasspathPartDefinition definition) {
        classpathParts.add(definition);
        markDirty();
    }

    /**
     * @return an unmodifiable view of the classpath parts in their order
     */
    public Collection<ClasspathPartDefinition> getClasspathParts() {
        return Collections.unmodifiableList(classpathParts);
    }

    public ClasspathPartDefinition[] classpathDefinitions() {
        return classpathParts.toArray(new ClasspathPartDefinition[classpathParts.size()]);
    }

    public ClasspathMetadata getClasspathMetadata() {
        return classpathMetadata;
    }

    // === variables ===

    public Variables getLocalVariables() {
        return localVariables;
    }

    public void setLocalVariables(Variables newValue) {
        localVariables = newValue;
        markDirty();
    }

    /**
     * @return a replacement engine for ${name} placeholders, with the local variables over the
     *         JVM's system properties
     */
    public GlobalLocalPlaceholderReplacement getVariablePool() {
        Map<String, String> globalVariables = new HashMap<String, String>();
        Properties systemProperties = System.getProperties();
        for (String key : systemProperties.stringPropertyNames()) {
            globalVariables.put(key, systemProperties.getProperty(key));
        }
        return new GlobalLocalPlaceholderReplacement(globalVariables, getLocalVariables().asMap());
    }

    // === filters ===

    public void addViewFilter(StringFilter filter) {
        viewFilters.add(filter);
        markDirty();
    }

    public StringFilterCollection getViewFilters() {
        return viewFilters;
    }

    public void addIgnoreFilter(StringFilter filter) {
        ignoreFilters.add(filter);
        markDirty();
    }

    public StringFilterCollection getFollowIgnorePatterns() {
        return ignoreFilters;
    }

    /**
     * @return whether dependencies of the named class are to be followed, i.e. no active ignore
     *         filter matches its name
     */
    public boolean followClass(String className) {
        return !ignoreFilters.matches(className);
    }

    // === component model ===

    public ComponentModel getComponentModel() {
        return componentModel;
    }

    public void setComponentModel(ComponentModel newValue) {
        componentModel = newValue;
        markDirty();
    }

    // === class space ===

    public IClassSpace getClassSpace() {
        return classSpace;
    }

    /**
     * Replaces the class space, e.g. by the one built from the classpath.
     */
    public void setClassSpaceAndFactory(ClassSpace newValue) {
        classSpace = newValue;
    }

    /**
     * @return the class containers of the class space in classpath order
     */
    public ClassContainer[] getPhysicalClassContainers() {
        List<ClassContainer> result = new ArrayList<ClassContainer>();
        for (GenericClassContainer container : classSpace.getClassContainers()) {
            if (container instanceof ClassContainer) {
                result.add((ClassContainer) container);
            }
        }
        return result.toArray(new ClassContainer[result.size()]);
    }

    public ClassInformation getClassInfo(String className) {
        return classSpace.getClassInfo(className);
    }

    /**
     * @return the classes of the physical class containers
     */
    @Override
    public ClassInformation[] getAllContainedClasses() {
        List<ClassInformation> result = new ArrayList<ClassInformation>();
        for (ClassContainer container : getPhysicalClassContainers()) {
            Collections.addAll(result, container.getAllContainedClasses());
        }
        return ClassInformation.collectionToArray(result);
    }

    public int getNumberOfContainedClasses() {
        return getAllContainedClasses().length;
    }

    public synchronized void incResolvedClassesCounter() {
        resolvedClassesCounter++;
    }

    /**
     * Hands each class of the physical containers to the processor, until its process method
     * returns <code>false</code>, and adds the classes it matches to the result.
     */
    public void processClassInformationObjects(Collection result, IClassInformationProcessor processor) {
        for (ClassInformation classInfo : getAllContainedClasses()) {
            if (!processor.process(classInfo)) {
                return;
            }
            if (processor.matches(classInfo)) {
                result.add(classInfo);
            }
        }
    }

    @Override
    public Workset getWorkset() {
        return this;
    }

    @Override
    public boolean refersTo(IAnalyzableElement element) {
        return classesReferTo(this, element);
    }

    /**
     * Starts the context, applies the visitor to each physical container and finishes the
     * context.
     */
    @Override
    public boolean apply(AModelObjectVisitor visitor) {
        if (!visitor.startContext(this)) {
            return false;
        }
        for (ClassContainer container : getPhysicalClassContainers()) {
            if (!container.apply(visitor)) {
                return false;
            }
        }
        return visitor.finishContext(this);
    }

    // === initialization and release ===

    /**
     * The count of resolved classes starts anew with each dependency resolving.
     */
    @Override
    public synchronized void initializationEvent(IWorksetInitializationListener.EventType eventType, Workset workset) {
        if (eventType == IWorksetInitializationListener.EventType.PRE_DEPENDENCY_RESOLVING) {
            resolvedClassesCounter = 0;
        }
    }

    public synchronized void addReleaseListener(IReleasable listener) {
        if (listener != null && !releaseListeners.contains(listener)) {
            releaseListeners.add(listener);
        }
    }

    public synchronized void removeReleaseListener(IReleasable listener) {
        releaseListeners.remove(listener);
    }

    /**
     * Releases the release listeners, e.g. the running initialization threads. They are released
     * outside the lock, since a stopping thread removes itself as a listener.
     */
    @Override
    public void release() {
        IReleasable[] listeners;
        synchronized (this) {
            listeners = releaseListeners.toArray(new IReleasable[releaseListeners.size()]);
            releaseListeners.clear();
        }
        for (IReleasable listener : listeners) {
            listener.release();
        }
    }
}
