// Stand-in for the maker's org.pf.text library: written from its callers in this project.
package org.pf.text;

import java.util.ArrayList;
import java.util.List;

public class StringPatternCollection
{
	private final List<String> patterns = new ArrayList<String>();

	public StringPatternCollection()
	{
		super();
	}

	public void add(String pattern)
	{
		patterns.add(pattern);
	}

	public String[] getPatternStrings()
	{
		return patterns.toArray(new String[patterns.size()]);
	}
}
