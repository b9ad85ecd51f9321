// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each key to the list of all values put under it.
 */
public class CollectorDictionary
{
	private final Map<String, List> map;
	private boolean acceptDuplicates = true;

	public CollectorDictionary(int initialCapacity)
	{
		map = new LinkedHashMap<String, List>(initialCapacity);
	}

	/**
	 * When false, a value already in the key's list is not added again.
	 */
	public void setAcceptDuplicates(boolean accept)
	{
		acceptDuplicates = accept;
	}

	public void put(Object key, Object value)
	{
		List list = map.get(key);
		if (list == null)
		{
			list = new ArrayList();
			map.put((String)key, list);
		}
		if (acceptDuplicates || !list.contains(value))
			list.add(value);
	}

	public Set<Map.Entry<String, List>> entrySet()
	{
		return map.entrySet();
	}
}
