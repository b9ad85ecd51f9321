/*
 * Runs dependency analysis, cycle detection and path tracking over the sample classes. The sample
 * is loaded once without filters and once with a view filter on java.* and an ignore filter on
 * c.*. Results are compared as sorted name lists, with container names made relative to the temp
 * dir so they stay stable between runs. The Monitor stub records start and end calls and gives the
 * same answer to every progress call, so a false monitor cancels the work. One test builds an
 * extra workset that marks the sample directory as a third-party library, to exercise the cycle
 * detector's ignore settings.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilterCollection;
import org.pf.tools.cda.core.Fixture;
import org.pf.tools.cda.core.dependency.analyzer.model.CircularDependenciesResult;
import org.pf.tools.cda.core.dependency.analyzer.model.ClassDependencyInfo;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyInfo;
import org.pf.tools.cda.core.dependency.path.ClassDependencyPath;
import org.pf.tools.cda.core.dependency.path.ClassDependencyPathAnalyzer;
import org.pf.tools.cda.core.dependency.path.ClassDependencyPathElement;
import org.pf.tools.cda.core.dependency.path.ClassDependencyPathTrackingSpec;
import org.pf.tools.cda.core.dependency.path.ClassDependencyPathsData;
import org.pf.tools.cda.core.processing.IProgressMonitor;

/** Jobs 10, 11, 12: dependencies, cycles and paths on the sample. */
class DependencyAnalysisTest {

    @TempDir
    static Path dir;
    static Workset ws;
    /** The sample again, with view filter java.* and ignore filter c.* */
    static Workset filtered;

    @BeforeAll
    static void setUp() throws Exception {
        // Compiles the sample into dir/classes, which the filtered workset below loads again.
        ws = Fixture.sample(dir);
        filtered = Fixture.load(Fixture.workset(dir.resolve("f.ws"),
            "<ViewFilters><PatternFilter>java.*</PatternFilter></ViewFilters>"
                + "<IgnoreFilters><PatternFilter>c.*</PatternFilter></IgnoreFilters>",
            dir.resolve("classes").toString()));
    }

    /** Sorted names; containers relative to the temp dir. */
    static String names(Object[] elements) {
        // Anything that is neither a class nor a package is treated as a container, and the temp
        // dir path is cut from its name so "/classes" compares stably.
        List<String> names = new ArrayList<>();
        for (Object e : elements) {
            names.add(e instanceof ClassInformation c ? c.getClassName()
                : e instanceof ClassPackage p ? p.getName()
                : ((GenericClassContainer) e).getName().replace(dir.toString(), ""));
        }
        Collections.sort(names);
        return names.toString();
    }

    /**
     * Runs a full analysis with the given monitor, which may be null as the tests below show;
     * getResult is null after a cancelled run.
     */
    static DependencyInfo analyze(IAnalyzableElement element, IProgressMonitor monitor) {
        DependencyAnalyzer analyzer = new DependencyAnalyzer(element, monitor);
        analyzer.analyze();
        return analyzer.getResult();
    }

    static class Monitor implements IProgressMonitor {
        final boolean goOn;
        /**
         * Synchronized because events are added from the analyzer thread in the thread test.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        Monitor(boolean goOn) {
            this.goOn = goOn;
        }

        public void startProgressMonitor() {
            events.add("start");
        }

        public void terminateProgressMonitor() {
            events.add("end");
        }

        /**
         * Every progress call gets the same answer, so a false monitor cancels at the first
         * report.
         */
        public boolean showProgress(int value, Object[] params) {
            return goOn;
        }
    }

    @Test
    void dependenciesOfClassPackageAndContainer() {
        ClassInformation a = ws.getClassInfo("a.A");
        DependencyInfo info = analyze(a, null);
        assertEquals("[a.A$Inner, b.B, c.C, java.lang.Class, java.lang.Exception, java.lang.Object, java.lang.String]",
            names(info.getDirectlyReferredClasses()));
        // a.A, though reached again through the cycle, is no dependency of itself
        assertEquals("[a.I, a.J, c.Ann, c.Kind, d.D, java.lang.Enum, java.lang.annotation.Annotation,"
            + " java.util.List, java.util.Map]", names(info.getIndirectlyReferredClasses()));
        // 7 direct plus 9 indirect classes give 16 in all.
        assertEquals(16, info.getAllReferredClasses().length);
        assertEquals("[a, b, c, java.lang]", names(info.getDirectlyReferredPackages()));
        // "<not found>" is the container reported for referred classes that lie outside the
        // workset, such as the java.* ones here.
        assertEquals("[/classes, <not found>]", names(info.getDirectlyReferredContainers()));

        // a package's own classes are no dependencies of it
        info = new DependencyAnalyzer(a).calculateClassDependencies(a.getClassPackage());
        // Compared with the class result, a.A$Inner drops out of the direct references and a.I and
        // a.J out of the indirect ones, because they live in package a itself.
        assertEquals("[b.B, c.C, java.lang.Class, java.lang.Exception, java.lang.Object, java.lang.String]",
            names(info.getDirectlyReferredClasses()));
        assertEquals("[c.Ann, c.Kind, d.D, java.lang.Enum, java.lang.annotation.Annotation, java.util.List, java.util.Map]",
            names(info.getIndirectlyReferredClasses()));
        assertEquals("[b, c, d, java.lang, java.lang.annotation, java.util]", names(info.getAllReferredPackages()));

        // For the whole container, every class inside it is internal, so only outside classes
        // remain; all of them are direct and none are indirect.
        info = analyze(ws.getPhysicalClassContainers()[0], null);
        assertEquals("[java.lang.Class, java.lang.Enum, java.lang.Exception, java.lang.Object, java.lang.String,"
            + " java.lang.annotation.Annotation, java.util.List, java.util.Map]", names(info.getDirectlyReferredClasses()));
        assertEquals("[]", names(info.getIndirectlyReferredClasses()));
        assertEquals("[<not found>]", names(info.getAllReferredContainers()));
    }

    @Test
    void viewFilterHidesMatchingClasses() {
        StringFilterCollection view = filtered.getViewFilters();
        DependencyInfo info = analyze(filtered.getClassInfo("a.A"), null);
        // The view filter hides java.* classes, leaving only the workset classes in each list.
        assertEquals("[a.A$Inner, b.B, c.C]", names(info.getDirectlyReferredClasses(view)));
        assertEquals("[]", names(info.getIndirectlyReferredClasses(view)));
        assertEquals("[a, b, c]", names(info.getAllReferredPackages(view)));
        // With the view filter only /classes remains; unfiltered, the not-found container of the
        // java.* classes also shows up.
        assertEquals("[/classes]", names(info.getAllReferredContainers(view)));
        assertEquals("[/classes, <not found>]", names(info.getAllReferredContainers()));
    }

    @Test
    void ignoreFilterStopsTheDescent() {
        DependencyInfo info = analyze(filtered.getClassInfo("a.A"), null);
        // c.C is still referred to, but nothing behind it (d.D, c.Ann, ...)
        assertEquals("[a.A$Inner, b.B, c.C, java.lang.Class, java.lang.Exception, java.lang.Object,"
            + " java.lang.String, java.util.List]", names(info.getAllReferredClasses()));
    }

    @Test
    void monitorReturningFalseCancels() {
        // showProgress answers false, so the run stops at its first report.
        Monitor stop = new Monitor(false);
        DependencyAnalyzer analyzer = new DependencyAnalyzer(ws.getClassInfo("a.A"), stop);
        analyzer.analyze();
        assertTrue(analyzer.isCancelled());
        // A cancelled analyzer has no result, and a later class dependency calculation on it also
        // returns null.
        assertNull(analyzer.getResult());
        assertNull(analyzer.calculateClassDependencies(ws.getClassInfo("a.A").getClassPackage()));

        CircularDependenciesDetector detector = new CircularDependenciesDetector(ws, stop);
        detector.analyze();
        assertTrue(detector.isCancelled());
        // The cancelled cycle detector still returns a result object, just with no cycles.
        assertEquals(0, detector.getResult().numberOfCycles());
    }

    @Test
    void analyzerThreadReportsResultOrCancellation() {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        IAnalysisResultHandler handler = new IAnalysisResultHandler() {
            public void handleDependencyAnalysisResult(MonitoredDependencyAnalyzer analyzer) {
                calls.add("result " + ((DependencyAnalyzer) analyzer).getResult().getName());
            }

            public void handleDependencyAnalysisCancellation(MonitoredDependencyAnalyzer analyzer) {
                calls.add("cancelled");
            }
        };
        Monitor go = new Monitor(true);
        Monitor stop = new Monitor(false);
        // The timeout wraps the joins, so a thread that never ends fails the test instead of
        // hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            for (Monitor monitor : List.of(go, stop)) {
                // Each thread runs one analysis and then calls the handler: result for the
                // continuing monitor, cancellation for the stopping one. Joining before the next
                // start keeps the calls in order.
                Thread thread = new DependencyAnalyzerThread(new DependencyAnalyzer(ws.getClassInfo("b.B"), monitor), handler);
                thread.start();
                thread.join();
            }
        });
        assertEquals(List.of("result b.B", "cancelled"), calls);
        // Both monitors see start and end, so the monitor is terminated even after a cancellation.
        assertEquals(List.of("start", "end"), go.events);
        assertEquals(List.of("start", "end"), stop.events);
    }

    static String cycles(CircularDependenciesResult result) {
        List<String> cycles = new ArrayList<>();
        // Each cycle is an array of classes running from its start class to the class that closes
        // the loop.
        for (ClassInformation[] cycle : result.getDependencyPaths()) {
            List<String> names = new ArrayList<>();
            for (ClassInformation c : cycle) {
                names.add(c.getClassName());
            }
            cycles.add(names.toString());
        }
        return cycles.toString();
    }

    @Test
    void circularDependencies() {
        CircularDependenciesDetector detector = new CircularDependenciesDetector(ws);
        detector.analyze();
        // each start class reports the cycles back to itself; a.A <-> a.A$Inner is an inner class cycle
        assertEquals("[[a.A, b.B, c.C], [b.B, c.C, a.A], [c.C, a.A, b.B], [c.C, a.A]]", cycles(detector.getResult()));
        // Restricting the start classes to a.A yields only the cycle that starts there.
        assertEquals("[[a.A, b.B, c.C]]",
            cycles(detector.detectCircularDependencies(new ClassInformation[] { ws.getClassInfo("a.A") })));
        // All sample classes share one directory container, so ignoring same-container cycles
        // leaves none.
        detector.setIgnoreCyclesInSameContainer(true);
        detector.analyze();
        assertEquals("[]", cycles(detector.getResult()));
    }

    @Test
    void cycleIgnoreSettings() throws Exception {
        // p.X <-> p.Y in one package, p.X <-> p.q.Z in one package branch
        Path p = Fixture.compile(dir.resolve("p"),
            "p/X.java", "package p; public class X { Y y; p.q.Z z; }",
            "p/Y.java", "package p; public class Y { X x; }",
            "p/q/Z.java", "package p.q; public class Z { p.X x; }");
        String sample = dir.resolve("classes").toString();
        Path file = Fixture.workset(dir.resolve("mixed.ws"), "<ViewFilters/><IgnoreFilters/>", sample, p.toString());
        // The suffix matches the end of the sample directory's path, so the ContainerInfo entry
        // inserted below marks it as a third-party library.
        String suffix = dir.getFileName() + "/classes";
        Files.writeString(file, Files.readString(file).replace("</Classpath>",
            "<ContainerInfo><Container nameSuffix=\"" + suffix + "\" thirdPartyLibrary=\"yes\"/></ContainerInfo></Classpath>"));
        Workset mixed = Fixture.load(file);

        CircularDependenciesDetector detector = new CircularDependenciesDetector(mixed);
        detector.analyze();
        // With the defaults nothing remains: the sample cycles are dropped as third-party, and
        // both p cycles as same-package or same-branch cycles.
        assertEquals("[]", cycles(detector.getResult()));

        detector.setIgnoreCyclesInSamePackageBranch(false);
        detector.analyze();
        // p.q lies under p, so this is a same-branch cycle, while p.X <-> p.Y stays hidden as a
        // same-package cycle.
        assertEquals("[[p.X, p.q.Z], [p.q.Z, p.X]]", cycles(detector.getResult()));

        detector.setIgnoreCyclesInSamePackage(false);
        detector.setIgnoreThirdPartyLibraries(false);
        detector.analyze();
        // With all three settings off, the sample cycles and both p cycles appear once from each
        // of their start classes.
        assertEquals("[[a.A, b.B, c.C], [b.B, c.C, a.A], [c.C, a.A, b.B], [c.C, a.A],"
            + " [p.X, p.Y], [p.X, p.q.Z], [p.Y, p.X], [p.q.Z, p.X]]", cycles(detector.getResult()));
    }

    static String paths(ClassDependencyPathsData data) {
        List<String> paths = new ArrayList<>();
        for (ClassDependencyPath path : data.getPaths()) {
            List<String> names = new ArrayList<>();
            for (ClassDependencyPathElement element : path.getPathElements()) {
                names.add(element.getNameOfClass());
            }
            paths.add(names.toString());
        }
        return paths.toString();
    }

    @Test
    void dependencyPaths() {
        ClassInformation a = ws.getClassInfo("a.A");
        ClassDependencyInfo info = new DependencyAnalyzer(a).calculateClassDependencies(a);
        // Tracks paths from a.A, whose dependency info was just calculated, to c.C.
        ClassDependencyPathTrackingSpec spec = new ClassDependencyPathTrackingSpec(info.getAnalyzedClass(), ws.getClassInfo("c.C"));
        ClassDependencyPathAnalyzer analyzer = new ClassDependencyPathAnalyzer(spec.getStartClassNode());
        // There are two paths to c.C, one through b.B and one direct.
        assertEquals("[[a.A, b.B, c.C], [a.A, c.C]]", paths(analyzer.findPathsTo(spec.getEndClass())));
        // Both paths to a.I run on from c.C through d.D and a.J.
        assertEquals("[[a.A, b.B, c.C, d.D, a.J, a.I], [a.A, c.C, d.D, a.J, a.I]]",
            paths(analyzer.findPathsTo(ws.getClassInfo("a.I"))));

        ClassInformation d = ws.getClassInfo("d.D");
        info = new DependencyAnalyzer(d).calculateClassDependencies(d);
        // Nothing reachable from d.D leads back to a.A, so no path is found.
        assertEquals(0, new ClassDependencyPathAnalyzer(info.getAnalyzedClass()).findPathsTo(a).getNumberOfPaths());
    }
}
