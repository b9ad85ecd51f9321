// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

public class SysUtil
{
	private static final SysUtil CURRENT = new SysUtil();

	public static SysUtil current()
	{
		return CURRENT;
	}

	public boolean isWindows()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
