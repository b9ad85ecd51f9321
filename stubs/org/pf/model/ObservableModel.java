// Stand-in for the maker's org.pf.model library: written from its callers in this project.
package org.pf.model;

import java.util.Observable;

/**
 * An observable object whose attributes are read and written by name. Subclasses handle their
 * own attribute names and pass the rest on to these methods, which know none.
 */
public class ObservableModel extends Observable
{
	public ObservableModel()
	{
		super();
	}

	public Object getAttributeValue(String attributeName) throws NoSuchFieldException
	{
		throw new NoSuchFieldException(attributeName);
	}

	public void setAttributeValue(String attributeName, Object value) throws NoSuchFieldException
	{
		throw new NoSuchFieldException(attributeName);
	}

	/**
	 * Notifies the observers that the named attribute changed; they receive the attribute name.
	 */
	protected void postAttributeChanged(String attributeName, Object value)
	{
		setChanged();
		notifyObservers(attributeName);
	}
}
