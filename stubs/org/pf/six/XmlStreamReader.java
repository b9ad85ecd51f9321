// Stand-in for the maker's org.pf.six library: written from its callers in this project.
package org.pf.six;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads XML into an Element tree with the JDK's DOM parser. No external DTD, entity or other
 * URL is ever fetched.
 */
public class XmlStreamReader
{
	private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	/**
	 * Reads the stream, closes it and returns the root element. I/O errors come as SAXException.
	 */
	public static Element loadFrom(InputStream stream, boolean validate) throws SAXException, ParserConfigurationException
	{
		try
		{
			return loadFrom(stream, null, validate);
		}
		catch (IOException e)
		{
			throw new SAXException(e);
		}
	}

	/**
	 * Reads the stream, closes it and returns the root element. Relative system ids refer to the
	 * base directory, which may be null.
	 */
	public static Element loadFrom(InputStream stream, String baseDirectory, boolean validate)
		throws IOException, SAXException, ParserConfigurationException
	{
		InputSource source = new InputSource(stream);
		if (baseDirectory != null)
			source.setSystemId(new File(baseDirectory).toURI().toString());
		try
		{
			return parse(source, validate);
		}
		finally
		{
			stream.close();
		}
	}

	public static Element readFrom(File file, boolean validate) throws IOException, SAXException, ParserConfigurationException
	{
		InputStream stream = new FileInputStream(file);
		InputSource source = new InputSource(stream);
		source.setSystemId(file.toURI().toString());
		try
		{
			return parse(source, validate);
		}
		finally
		{
			stream.close();
		}
	}

	private static Element parse(InputSource source, boolean validate) throws IOException, SAXException, ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		factory.setFeature(LOAD_EXTERNAL_DTD, false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return toElement(builder.parse(source).getDocumentElement());
	}

	/**
	 * Converts a DOM element. The text is the element's own text and CDATA, trimmed, or null when
	 * that is empty.
	 */
	private static Element toElement(org.w3c.dom.Element domElement)
	{
		Element element = new Element(domElement.getTagName());
		NamedNodeMap attributes = domElement.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		for (Node node = domElement.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
				element.addChild(toElement((org.w3c.dom.Element)node));
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(node.getNodeValue());
		}
		String trimmed = text.toString().trim();
		element.text = trimmed.isEmpty() ? null : trimmed;
		return element;
	}
}
