package org.pf.tools.cda.base.model.workset;

import org.pf.tools.cda.base.model.Workset;

/**
 * Is told about the phases of a workset's initialization.
 */
public interface IWorksetInitializationListener {

    /**
     * The events of the three initialization phases (container lookup, container scanning,
     * dependency resolving) and the abort of a phase.
     */
    enum EventType {
        PRE_CONTAINER_LOOKUP,
        CONTAINER_LOOKUP_STARTED,
        POST_CONTAINER_LOOKUP,
        PRE_CONTAINER_SCANNING,
        CONTAINER_SCANNING_STARTED,
        POST_CONTAINER_SCANNING,
        PRE_DEPENDENCY_RESOLVING,
        DEPENDENCY_RESOLVING_STARTED,
        POST_DEPENDENCY_RESOLVING,
        ABORTED
    }

    void initializationEvent(EventType eventType, Workset workset);
}
