package org.pf.tools.cda.core.init;

import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.IWorksetInitializationListener;

/**
 * A AWorksetInitializationEventCallback is invoked by a {@link Workset} when 
 * the Workset's lifecycle reaches a certain point.
 * <br>
 * A Listener registers its callback at the {@link Workset} to be notified of 
 * certain events, identified by an {@link IWorksetInitializationListener.EventType} that are important in 
 * the {@link Workset}s life cycle.
 */
public abstract class AWorksetInitializationEventCallback
{
    /**
     * This type only records which lifecycle point the callback belongs to. It may be null and can
     * be replaced later through setEventType.
     */
    private IWorksetInitializationListener.EventType eventType = null;
	public IWorksetInitializationListener.EventType getEventType() { return eventType;	}
	public void setEventType(IWorksetInitializationListener.EventType newValue)   { 	eventType = newValue; 	}

	public AWorksetInitializationEventCallback(IWorksetInitializationListener.EventType type)
	{ 
		setEventType(type);  
	}
	
	/**
	 * Subclasses implement this method to react on the event this callback 
	 * has been registered for.
	 * 
	 * @param workset
	 */
	public abstract void invoke(Workset workset);
}
