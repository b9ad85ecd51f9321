// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil
{
	public static final List EMPTY_LIST = Collections.EMPTY_LIST;

	private static final CollectionUtil CURRENT = new CollectionUtil();

	public static CollectionUtil current()
	{
		return CURRENT;
	}

	public boolean isNullOrEmpty(Object[] array)
	{
		return array == null || array.length == 0;
	}

	public boolean isNullOrEmpty(Collection collection)
	{
		return collection == null || collection.isEmpty();
	}

	/**
	 * Returns the index of the first element the filter matches, or -1.
	 */
	public int indexOf(List list, ObjectFilter filter)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (filter.matches(list.get(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Returns a copy of the array with the same component type (null for null).
	 */
	public Object[] copy(Object[] array)
	{
		return array == null ? null : array.clone();
	}

	/**
	 * Returns the elements of array that are not in the elements to remove, in an array of the
	 * same component type.
	 */
	public Object[] copyWithout(Object[] array, Object[] elementsToRemove)
	{
		List<Object> remove = Arrays.asList(elementsToRemove);
		List<Object> kept = new ArrayList<Object>();
		for (Object element : array)
		{
			if (!remove.contains(element))
				kept.add(element);
		}
		Object[] result = (Object[])Array.newInstance(array.getClass().getComponentType(), kept.size());
		return kept.toArray(result);
	}

	/**
	 * Returns the elements in an array whose component type is the most specific class that all
	 * elements share. An empty collection gives an empty Object[].
	 */
	public Object[] toArray(Collection collection)
	{
		Class<?> type = null;
		for (Object element : collection)
		{
			if (element == null)
				continue;
			if (type == null)
				type = element.getClass();
			while (!type.isInstance(element))
				type = type.getSuperclass();
		}
		if (type == null)
			type = Object.class;
		Object[] result = (Object[])Array.newInstance(type, collection.size());
		return collection.toArray(result);
	}

	/**
	 * Returns a new list with the elements of the collection that the filter matches.
	 */
	public Collection copy(Collection collection, ObjectFilter filter)
	{
		List result = new ArrayList();
		for (Iterator iter = collection.iterator(); iter.hasNext();)
		{
			Object element = iter.next();
			if (filter.matches(element))
				result.add(element);
		}
		return result;
	}

	public void addAll(Collection collection, Object[] array)
	{
		Collections.addAll(collection, array);
	}
}
