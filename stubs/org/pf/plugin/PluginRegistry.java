// Stand-in for the maker's org.pf.plugin library: written from its callers in this project.
package org.pf.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.pf.application.ApplicationContext;

/**
 * Plug-in classes registered by id in "id=class name" lines of class path resources.
 */
public class PluginRegistry
{
	private final Map<String, String> classNames = new HashMap<String, String>();

	public PluginRegistry()
	{
		super();
	}

	/**
	 * Reads every resource of that name on the class path. Blank lines and lines starting with
	 * # are skipped.
	 */
	public void loadPluginsFrom(String resourceName)
	{
		try
		{
			Enumeration<URL> urls = classLoader().getResources(resourceName);
			while (urls.hasMoreElements())
				loadPluginsFrom(urls.nextElement());
		}
		catch (IOException e)
		{
			ApplicationContext.current().getLogger().logException(e);
		}
	}

	/**
	 * Returns a new instance of the class registered under the id, or null when the id is unknown
	 * or the class cannot be instantiated.
	 */
	public Object getPlugin(String id)
	{
		String className = classNames.get(id);
		if (className == null)
			return null;
		try
		{
			return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
		}
		catch (Exception | LinkageError e)
		{
			return null;
		}
	}

	private void loadPluginsFrom(URL url) throws IOException
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int index = line.indexOf('=');
				if (line.startsWith("#") || index <= 0)
					continue;
				classNames.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
	}

	private ClassLoader classLoader()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader == null ? PluginRegistry.class.getClassLoader() : loader;
	}
}
