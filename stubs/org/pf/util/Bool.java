// Stand-in for the maker's org.pf.util library: written from its callers in this project.
package org.pf.util;

/**
 * A boolean value read from text. "true" and "yes" (any case) are true, anything else is false.
 */
public class Bool
{
	private static final Bool TRUE = new Bool(true);
	private static final Bool FALSE = new Bool(false);

	private final boolean value;

	private Bool(boolean value)
	{
		this.value = value;
	}

	public static Bool get(boolean value)
	{
		return value ? TRUE : FALSE;
	}

	public static Bool get(String text)
	{
		return get("true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text));
	}

	public boolean isTrue()
	{
		return value;
	}

	public Boolean asBoolean()
	{
		return Boolean.valueOf(value);
	}
}
