/*
 * Checks that ModelExportEngine walks a shared sample workset through an exporter in a fixed
 * order, and that it reacts to stopping, throwing and progress monitors. RecordingExporter logs
 * every callback as a short string and can be told to return false or throw at one named step.
 * Each test compares that log with ALL or with a prefix of it. The workset is loaded once before
 * all tests and only read afterwards. The last test runs an export on a separate thread through
 * BackgroundExportRunnable and waits for its completion listener.
 */
package org.pf.tools.cda.core.export;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Fixture;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.tools.cda.plugin.export.spi.AModelExporter;
import org.pfsw.odem.IContainer;
import org.pfsw.odem.IExplorationContext;
import org.pfsw.odem.INamespace;
import org.pfsw.odem.IType;

public class ExportTest {

    /** Records each step; stops (returns false) or throws at the named step. Also the plug-in "test". */
    public static class RecordingExporter extends AModelExporter {
        /**
         * Every callback appends here in call order, including abort, so a test can compare the
         * whole list against ALL or against a prefix of it.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Both are null by default, so step never matches them; each test sets at most one of them
         * to choose the step that stops or throws.
         */
        String stopAt, failAt;

        /**
         * The event is logged before it is checked, so the step that stops or throws is itself in
         * the log. If both fields name the same step, failAt wins.
         */
        boolean step(String event) {
            events.add(event);
            if (event.equals(failAt)) {
                throw new IllegalStateException(event);
            }
            return !event.equals(stopAt);
        }

        public boolean prepareExport() { return step("prepare"); }
        /**
         * The result of step is dropped here, so finishing can throw but can never stop the
         * export.
         */
        public void finishExport() { step("finish"); }
        /**
         * Bypasses step, so abort is always logged and never itself stops or throws.
         */
        public void abortExport() { events.add("abort"); }
        public boolean startContext(IExplorationContext c) { return step("context " + c.getName()); }
        public boolean finishContext(IExplorationContext c) { return step("/context"); }
        /**
         * Container names are full paths under the temporary directory. Keeping only the last path
         * element makes the log read "container classes" wherever that directory lies.
         */
        public boolean startContainer(IContainer c) { return step("container " + Path.of(c.getName()).getFileName()); }
        public boolean finishContainer(IContainer c) { return step("/container"); }
        public boolean startNamespace(INamespace n) { return step("ns " + n.getName()); }
        public boolean finishNamespace(INamespace n) { return step("/ns"); }
        public boolean startType(IType t) { return step("type " + t.getName()); }
        public boolean finishType(IType t) { return step("/type"); }
    }

    /**
     * Expected log of one complete export of the sample: each start is followed by its children
     * and then its closing entry. Within namespace a, the nested type a.A$Inner comes before a.A.
     */
    static final List<String> ALL = List.of("prepare", "context sample", "container classes",
        "ns a", "type a.A$Inner", "/type", "type a.A", "/type", "type a.I", "/type", "type a.J", "/type", "/ns",
        "ns b", "type b.B", "/type", "/ns",
        "ns c", "type c.Ann", "/type", "type c.C", "/type", "type c.Kind", "/type", "/ns",
        "ns d", "type d.D", "/type", "/ns", "/container", "/context", "finish");

    /**
     * Static so the BeforeAll method can build the workset in it once for all tests.
     */
    @TempDir
    static Path dir;
    static Workset workset;

    @BeforeAll
    static void load() throws Exception {
        workset = Fixture.sample(dir);
    }

    @Test
    void exportWalksTheWholeModelInOrder() throws Exception {
        // a second export, run while the first is under way, keeps to its own exporter
        RecordingExporter inner = new RecordingExporter();
        // The nested export runs from inside the outer export's container step. Both logs must
        // equal ALL, so neither run writes into the other's exporter, and the outer run still
        // completes.
        RecordingExporter exporter = new RecordingExporter() {
            public boolean startContainer(IContainer c) {
                assertTrue(assertDoesNotThrow(() -> ModelExportEngine.instance().export(workset, null, inner)));
                return super.startContainer(c);
            }
        };
        assertTrue(ModelExportEngine.instance().export(workset, null, exporter));
        assertEquals(ALL, exporter.events);
        assertEquals(ALL, inner.events);
    }

    @ParameterizedTest
    @CsvSource({ "prepare, false", "ns b, false", "/type, false", "/context, false", "type c.C, true",
        "finish, true" })
    void aStepThatStopsOrThrowsAbortsTheExport(String at, boolean fail) throws Exception {
        RecordingExporter exporter = new RecordingExporter();
        // The log up to and including the chosen step, found by its first occurrence. For "ns b"
        // that is the first 14 entries; "/type" means the first closing type, at index 5.
        List<String> expected = new ArrayList<>(ALL.subList(0, ALL.indexOf(at) + 1));
        if (fail) {
            exporter.failAt = at;
            assertThrows(IllegalStateException.class,
                () -> ModelExportEngine.instance().export(workset, null, exporter));
        } else {
            exporter.stopAt = at;
            assertFalse(ModelExportEngine.instance().export(workset, null, exporter));
        }
        // Only a stop at prepare skips abortExport. Every later stop or throw, even a throw in
        // finish, is followed by abort.
        if (!at.equals("prepare")) {
            expected.add("abort");
        }
        assertEquals(expected, exporter.events);
    }

    @Test
    void aMonitorSeesEachStartAndCanStop() throws Exception {
        List<String> shown = new ArrayList<>();
        RecordingExporter exporter = new RecordingExporter();
        // Returns false at value 4, the first type, so the export ends right after the monitor
        // reports a.A$Inner and before startType is called for it.
        IProgressMonitor monitor = new Monitor() {
            public boolean showProgress(int value, Object[] params) {
                shown.add(value + " " + params[0]);
                return value < 4;
            }
        };
        assertFalse(ModelExportEngine.instance().export(workset, monitor, exporter));
        // Values 1 to 4 stand for context, container, namespace and type, each with the model
        // object's name in params[0]. The container reports its full path.
        assertEquals(List.of("1 sample", "2 " + dir.resolve("classes"), "3 a", "4 a.A$Inner"), shown);
        // The exporter never saw the type, and abort follows the last namespace that was started.
        assertEquals(List.of("prepare", "context sample", "container classes", "ns a", "abort"), exporter.events);
    }

    @ParameterizedTest
    @CsvSource({ ", false", "type b.B, true" })
    void backgroundRunnableTellsItsListener(String failAt, boolean aborted) {
        RecordingExporter exporter = new RecordingExporter();
        exporter.failAt = failAt;
        List<String> monitorEvents = new ArrayList<>();
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        Monitor monitor = new Monitor() {
            public void terminateProgressMonitor() { monitorEvents.add("terminated"); }
        };
        BackgroundExportRunnable runnable = new BackgroundExportRunnable(workset, monitor, exporter,
            (r, wasAborted) -> done.complete(wasAborted));
        new Thread(runnable).start();
        // The listener is told whether the run was aborted; the timeout guards against a listener
        // that is never called.
        assertEquals(aborted, assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> done.get(10, TimeUnit.SECONDS)));
        // On both the normal and the failing path, the monitor is terminated exactly once.
        assertEquals(List.of("terminated"), monitorEvents);
        assertEquals(aborted ? "abort" : "finish", exporter.events.get(exporter.events.size() - 1));
    }

    /**
     * A monitor that lets every step continue; each test overrides only the method it watches.
     */
    static class Monitor implements IProgressMonitor {
        public void startProgressMonitor() { }
        public void terminateProgressMonitor() { }
        public boolean showProgress(int value, Object[] params) { return true; }
    }
}
