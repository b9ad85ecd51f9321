// Stand-in for the maker's org.pf.textx library: written from its callers in this project.
package org.pf.textx;

import java.util.Map;

/**
 * Replaces ${name} placeholders by the local value of the name, or else by its global value.
 */
public class GlobalLocalPlaceholderReplacement
{
	private final Map<String, String> globalVariables;
	private final Map<String, String> localVariables;

	public GlobalLocalPlaceholderReplacement(Map<String, String> globalVariables, Map<String, String> localVariables)
	{
		this.globalVariables = globalVariables;
		this.localVariables = localVariables;
	}

	/**
	 * Returns the text with each placeholder replaced. A "${" without a closing "}" stays as it
	 * is. A name known in neither map throws UnknownVariableException.
	 */
	public String replace(String text) throws TextReplacementException
	{
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		int from = 0;
		int start = text.indexOf("${");
		while (start >= 0)
		{
			int end = text.indexOf('}', start + 2);
			if (end < 0)
				break;
			result.append(text, from, start);
			result.append(valueOf(text.substring(start + 2, end)));
			from = end + 1;
			start = text.indexOf("${", from);
		}
		result.append(text.substring(from));
		return result.toString();
	}

	private String valueOf(String name) throws UnknownVariableException
	{
		if (localVariables.containsKey(name))
			return localVariables.get(name);
		if (globalVariables.containsKey(name))
			return globalVariables.get(name);
		throw new UnknownVariableException(name);
	}
}
