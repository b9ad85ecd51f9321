// Stand-in for the maker's org.pf.reflect library: written from its callers in this project.
package org.pf.reflect;

import java.lang.reflect.Modifier;

/**
 * Modifier bits as java.lang.reflect.Modifier defines them.
 */
public class Modifiers
{
	private static final int VISIBILITY = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE;

	private int bits;

	public Modifiers()
	{
		this(0);
	}

	public Modifiers(int bits)
	{
		this.bits = bits;
	}

	public int getBits()
	{
		return bits;
	}

	public boolean isPublic()
	{
		return Modifier.isPublic(bits);
	}

	public boolean isStatic()
	{
		return Modifier.isStatic(bits);
	}

	public void setAbstract()
	{
		bits |= Modifier.ABSTRACT;
	}

	public void setFinal()
	{
		bits |= Modifier.FINAL;
	}

	/**
	 * Sets "public", "protected" or "private" visibility; anything else means package
	 * visibility, which has no bit.
	 */
	public void setVisibility(String visibility)
	{
		bits &= ~VISIBILITY;
		if ("public".equals(visibility))
			bits |= Modifier.PUBLIC;
		else if ("protected".equals(visibility))
			bits |= Modifier.PROTECTED;
		else if ("private".equals(visibility))
			bits |= Modifier.PRIVATE;
	}
}
