// Stand-in for the maker's org.pf.logging library: written from its callers in this project.
package org.pf.logging;

public interface Logger
{
	/**
	 * Sets the level: "ERROR", "WARNING", "INFO" or "DEBUG". Errors are shown at every level.
	 */
	void setLogLevel(String level);

	void logError(String message);

	/**
	 * Logs the message with its {n} placeholders filled in from values.
	 */
	void logError(String message, Object[] values);

	void logError(String message, Throwable exception);

	void logException(Throwable exception);

	void logWarning(String message);
}
