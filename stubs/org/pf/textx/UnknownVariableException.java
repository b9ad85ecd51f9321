// Stand-in for the maker's org.pf.textx library: written from its callers in this project.
package org.pf.textx;

public class UnknownVariableException extends TextReplacementException
{
	public UnknownVariableException(String variableName)
	{
		super("Unknown variable: " + variableName);
	}
}
