// Stand-in for the maker's org.pf.application library: written from its callers in this project.
package org.pf.application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.pf.logging.Logger;
import org.pf.logging.PrintStreamLogger;

/**
 * One shared context holding texts loaded from .ini files, settings and a logger.
 */
public class ApplicationContext
{
	private static final ApplicationContext CURRENT = new ApplicationContext();

	private final Map<String, Map<String, String>> textsById = new HashMap<String, Map<String, String>>();
	private final Logger logger = new PrintStreamLogger();

	public static ApplicationContext current()
	{
		return CURRENT;
	}

	/**
	 * Loads the key=text lines of "baseName.ini" from the class path and keeps them under the id.
	 * Blank lines, comments (# or ;) and [section] lines are skipped. A missing file loads
	 * nothing.
	 */
	public synchronized void loadTextFromNLSiniFile(String id, String baseName)
	{
		Map<String, String> texts = new HashMap<String, String>();
		InputStream stream = classLoader().getResourceAsStream(baseName + ".ini");
		if (stream != null)
		{
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					int index = line.indexOf('=');
					if (line.startsWith("#") || line.startsWith(";") || line.startsWith("[") || index <= 0)
						continue;
					texts.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
				}
			}
			catch (IOException e)
			{
				getLogger().logException(e);
			}
		}
		textsById.put(id, texts);
	}

	/**
	 * Returns the text, or the text id itself when there is no such text.
	 */
	public String getText(String id, String textId)
	{
		String text = lookUpText(id, textId);
		return text == null ? textId : text;
	}

	/**
	 * Returns the text with its {n} placeholders filled in from values, or the text id itself
	 * when there is no such text.
	 */
	public String getText(String id, String textId, Object[] values)
	{
		String text = lookUpText(id, textId);
		return text == null ? textId : MessageFormat.format(text, values);
	}

	/**
	 * Returns the system property of that name, or null.
	 */
	public String getSetting(String name)
	{
		return System.getProperty(name);
	}

	public Logger getLogger()
	{
		return logger;
	}

	private synchronized String lookUpText(String id, String textId)
	{
		Map<String, String> texts = textsById.get(id);
		return texts == null ? null : texts.get(textId);
	}

	private ClassLoader classLoader()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader == null ? ApplicationContext.class.getClassLoader() : loader;
	}
}
