/*
 * Compiles the shared sample sources plus four extra classes into a temp dir and adds a class file
 * made of eight junk bytes. It loads that directory once as a workset and checks what class file
 * analysis puts into each ClassInformation: referred classes, the inner class flag, super types,
 * kind, modifiers, class file version and main method detection. All tests read the shared static
 * workset. The last test also analyses a fresh ClassInformation of its own.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Fixture;
import org.pfsw.odem.TypeClassification;

/** Job 9: class files analysed by ClassFileAnalyzer through BinaryFileClassInitializer. */
class ClassFileAnalyzerTest {

    @TempDir
    static Path dir;
    /**
     * Built once in setUp and only read by the tests.
     */
    static Workset ws;

    @BeforeAll
    static void setUp() throws Exception {
        // Copies the fixture array into a mutable list so the extra sources can be appended.
        List<String> sources = new ArrayList<>(List.of(Fixture.SOURCES));
        sources.addAll(List.of(
            "x/G.java", "package x; public class G { java.util.Map<String, Integer> f;"
                + " public java.util.List<Long> m(java.util.Set<Short> s) { return null; } }",
            "x/F.java", "package x; public class F { Object f() throws Exception { return Class.forName(\"[Ld.D;\"); } }",
            "x/M.java", "package x; public class M { static void main(String[] a) {} }",
            "x/N.java", "package x; public class N { public void main(String[] a) {} }"));
        // compile returns the class output directory, so the junk file lands next to the real
        // classes of package x.
        Path classes = Fixture.compile(dir, sources.toArray(new String[0]));
        // These eight bytes are not a valid class file, so x.Bad is found but cannot be read.
        Files.write(classes.resolve("x/Bad.class"), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        ws = Fixture.load(Fixture.workset(dir.resolve("s.ws"), "<ViewFilters/><IgnoreFilters/>", classes.toString()));
    }

    /**
     * Returns referred classes as sorted names, so assertions do not depend on the order the
     * analyzer yields them.
     */
    static String refs(String className) {
        List<String> names = new ArrayList<>();
        for (ClassInformation c : ws.getClassInfo(className).getReferredClassesArray()) {
            names.add(c.getClassName());
        }
        names.sort(null);
        return names.toString();
    }

    static TypeClassification kindOf(String className) {
        return ws.getClassInfo(className).getClassification();
    }

    @Test
    void analysesTheSampleClasses() {
        // field b.B, main's String[] and Exception, Class.forName("c.C"), inner class
        assertEquals("[a.A$Inner, b.B, c.C, java.lang.Class, java.lang.Exception, java.lang.Object, java.lang.String]",
            refs("a.A"));
        // superclass, method result, annotation with its enum and class values
        assertEquals("[a.A, c.Ann, c.Kind, d.D, java.util.Map]", refs("c.C"));
        // The inner class refers back to its outer class a.A.
        assertEquals("[a.A, java.lang.Object]", refs("a.A$Inner"));
        assertTrue(ws.getClassInfo("a.A$Inner").isInnerClass());
        assertFalse(ws.getClassInfo("a.A").isInnerClass());

        ClassInformation c = ws.getClassInfo("c.C");
        ClassInformation d = ws.getClassInfo("d.D");
        ClassInformation j = ws.getClassInfo("a.J");
        assertTrue(c.isComplete());
        assertSame(d, c.getSuperClass());
        assertArrayEquals(new ClassInformation[] { j }, d.getDirectlyImplementedInterfaces());
        assertArrayEquals(new ClassInformation[] { ws.getClassInfo("a.I") }, j.getDirectlyExtendedInterfaces());
        // An enum's superclass is java.lang.Enum, even though the source never names it.
        assertEquals("java.lang.Enum", ws.getClassInfo("c.Kind").getSuperClass().getClassName());

        assertTrue(ws.getClassInfo("a.A").hasMainMethod());
        assertFalse(c.hasMainMethod());
    }

    @Test
    void kindOfEachClass() {
        assertEquals(TypeClassification.CLASS, kindOf("a.A"));
        assertEquals(TypeClassification.INTERFACE, kindOf("a.I"));
        assertEquals(TypeClassification.ENUM, kindOf("c.Kind"));
        assertEquals(TypeClassification.ANNOTATION, kindOf("c.Ann"));
        // the model exposes the kind as isInterface(), true for interfaces and annotations
        assertTrue(ws.getClassInfo("a.I").isInterface());
        assertTrue(ws.getClassInfo("c.Ann").isInterface());
        assertFalse(ws.getClassInfo("c.Kind").isInterface());
        assertFalse(ws.getClassInfo("a.A").isInterface());
        // modifiers and class file version as the class file has them
        assertEquals(Modifier.PUBLIC | Modifier.ABSTRACT | Modifier.INTERFACE, ws.getClassInfo("a.I").getModifiers() & ~0x1000);
        // The major version is 44 plus the running Java feature release, for example 61 on Java
        // 17, so the sample is compiled for the running JDK.
        assertEquals(44 + Runtime.version().feature(), ws.getClassInfo("a.A").getClassFileVersion().getMajor());
    }

    @Test
    void genericTypeArgumentsOfFieldsAndMethods() {
        // Type arguments in the generic field, parameter and return types count as references;
        // Integer, Long and Short appear only there.
        assertEquals("[java.lang.Integer, java.lang.Long, java.lang.Object, java.lang.Short, java.lang.String,"
            + " java.util.List, java.util.Map, java.util.Set]", refs("x.G"));
    }

    @Test
    void forNameWithArrayNameRefersToElementType() {
        // The name "[Ld.D;" passed to Class.forName yields a reference to the element type d.D,
        // not to an array class.
        assertEquals("[d.D, java.lang.Class, java.lang.Exception, java.lang.Object, java.lang.String]", refs("x.F"));
    }

    @Test
    void mainMethodMustBePublicAndStatic() {
        // M's main is static but not public, and N's is public but not static, so neither counts.
        assertFalse(ws.getClassInfo("x.M").hasMainMethod());
        assertFalse(ws.getClassInfo("x.N").hasMainMethod());
    }

    @Test
    void unreadableOrMissingClassFileIsNotFound() {
        // x.Bad still gets a ClassInformation named after its file.
        ClassInformation bad = ws.getClassInfo("x.Bad");
        assertEquals("x.Bad", bad.getClassName());
        // Neither complete nor uninitialized: the analysis was attempted, failed, and left no
        // references.
        assertFalse(bad.isComplete());
        assertFalse(bad.isUninitialized());
        assertEquals(0, bad.getReferredClassesArray().length);

        // x.Gone has no class file at all, and analysing it leaves the same state as the
        // unreadable file.
        ClassInformation gone = new ClassInformation("x.Gone", bad.getClassPackage());
        new ClassFileAnalyzer(ws.getClassSpace()).analyze(gone);
        assertFalse(gone.isComplete());
        assertFalse(gone.isUninitialized());
    }
}
