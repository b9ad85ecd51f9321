/*
 * Checked exception raised by the workset reader, carrying only a message text.
 */
package org.pf.tools.cda.core.io.workset;

public class WorksetReaderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WorksetReaderException(String message)
    {
        super(message);
    }
}
