// Stand-in for the maker's org.pf.text library: written from its callers in this project.
package org.pf.text;

/**
 * String helpers. Not final, so that projects can extend it.
 */
public class StringUtil
{
	private static final StringUtil CURRENT = new StringUtil();

	public StringUtil()
	{
		super();
	}

	public static StringUtil current()
	{
		return CURRENT;
	}

	public boolean isNullOrEmpty(String text)
	{
		return text == null || text.isEmpty();
	}

	public boolean isNullOrBlank(String text)
	{
		return text == null || text.trim().isEmpty();
	}

	public boolean notNullOrBlank(String text)
	{
		return !isNullOrBlank(text);
	}

	/**
	 * Returns what follows the last separator, or the text itself when it holds no separator.
	 */
	public String cutHead(String text, String separator)
	{
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(index + separator.length());
	}

	/**
	 * Returns what precedes the last separator, or the text itself when it holds no separator.
	 */
	public String cutTail(String text, String separator)
	{
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}

	/**
	 * Returns what precedes the first separator, or the text itself when it holds no separator.
	 */
	public String upTo(String text, String separator)
	{
		int index = text.indexOf(separator);
		return index < 0 ? text : text.substring(0, index);
	}

	/**
	 * Returns what follows the first separator, or "" when the text holds no separator.
	 */
	public String startingFrom(String text, String separator)
	{
		int index = text.indexOf(separator);
		return index < 0 ? "" : text.substring(index + separator.length());
	}

	/**
	 * Returns what follows the first separator, or "" when the text holds no separator.
	 */
	public String suffix(String text, String separator)
	{
		return startingFrom(text, separator);
	}

	/**
	 * Splits at the first separator into name and value, both without the separator. Without a
	 * separator the name is the whole text and the value is "".
	 */
	public String[] splitNameValue(String text, String separator)
	{
		return new String[] { upTo(text, separator), startingFrom(text, separator) };
	}
}
