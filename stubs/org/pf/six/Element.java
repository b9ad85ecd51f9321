// Stand-in for the maker's org.pf.six library: written from its callers in this project.
package org.pf.six;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: name, text, attributes in order of addition, and child elements.
 */
public class Element
{
	public static final Element[] EMPTY_ARRAY = new Element[0];

	final String name;
	String text;
	final Map<String, String> attributes = new LinkedHashMap<String, String>();
	final List<Element> children = new ArrayList<Element>();

	public Element(String name)
	{
		this(name, null);
	}

	public Element(String name, String text)
	{
		this.name = name;
		this.text = text;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the text, or null when the element has none.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Returns the value of the attribute, or null when it is absent.
	 */
	public String getAttribute(String attributeName)
	{
		return attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, String value)
	{
		attributes.put(attributeName, value);
	}

	public void addChild(Element child)
	{
		children.add(child);
	}

	/**
	 * Returns the direct children with that name.
	 */
	public Element[] findChildren(String childName)
	{
		return findChildren(childName, null);
	}

	/**
	 * Returns the direct children with that name that have all the given attribute values; a null
	 * map sets no condition.
	 */
	public Element[] findChildren(String childName, Map attributeValues)
	{
		List<Element> found = new ArrayList<Element>();
		for (Element child : children)
		{
			if (child.name.equals(childName) && (attributeValues == null || child.attributes.entrySet().containsAll(attributeValues.entrySet())))
				found.add(child);
		}
		return found.toArray(EMPTY_ARRAY);
	}

	/**
	 * Returns the elements with that name at any depth below this element, in document order.
	 */
	public Element[] find(String elementName)
	{
		List<Element> found = new ArrayList<Element>();
		collect(elementName, found);
		return found.toArray(EMPTY_ARRAY);
	}

	private void collect(String elementName, List<Element> found)
	{
		for (Element child : children)
		{
			if (child.name.equals(elementName))
				found.add(child);
			child.collect(elementName, found);
		}
	}
}
