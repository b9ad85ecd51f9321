// Stand-in for the maker's org.pf.text library: written from its callers in this project.
package org.pf.text;

/**
 * Case-sensitive matching with the wildcards '*' (any sequence) and '?' (one character).
 */
public class StringPattern
{
	public static boolean match(String text, String pattern)
	{
		int t = 0;
		int p = 0;
		int starPattern = -1;
		int starText = -1;
		while (t < text.length())
		{
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t)))
			{
				t++;
				p++;
			}
			else if (p < pattern.length() && pattern.charAt(p) == '*')
			{
				starPattern = p++;
				starText = t;
			}
			else if (starPattern >= 0)
			{
				p = starPattern + 1;
				t = ++starText;
			}
			else
			{
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}
}
