// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

import java.util.ArrayList;

/**
 * A list that keeps the order of insertion and does not add an element it already contains.
 */
public class OrderedSet<E> extends ArrayList<E>
{
	public OrderedSet()
	{
		super();
	}

	@Override
	public boolean add(E element)
	{
		if (contains(element))
			return false;
		return super.add(element);
	}
}
