/*
 * Holds static services for the core module that every caller shares: a logger, a registry of
 * exporter plugins, text lookup with a fallback to the base module, and integer settings with
 * defaults. The class cannot be instantiated, so everything is reached through static methods.
 * initialize must run once before the other methods, because it sets the log level, loads this
 * module's texts and fills the exporter registry.
 */
package org.pf.tools.cda.core;

import org.pf.application.ApplicationContext;
import org.pf.logging.Logger;
import org.pf.logging.PrintStreamLogger;
import org.pf.plugin.PluginRegistry;
import org.pf.tools.cda.base.util.StringUtil;

public abstract class Module {

    public static final String ID = "CDA_CORE";
    public static final String MSG_FILE_0_NOT_EXISTING = "msg.file_0_does_not_exist";
    public static final String MSG_PARSER_ERROR_WORKSET_0_1 = "msg.parser_error_workset_0_1";
    public static final String MSG_ERROR_PARSING_WORKSET_0_1 = "msg.error_parsing_workset_0_1";
    public static final String MSG_CANNOT_LOAD_WORKSET_0_1 = "msg.cannot_load_workset_0_1";
    private static final String EXPORTER_PLUGINS_MAPPING_FILENAME = "META-INF/exporter.plugin";

    /**
     * A single logger shared by the whole module; initialize sets its level to INFO.
     */
    private static Logger logger = new PrintStreamLogger();

    /**
     * Stays null until initialize has run, so getExporterPluginRegistry returns null before then.
     */
    private static PluginRegistry exporterPluginRegistry = null;

    /**
     * The order matters: texts are loaded before the registry, so text lookups work while plugins
     * load.
     */
    public static void initialize() {

        // Logger.
        getLogger().setLogLevel("INFO");

        // Text file.
        ApplicationContext.current().loadTextFromNLSiniFile(ID, "cda_core_nls");

        // Plugin registries. 
        initExporterPluginRegistry();
    }

    public static Logger getLogger() {
        return logger;
    }

    public static PluginRegistry getExporterPluginRegistry() {
        return exporterPluginRegistry;
    }

    private static void initExporterPluginRegistry() {
        exporterPluginRegistry = new PluginRegistry();
        // The plugins are read from the "META-INF/exporter.plugin" mapping file.
        exporterPluginRegistry.loadPluginsFrom(EXPORTER_PLUGINS_MAPPING_FILENAME);
    }

    public static String getText(String textId, Object[] values) {
        String text = ApplicationContext.current().getText(ID, textId, values);
        // If the core lookup hands back the id unchanged, the text is looked up again in the base
        // module's table with the same values.
        if (text.equals(textId)) {
            text = org.pf.tools.cda.base.Module.getText(textId, values);
        }
        return text;
    }

    public static String getText(String textId) {
        String text = ApplicationContext.current().getText(ID, textId);
        if (text.equals(textId)) {
            text = org.pf.tools.cda.base.Module.getText(textId);
        }
        return text;
    }

    public static int getIntSetting(String propertyName, int defaultValue) {
        String strValue = ApplicationContext.current().getSetting(propertyName);
        // A null or blank setting returns the default without trying to parse it.
        if (str().isNullOrBlank(strValue)) {
            return defaultValue;
        }
        int value;
        try {
            value = Integer.parseInt(strValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static StringUtil str() {
        return StringUtil.instance();
    }

    private Module() {
        // No instances of this class.
    }
}
