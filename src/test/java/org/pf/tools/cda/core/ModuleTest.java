/*
 * Checks that Module.initialize loads message texts and exporter plugins. Text lookup falls back
 * from the module's own texts to the base module's texts and then to the key itself. Integer
 * settings are read from system properties and fall back to a default when missing or unparsable.
 * initialize runs once before every test, so all tests see the same loaded texts and plugin
 * registry.
 */
package org.pf.tools.cda.core;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.application.ApplicationContext;
import org.pf.tools.cda.core.export.ExportTest;

class ModuleTest {

    @BeforeAll
    static void start() {
        // Must run before any getText or registry call, because the assertions below depend on
        // what it loads.
        Module.initialize();
    }

    @Test
    void initializeLoadsTextsAndExporterPlugins() {
        // The {0} placeholder is filled from the argument array, so "x.ws" ends up inside the
        // message.
        assertEquals("The file x.ws does not exist.",
            Module.getText(Module.MSG_FILE_0_NOT_EXISTING, new Object[] { "x.ws" }));
        // Without arguments the raw pattern comes back with its placeholders untouched.
        assertEquals("The workset {0} cannot be loaded: {1}", Module.getText(Module.MSG_CANNOT_LOAD_WORKSET_0_1));
        // The "test" key resolves to the recording exporter from the export tests, which shows
        // that initialize registers plugins.
        assertInstanceOf(ExportTest.RecordingExporter.class, Module.getExporterPluginRegistry().getPlugin("test"));
    }

    @Test
    void missingTextsFallBackToTheBaseTextsThenTheId(@TempDir Path dir) throws Exception {
        // Writes a one-entry texts file whose key exists only in the base module's texts, not in
        // this module's.
        Files.writeString(dir.resolve("base_texts.ini"), "only.base=Base {0}\n");
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // A class loader over the temp dir, parented by the current one, lets base_texts.ini be
        // found as a resource.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, original)) {
            // The context loader is swapped only around the load call, so that only this ini
            // lookup goes through the temp dir.
            thread.setContextClassLoader(loader);
            ApplicationContext.current().loadTextFromNLSiniFile(org.pf.tools.cda.base.Module.ID, "base_texts");
            thread.setContextClassLoader(original);
            assertEquals("Base {0}", Module.getText("only.base"));
            assertEquals("Base x", Module.getText("only.base", new Object[] { "x" }));
            // An unknown key comes back as itself, with or without arguments.
            assertEquals("no.such.text", Module.getText("no.such.text"));
            assertEquals("no.such.text", Module.getText("no.such.text", new Object[] { "x" }));
        } finally {
            thread.setContextClassLoader(original);
            // Runs after the context loader is restored, so the no_such_file lookup cannot reach
            // the temp dir.
            ApplicationContext.current().loadTextFromNLSiniFile(org.pf.tools.cda.base.Module.ID, "no_such_file");
        }
    }

    @Test
    void intSettingsFallBackToTheDefault() {
        String name = "cda.test.int.setting";
        try {
            // With the property unset, the default 7 comes back.
            assertEquals(7, Module.getIntSetting(name, 7));
            // Each pair is a property value and the expected result: "12" parses to 12, while
            // "abc" cannot be parsed, so the default 7 is returned.
            String[][] cases = { { "12", "12" }, { "abc", "7" } };
            for (String[] c : cases) {
                System.setProperty(name, c[0]);
                assertEquals(Integer.parseInt(c[1]), Module.getIntSetting(name, 7), c[0]);
            }
        } finally {
            // Clears the property so that later tests start without it.
            System.clearProperty(name);
        }
    }
}
