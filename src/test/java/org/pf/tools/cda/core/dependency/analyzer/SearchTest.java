/*
 * Runs the search detectors for dependants, interface implementors, main classes and duplicates,
 * plus WorksetAnalyzer's hierarchy queries. They run over a workset made of the sample classes and
 * a jar. The jar holds a second b.B that refers to c.C, with its own c.C removed, and an e package
 * with a diamond of interfaces. Results keep the order the detector produced, and "@jar" marks
 * elements from the jar. Detectors are driven either by the workset's
 * processClassInformationObjects or by the local search loop, which stops as soon as process
 * returns false.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.processing.IMutableAnalyzableElementProcessor;
import org.pf.tools.cda.core.Fixture;
import org.pf.tools.cda.core.dependency.analyzer.model.ClassesSearchResult;
import org.pf.tools.cda.core.dependency.analyzer.model.ContainerSearchResult;
import org.pf.tools.cda.core.dependency.analyzer.model.FindImplementorsOfResult;
import org.pf.tools.cda.core.dependency.analyzer.model.PackagesSearchResult;
import org.pf.tools.cda.core.processing.IProgressMonitor;

/** Jobs 13 to 17 on the sample plus a jar holding another b.B (which refers to c.C). */
class SearchTest {

    @TempDir
    static Path dir;
    static Workset ws;
    static GenericClassContainer classes;
    static GenericClassContainer jar;

    @BeforeAll
    static void setUp() throws Exception {
        Path sample = Fixture.compile(dir, Fixture.SOURCES);
        Path copy = Fixture.compile(dir.resolve("copy"),
            "b/B.java", "package b; public class B { c.C c; }", "c/C.java", "package c; public class C {}",
            "e/E.java", "package e; public class E implements F, G {} interface F extends H {} interface G extends H {} interface H {}");
        // Removing the compiled c.C leaves the jar without its own c.C, so the only c.C in the
        // workset is the sample's.
        Files.delete(copy.resolve("c/C.class"));
        Path jarFile = Fixture.jar(copy, dir.resolve("copy.jar"), "b.B");
        ws = Fixture.load(Fixture.workset(dir.resolve("s.ws"), "<ViewFilters/><IgnoreFilters/>", sample.toString(), jarFile.toString()));
        // Index 0 is the sample directory and index 1 the jar, following the order given to the
        // workset.
        classes = ws.getPhysicalClassContainers()[0];
        jar = ws.getPhysicalClassContainers()[1];
    }

    /** Names in the given order, "@jar" marks elements of the jar. */
    static String names(Object[] elements) {
        List<String> names = new ArrayList<>();
        for (Object e : elements) {
            IAnalyzableElement element = (IAnalyzableElement) e;
            GenericClassContainer container = e instanceof ClassInformation c ? c.getContainer()
                : e instanceof ClassPackage p ? p.getContainer() : (GenericClassContainer) e;
            // A container prints as an empty name, so "@jar" on its own stands for the jar itself.
            names.add((e == container ? "" : element.getName()) + (container == jar ? "@jar" : ""));
        }
        return names.toString();
    }

    static ClassInformation info(String className) {
        return ws.getClassInfo(className);
    }

    /** Answers true for the first allowed calls, then false. */
    static IProgressMonitor monitor(int allowed) {
        return new IProgressMonitor() {
            public void startProgressMonitor() {
            }

            public void terminateProgressMonitor() {
            }

            public boolean showProgress(int value, Object[] params) {
                // Continues while the reported value is at most allowed.
                return value <= allowed;
            }
        };
    }

    /** Runs the processor over the elements as a caller does. */
    static <T extends IAnalyzableElement> List<T> search(IMutableAnalyzableElementProcessor<T> detector, Iterable<T> elements) {
        List<T> found = new ArrayList<>();
        for (T element : elements) {
            // A false return from process ends the loop before that element is tested for a match.
            if (!detector.process(element)) {
                break;
            }
            if (detector.matches(element)) {
                found.add(element);
            }
        }
        return found;
    }

    static List<ClassInformation> searchClasses(AClassDependencyDetector<?> detector) {
        List<ClassInformation> found = new ArrayList<>();
        // The workset passes its classes to the detector and collects the matches in found.
        ws.processClassInformationObjects(found, detector);
        return found;
    }

    @Test
    void dependants() {
        ClassDependantsDetector<Object> classDetector = new ClassDependantsDetector<>(null, info("c.C"));
        ClassesSearchResult<ClassInformation> classResult =
            new ClassesSearchResult<>(info("c.C"), ClassInformation.collectionToArray(searchClasses(classDetector)));
        // The dependants of c.C are a.A, the sample's b.B and the jar's b.B.
        assertEquals("[a.A, b.B, b.B@jar]", names(classResult.getAllFoundObjects()));

        // The sample's b and the jar's b are separate package objects, so both are kept.
        Set<ClassPackage> packages = new LinkedHashSet<>();
        for (ClassInformation c : ws.getAllContainedClasses()) {
            packages.add(c.getClassPackage());
        }
        ClassPackage c = info("c.C").getClassPackage();
        List<ClassPackage> found = search(new PackageDependantsDetector(null, c), packages);
        PackagesSearchResult<ClassPackage> packageResult = new PackagesSearchResult<>(c, found.toArray(new ClassPackage[0]));
        assertEquals("[a, b, b@jar]", names(packageResult.getAllFoundObjects()));

        List<GenericClassContainer> containers = List.of(ws.getPhysicalClassContainers());
        ContainerSearchResult<GenericClassContainer> containerResult = new ContainerSearchResult<>(classes,
            search(new ContainerDependantsDetector(null, classes), containers).toArray(new GenericClassContainer[0]));
        // Only the jar depends on the sample container, through its b.B; the sample depends on
        // nothing in the jar.
        assertEquals("[@jar]", names(containerResult.getAllFoundObjects()));
        assertEquals("[]", names(search(new ContainerDependantsDetector(null, jar), containers).toArray()));
    }

    @Test
    void dependantsSkipExcludedElementsAndStopOnMonitor() {
        ClassDependantsDetector<Object> classDetector = new ClassDependantsDetector<>(null, info("c.C"));
        classDetector.getExcludedElements().add(info("b.B"));
        // Excluding the sample's b.B still leaves the jar's b.B, which is a separate
        // ClassInformation.
        assertEquals("[a.A, b.B@jar]", names(searchClasses(classDetector).toArray()));
        // a.A$Inner and a.A pass, b.B is the third class and stops the search
        assertEquals("[a.A]", names(searchClasses(new ClassDependantsDetector<>(monitor(2), info("c.C"))).toArray()));

        // With the jar excluded, the only dependant container is gone.
        ContainerDependantsDetector containerDetector = new ContainerDependantsDetector(null, classes);
        containerDetector.getExcludedElements().add(jar);
        assertEquals("[]", names(search(containerDetector, List.of(ws.getPhysicalClassContainers())).toArray()));
    }

    @Test
    void implementors() {
        ClassInformation i = info("a.I");
        // With the third argument true only direct implementors count, and none implements a.I
        // directly. With false, c.C and d.D are found through a.J.
        assertEquals("[]", names(searchClasses(new InterfaceImplementorsDetector<>(null, i, true)).toArray()));
        FindImplementorsOfResult all = new FindImplementorsOfResult(i,
            ClassInformation.collectionToArray(searchClasses(new InterfaceImplementorsDetector<>(null, i, false))));
        assertEquals("[c.C, d.D]", names(all.getAllFoundObjects()));
        assertEquals("[d.D]", names(searchClasses(new InterfaceImplementorsDetector<>(null, info("a.J"), true)).toArray()));

        InterfaceImplementorsDetector<Object> excluding = new InterfaceImplementorsDetector<>(null, i, false);
        excluding.getExcludedElements().add(info("d.D"));
        assertEquals("[c.C]", names(searchClasses(excluding).toArray()));
    }

    @Test
    void mainClasses() {
        List<ClassInformation> found = new ArrayList<>();
        ws.processClassInformationObjects(found, new MainClassDetector<Object>());
        // Only a.A has a main method that counts.
        assertEquals("[a.A]", names(found.toArray()));
    }

    @Test
    void duplicates() {
        ClassDuplicatesDetector detector = new ClassDuplicatesDetector();
        ws.processClassInformationObjects(new ArrayList<>(), detector);
        // Keyed by class name, with every copy listed; only b.B occurs in both containers.
        Map<String, List> result = detector.getResultData();
        assertEquals(Set.of("b.B"), result.keySet());
        assertEquals("[b.B, b.B@jar]", names(result.get("b.B").toArray()));
    }

    @Test
    void hierarchy() {
        WorksetAnalyzer analyzer = WorksetAnalyzer.instance();
        // d.D's whole hierarchy: its superclass, the interfaces up the chain, then its subclass
        // c.C.
        assertEquals("[java.lang.Object, a.J, a.I, c.C]", names(analyzer.findWholeHierarchy(info("d.D"))));
        assertEquals("[a.J, c.C, d.D]", names(analyzer.findAllDerivedElements(info("a.I"))));
        // For an interface, the only superclass reported is java.lang.Object.
        assertEquals("[java.lang.Object]", names(analyzer.findAllSuperclassesAndInterfaces(info("a.I"))));
        assertEquals("[d.D, java.lang.Object, a.J, a.I]", names(analyzer.findAllSuperclassesAndInterfaces(info("c.C"))));
        // Nothing in the workset derives from c.C.
        assertEquals("[]", names(analyzer.findAllDerivedElements(info("c.C"))));
        // a super-interface shared by two interfaces is collected once
        assertEquals("[java.lang.Object, e.F@jar, e.G@jar, e.H@jar]", names(analyzer.findAllSuperclassesAndInterfaces(info("e.E"))));
    }
}
