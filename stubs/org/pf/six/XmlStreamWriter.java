// Stand-in for the maker's org.pf.six library: written from its callers in this project.
package org.pf.six;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes an Element tree as indented XML with declaration and DOCTYPE.
 */
public class XmlStreamWriter
{
	private static final String INDENT = "  ";

	/**
	 * Writes the tree and flushes the writer. I/O errors come as UncheckedIOException.
	 */
	public static void writeWellFormedXML(Element root, Writer writer, String encoding, String publicId, String systemId)
	{
		try
		{
			writer.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			writer.write("<!DOCTYPE " + root.getName() + " PUBLIC \"" + publicId + "\" \"" + systemId + "\">\n");
			write(root, writer, "");
			writer.flush();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static void write(Element element, Writer writer, String indent) throws IOException
	{
		writer.write(indent + "<" + element.name);
		for (Map.Entry<String, String> attribute : element.attributes.entrySet())
			writer.write(" " + attribute.getKey() + "=\"" + escape(attribute.getValue()) + "\"");
		boolean hasText = element.text != null && !element.text.isEmpty();
		if (!hasText && element.children.isEmpty())
		{
			writer.write("/>\n");
			return;
		}
		writer.write(">");
		if (hasText)
			writer.write(escape(element.text));
		if (!element.children.isEmpty())
		{
			writer.write("\n");
			for (Element child : element.children)
				write(child, writer, indent + INDENT);
			writer.write(indent);
		}
		writer.write("</" + element.name + ">\n");
	}

	private static String escape(String text)
	{
		StringBuilder result = new StringBuilder(text.length());
		for (char ch : text.toCharArray())
		{
			switch (ch)
			{
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&apos;"); break;
			default: result.append(ch);
			}
		}
		return result.toString();
	}
}
