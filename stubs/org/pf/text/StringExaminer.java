// Stand-in for the maker's org.pf.text library: written from its callers in this project.
package org.pf.text;

/**
 * Reads a string character by character. Past the end nextChar() returns END_CHAR.
 */
public class StringExaminer
{
	private static final char END_CHAR = '\uFFFF';

	private final String text;
	private int position = 0;

	public StringExaminer(String text)
	{
		this.text = text;
	}

	public char nextChar()
	{
		if (atEnd())
			return END_CHAR;
		return text.charAt(position++);
	}

	public boolean atEnd()
	{
		return position >= text.length();
	}

	public boolean hasNext()
	{
		return !atEnd();
	}

	/**
	 * Tells whether a character returned by nextChar() is a real one rather than the end mark.
	 */
	public boolean endNotReached(char ch)
	{
		return ch != END_CHAR;
	}
}
