// Stand-in for the maker's org.pfsw.odem library: written from its callers in this project.
package org.pfsw.odem;

public enum TypeClassification
{
	CLASS, INTERFACE, ENUM, ANNOTATION, UNKNOWN;

	/**
	 * Maps the lower-case words "class", "interface", "enum" and "annotation" to their constants,
	 * anything else (null included) to UNKNOWN.
	 */
	public static TypeClassification fromString(String name)
	{
		if ("class".equals(name))
			return CLASS;
		if ("interface".equals(name))
			return INTERFACE;
		if ("enum".equals(name))
			return ENUM;
		if ("annotation".equals(name))
			return ANNOTATION;
		return UNKNOWN;
	}
}
