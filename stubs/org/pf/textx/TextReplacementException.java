// Stand-in for the maker's org.pf.textx library: written from its callers in this project.
package org.pf.textx;

public class TextReplacementException extends Exception
{
	public TextReplacementException(String message)
	{
		super(message);
	}
}
