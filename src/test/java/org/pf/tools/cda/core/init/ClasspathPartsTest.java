/*
 * Builds worksets from real files under a temporary directory and checks which physical class
 * containers, classes and packages each kind of classpath part produces. Helpers write a workset
 * file with the given parts through Fixture, load it, and reduce the result to lists of names, so
 * a whole outcome compares in one assertion. Class and package lists are sorted, while container
 * lists keep the workset's order. The parts cover directories, single jars, wildcard patterns,
 * variables resolved from the workset and from system properties, a broken jar and an ODEM XML
 * model.
 */
package org.pf.tools.cda.core.init;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Fixture;
import org.pf.tools.cda.xpi.AModelObjectVisitor;
import org.pfsw.odem.INamespace;
import org.pfsw.odem.TypeClassification;

/** Jobs 5 (jar and directory parts), 6 (ODEM XML parts) and 8 (container scanning). */
class ClasspathPartsTest {

    /**
     * A fresh directory for each test, so every workset and jar starts from nothing.
     */
    @TempDir Path dir;

    Workset load(String extraXml, String... parts) throws Exception {
        // The two empty filter tags always come first; any extra sections are appended after them.
        return Fixture.load(Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/>" + extraXml, parts));
    }

    /**
     * Keeps the workset's container order, which several tests assert.
     */
    static List<String> containers(Workset ws) {
        return Stream.of(ws.getPhysicalClassContainers()).map(ClassContainer::getName).toList();
    }

    static List<String> sorted(Stream<String> names) {
        return names.sorted().toList();
    }

    /**
     * Sorted because these tests do not check the order in which a container is scanned.
     */
    static List<String> classes(ClassContainer c) {
        return sorted(Stream.of(c.getAllContainedClasses()).map(ClassInformation::getName));
    }

    static List<String> packages(ClassContainer c) {
        List<String> names = new ArrayList<>();
        c.apply(new AModelObjectVisitor() {
            // Returning the result of add, which is true for a list, lets the visitor keep
            // walking, so every namespace is collected.
            public boolean startNamespace(INamespace ns) { return names.add(ns.getName()); }
        });
        return sorted(names.stream());
    }

    /** p.X compiled and packed into each of the given jars (relative to dir). */
    Path classesIn(String... jars) throws Exception {
        // Compiled once into dir/x, and every jar gets the same class, so each container should
        // hold exactly p.X.
        Path classes = Fixture.compile(dir.resolve("x"), "p/X.java", "package p; public class X {}");
        for (String jar : jars) Fixture.jar(classes, dir.resolve(jar), "p.X");
        return classes;
    }

    String abs(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void directoryJarAndPatternsGiveOneContainerPerMatch() throws Exception {
        Path classes = classesIn("one/single.jar", "libs/x1.jar", "libs/x2.jar", "libs/x10.jar", "libs/y.jar",
            "deep/a.jar", "deep/n1/b.jar", "deep/n1/n2/c.jar", "deep/n1/c.zip");
        // The parts in order are the class directory, one jar, a one-character wildcard, a
        // recursive pattern, and a repeat of a jar that the wildcard already matched.
        Workset ws = load("", classes.toString(), abs("one/single.jar"), abs("libs/x?.jar"),
            abs("deep/**/*.jar"), abs("libs/x1.jar"));

        assertEquals(List.of(classes.toString(), abs("one/single.jar"), abs("libs/x1.jar"), abs("libs/x2.jar"),
            abs("deep/a.jar"), abs("deep/n1/b.jar"), abs("deep/n1/n2/c.jar")), containers(ws));
        for (ClassContainer c : ws.getPhysicalClassContainers()) assertEquals(List.of("p.X"), classes(c), c.getName());
        // p.X is in every container, so the lookup resolves to the first one listed, which is the
        // directory.
        assertEquals(classes.toString(), ws.getClassInfo("p.X").getContainerName());
    }

    @Test
    void variablesComeFromWorksetThenSystemProperties() throws Exception {
        classesIn("one/single.jar", "libs/x1.jar", "libs/y.jar");
        // LOC exists both as a system property and as a workset variable; cdatest.libs exists only
        // as a property.
        System.setProperty("LOC", abs("libs"));
        System.setProperty("cdatest.libs", abs("libs"));
        try {
            Workset ws = load("<Variables><Variable name=\"LOC\" value=\"" + abs("one") + "\"/></Variables>",
                "${LOC}/single.jar", "${cdatest.libs}/*1.jar");
            // ${LOC} takes the workset value, the "one" directory, while ${cdatest.libs} falls
            // back to the property; *1.jar then matches only x1.jar.
            assertEquals(List.of(abs("one/single.jar"), abs("libs/x1.jar")), containers(ws));
            assertEquals(abs("one/single.jar"), ws.getClassInfo("p.X").getContainerName());
        } finally {
            // Cleared in finally so the properties never leak into later tests.
            System.clearProperty("LOC");
            System.clearProperty("cdatest.libs");
        }
    }

    @Test
    void scanningFindsPackagesAndClassesOfJarsAndDirectories() throws Exception {
        Path classes = Fixture.compile(dir, "Top.java", "public class Top {}",
            "p/X.java", "package p; public class X { class In {} }", "p/q/Y.java", "package p.q; public class Y {}");
        // A non-class file in its own directory, which must yield neither a class nor a package.
        Files.writeString(Files.createDirectories(classes.resolve("res")).resolve("readme.txt"), "text");
        Path jar = Fixture.jar(classes, dir.resolve("lib/all.jar"), "Top");
        // Plain text under a jar name: it still becomes a container, but holds nothing.
        Files.writeString(dir.resolve("lib/bad.jar"), "no zip");
        Workset ws = load("", abs("lib/bad.jar"), jar.toString(), classes.toString());

        ClassContainer[] c = ws.getPhysicalClassContainers();
        // Container 0 is the broken jar. Containers 1 and 2 are the jar and the directory, both
        // holding the inner class p.X$In, with the default package shown as the empty name.
        assertEquals(List.of(), classes(c[0]));
        for (int i = 1; i < 3; i++) {
            assertEquals(List.of("Top", "p.X", "p.X$In", "p.q.Y"), classes(c[i]));
            assertEquals(List.of("", "p", "p.q"), packages(c[i]));
        }
        // Top is in both the jar and the directory; the jar wins because it precedes the
        // directory, and the broken jar before it holds nothing.
        assertEquals(jar.toString(), ws.getClassInfo("Top").getContainerName());
        // Only the jar carries a manifest, here naming Top as its main class; the directory has
        // none.
        assertTrue(c[1].getManifestContent().contains("Main-Class: Top"));
        assertNull(c[2].getManifestContent());
        assertEquals("", ws.getClassInfo("Top").getPackageName());
    }

    @Test
    void odemXmlPartGivesContainersClassesAndDependencies() throws Exception {
        Path odem = Files.writeString(dir.resolve("model.odem"), """
            <?xml version="1.0"?>
            <ODEM version="1">
             <context name="ctx">
              <container name="lib.jar" classification="jar">
               <namespace name="x">
                <type name="x.Base" classification="class" visibility="public" isAbstract="yes"/>
                <type name="x.Api" classification="interface" visibility="public" isAbstract="yes"/>
                <type name="x.Sub" classification="interface" visibility="public" isAbstract="yes">
                 <dependencies count="1"><depends-on name="x.Api" classification="extends"/></dependencies>
                </type>
                <type name="x.Impl" classification="class" visibility="public" isFinal="yes">
                 <dependencies count="5">
                  <depends-on name="x.Base" classification="extends"/>
                  <depends-on name="x.Sub" classification="implements"/>
                  <depends-on name="x.Base" classification="uses"/>
                  <depends-on name="y.Util" classification="uses"/>
                  <depends-on name="java.lang.String"/>
                 </dependencies>
                </type>
               </namespace>
              </container>
              <container name=" "><namespace name="z"><type name="z.Z" classification="class"/></namespace></container>
              <container name="util.jar"><namespace name="y"><type name="y.Util" classification="class"/></namespace></container>
             </context>
             <context name="other"><container name="other.jar"/></context>
            </ODEM>
            """);
        Path wsFile = Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/>", odem.toString());
        // Fixture.workset writes plain ClasspathPart tags, so the type attribute is patched in to
        // make the part read as ODEM XML.
        Files.writeString(wsFile, Files.readString(wsFile).replace("<ClasspathPart>", "<ClasspathPart type=\"odem-xml\">"));
        Workset ws = Fixture.load(wsFile);

        // Neither the container with a blank name nor the container in the second context appears.
        assertEquals(List.of("lib.jar", "util.jar"), containers(ws));
        ClassContainer lib = ws.getPhysicalClassContainers()[0];
        assertEquals(List.of("x"), packages(lib));
        // Namespace x yields exactly its four types; z.Z and y.Util are not in this container.
        assertEquals(List.of("x.Api", "x.Base", "x.Impl", "x.Sub"), classes(lib));
        ClassInformation impl = ws.getClassInfo("x.Impl"), sub = ws.getClassInfo("x.Sub");
        // Loading completes Impl from the model data alone, without any class file.
        impl.loadIfNecessary();
        assertTrue(impl.isComplete());
        assertTrue(sub.isInterface() && ws.getClassInfo("x.Api").isInterface());
        assertFalse(impl.isInterface() || ws.getClassInfo("x.Base").isInterface());
        // Visibility and isFinal combine into PUBLIC | FINAL, while isAbstract yields ABSTRACT.
        assertEquals(Modifier.PUBLIC | Modifier.FINAL, impl.getModifiers());
        assertEquals(Modifier.PUBLIC | Modifier.ABSTRACT, ws.getClassInfo("x.Base").getModifiers());
        assertEquals(TypeClassification.INTERFACE, sub.getClassification());
        assertEquals("x.Base", impl.getSuperClass().getName());
        assertEquals(List.of(sub), List.of(impl.getDirectlyImplementedInterfaces()));
        // Referred classes keep their declaration order, and the second x.Base is dropped, so five
        // entries give four. A dependency without a classification still counts.
        assertEquals(List.of("x.Base", "x.Sub", "y.Util", "java.lang.String"),
            Stream.of(impl.getReferredClassesArray()).map(ClassInformation::getName).toList());
        // y.Util is resolved to util.jar, the container that declares it, even though lib.jar uses
        // it.
        assertEquals("util.jar", impl.getReferredClassesArray()[2].getContainerName());
        // An interface's extends goes to its extended interfaces, not to a superclass.
        assertNull(sub.getSuperClass());
        assertEquals(List.of(ws.getClassInfo("x.Api")), List.of(sub.getDirectlyExtendedInterfaces()));
        // This holds only through Sub extending Api, so the implementor check follows interface
        // inheritance.
        assertTrue(impl.isImplementorOf(ws.getClassInfo("x.Api")));
    }
}
