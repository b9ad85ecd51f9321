// Stand-in for the maker's org.pf.text library: written from its callers in this project.
package org.pf.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public enum CheckedCharsetName
{
	UTF_8(StandardCharsets.UTF_8);

	private final Charset charset;

	CheckedCharsetName(Charset charset)
	{
		this.charset = charset;
	}

	public String newString(byte[] bytes)
	{
		return new String(bytes, charset);
	}
}
