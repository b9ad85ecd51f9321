/*
 * Drives WorksetInitializer through its phases (container lookup, container scanning and
 * dependency resolving) and checks the listener events, callbacks and progress reports they
 * produce. Events and progress go into thread-safe lists because worker threads report them. The
 * shared monitor can hold the first scanning step until the running task is terminated, which lets
 * a test cancel while a phase is known to be running. The workset file is read directly, so the
 * initializer does every phase itself.
 */
package org.pf.tools.cda.core.init;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.workset.IWorksetInitializationListener.EventType;
import org.pf.tools.cda.core.Fixture;
import org.pf.tools.cda.core.io.workset.WorksetReader;
import org.pf.tools.cda.core.processing.IProgressMonitor;

class WorksetInitializerTest {

    @TempDir Path dir;
    /**
     * Copy-on-write because listeners and the monitor are called from worker threads while the
     * test thread reads.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<String> progress = new CopyOnWriteArrayList<>();
    /**
     * Released when the scanner reaches its first step, so the test knows a phase is running
     * before it cancels.
     */
    final CountDownLatch entered = new CountDownLatch(1);

    /** Records start, end and each progress step; blocks the first scanner step until cancelled. */
    final IProgressMonitor monitor = new IProgressMonitor() {
        public void startProgressMonitor() { progress.add("start"); }
        public void terminateProgressMonitor() { progress.add("end"); }
        public boolean showProgress(int value, Object[] params) {
            // Containers are logged by name, so entries compare with plain path strings.
            Object p = params[0] instanceof GenericClassContainer c ? c.getName() : params[0];
            progress.add(value + " " + p);
            // Value 1 marks a scanning step. While blockScanner is set, such a step spins until
            // its task is terminated or five seconds pass, which holds the scanner inside the
            // first container until cancel arrives.
            if (value == 1 && blockScanner) {
                entered.countDown();
                // The scanning runs on a ReleasableThread whose runnable is the phase's task; the
                // task's termination ends the wait.
                var task = (AWorksetInitializationTask) ((ReleasableThread) Thread.currentThread()).stoppableRunnable;
                long end = System.nanoTime() + 5_000_000_000L;
                while (!task.isTerminated() && System.nanoTime() < end) Thread.onSpinWait();
            }
            return true;
        }
    };
    boolean blockScanner;

    WorksetInitializer initializer(String... parts) throws Exception {
        // Read without initializing, so every phase still runs under the initializer.
        Workset ws = WorksetReader.readWorkset(Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/>", parts).toString());
        WorksetInitializer init = new WorksetInitializer(ws);
        init.addListener((type, w) -> events.add(type.name()));
        return init;
    }

    /** The events without the _STARTED ones, whose order against the worker threads' events may vary. */
    List<String> ordered() {
        return events.stream().filter(e -> !e.endsWith("_STARTED")).toList();
    }

    static AWorksetInitializationEventCallback callback(EventType type, Runnable r) {
        return new AWorksetInitializationEventCallback(type) {
            public void invoke(Workset ws) { r.run(); }
        };
    }

    @Test
    void eventsCallbacksAndProgressInOrder() throws Exception {
        String classes = Fixture.compile(dir, Fixture.SOURCES).toString();
        WorksetInitializer init = initializer(classes);
        CountDownLatch done = new CountDownLatch(1);
        init.addListener((type, w) -> { if (type == EventType.POST_DEPENDENCY_RESOLVING) done.countDown(); });
        // Registered twice, yet the expected events show "callback" only once, so the same
        // callback runs once.
        AWorksetInitializationEventCallback cb = callback(EventType.POST_CONTAINER_SCANNING, () -> events.add("callback"));
        init.addCallback(cb);
        init.addCallback(cb);

        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // Dependency resolving can end after the wait returns, so its event is awaited
            // separately.
            init.initializeWorksetAndWait(monitor);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        });

        assertTrue(events.contains("CONTAINER_LOOKUP_STARTED"));
        assertEquals(List.of("PRE_CONTAINER_LOOKUP", "POST_CONTAINER_LOOKUP", "PRE_CONTAINER_SCANNING",
            "callback", "POST_CONTAINER_SCANNING", "PRE_DEPENDENCY_RESOLVING", "POST_DEPENDENCY_RESOLVING"), ordered());

        // Three monitor sessions, each from start to end: lookup reports the container with 0,
        // scanning reports it with 1, and resolving reports each class name with 0.
        List<String> expected = new ArrayList<>(List.of("start", "0 " + classes, "end", "start", "1 " + classes, "end", "start"));
        // The classes appear in the same order as in the sample's export, with the nested
        // a.A$Inner first.
        for (String c : List.of("a.A$Inner", "a.A", "a.I", "a.J", "b.B", "c.Ann", "c.C", "c.Kind", "d.D")) expected.add("0 " + c);
        expected.add("end");
        assertEquals(expected, progress);
    }

    @Test
    void waitEndsOnAbortAndOnInterrupt() throws Exception {
        WorksetInitializer init = initializer(Fixture.compile(dir, "p/X.java", "package p; public class X {}").toString());
        // Cancelling from the PRE_CONTAINER_SCANNING callback must end the wait, with ABORTED as
        // the last event; the wait also accepts a null monitor.
        init.addCallback(callback(EventType.PRE_CONTAINER_SCANNING, init::cancel));
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> init.initializeWorksetAndWait(null));
        assertEquals(List.of("PRE_CONTAINER_LOOKUP", "POST_CONTAINER_LOOKUP", "PRE_CONTAINER_SCANNING", "ABORTED"), ordered());

        // Reuses the classes directory compiled just above.
        WorksetInitializer interrupted = initializer(dir.resolve("classes").toString());
        CountDownLatch finished = new CountDownLatch(1);
        interrupted.addCallback(callback(EventType.POST_DEPENDENCY_RESOLVING, finished::countDown));
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // The interrupt flag is set before the wait. The wait still returns and leaves the
            // flag set; Thread.interrupted clears it for the rest of the test while initialization
            // finishes in the background.
            Thread.currentThread().interrupt();
            interrupted.initializeWorksetAndWait(null);
            assertTrue(Thread.interrupted());
            assertTrue(finished.await(10, TimeUnit.SECONDS));
        });
    }

    @Test
    void cancelStopsTheRunningPhaseAndFiresAborted() throws Exception {
        Path one = Fixture.compile(dir.resolve("one"), "p/X.java", "package p; public class X {}");
        Path two = Fixture.compile(dir.resolve("two"), "q/Y.java", "package q; public class Y {}");
        WorksetInitializer init = initializer(one.toString(), two.toString());
        CountDownLatch aborted = new CountDownLatch(1);
        init.addCallback(callback(EventType.ABORTED, aborted::countDown));
        // Holds the scanner in the first container until cancel is called.
        blockScanner = true;

        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // Starts the phases without waiting, so the test thread is free to cancel.
            init.initializeWorkset(monitor);
            assertTrue(entered.await(10, TimeUnit.SECONDS));
            init.cancel();
            assertTrue(aborted.await(5, TimeUnit.SECONDS));
        });

        assertEquals(List.of("PRE_CONTAINER_LOOKUP", "POST_CONTAINER_LOOKUP", "PRE_CONTAINER_SCANNING", "ABORTED"), ordered());
        // Lookup saw both containers, but scanning reached only the first.
        assertEquals(List.of("start", "0 " + one, "0 " + two, "end", "start", "1 " + one, "end"), progress);
        // Only p.X, from the first container, made it into the workset.
        assertEquals("p.X", init.getWorkset().getAllContainedClasses()[0].getName());
        assertEquals(1, init.getWorkset().getAllContainedClasses().length);
    }
}
