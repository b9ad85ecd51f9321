// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

public interface ObjectFilter
{
	boolean matches(Object object);
}
