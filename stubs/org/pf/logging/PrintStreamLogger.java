// Stand-in for the maker's org.pf.logging library: written from its callers in this project.
package org.pf.logging;

import java.text.MessageFormat;

/**
 * Prints errors to System.err and warnings to System.out, the latter only when the level
 * is WARNING or higher.
 */
public class PrintStreamLogger implements Logger
{
	private static final String[] LEVELS = { "ERROR", "WARNING", "INFO", "DEBUG" };
	private static final int WARNING = 1;

	private int level = WARNING;

	public PrintStreamLogger()
	{
		super();
	}

	@Override
	public void setLogLevel(String levelName)
	{
		for (int i = 0; i < LEVELS.length; i++)
		{
			if (LEVELS[i].equalsIgnoreCase(levelName))
				level = i;
		}
	}

	@Override
	public void logError(String message)
	{
		System.err.println("ERROR: " + message);
	}

	@Override
	public void logError(String message, Object[] values)
	{
		logError(values == null || values.length == 0 ? message : MessageFormat.format(message, values));
	}

	@Override
	public void logError(String message, Throwable exception)
	{
		logError(message);
		exception.printStackTrace(System.err);
	}

	@Override
	public void logException(Throwable exception)
	{
		exception.printStackTrace(System.err);
	}

	@Override
	public void logWarning(String message)
	{
		if (level >= WARNING)
			System.out.println("WARNING: " + message);
	}
}
