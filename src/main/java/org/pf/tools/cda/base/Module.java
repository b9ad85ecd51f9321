package org.pf.tools.cda.base;

import org.pf.application.ApplicationContext;

/**
 * Gives access to the texts of the base model, looked up under {@link #ID}.
 * No text file of its own is loaded, so a missing text comes back as its text id.
 */
public abstract class Module {

    public static final String ID = "CDA_BASE";

    public static String getText(String textId) {
        return ApplicationContext.current().getText(ID, textId);
    }

    public static String getText(String textId, Object[] values) {
        return ApplicationContext.current().getText(ID, textId, values);
    }

    private Module() {
        // No instances of this class.
    }
}
