package org.pf.tools.cda.core;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.init.WorksetInitializer;
import org.pf.tools.cda.core.io.workset.WorksetReader;

/**
 * Real input for the tests: class files compiled from tiny sources, jars and workset files.
 * <p>
 * The sample classes: a.A (main method with a long and a double constant before Class.forName("c.C"),
 * field of b.B, inner class a.A$Inner),
 * b.B (method parameter c.C), c.C (extends d.D, returns a.A, annotated with c.Ann using c.Kind),
 * d.D implements a.J, a.J extends a.I. So a.A, b.B and c.C form one cycle.
 */
public final class Fixture {

    public static final String[] SOURCES = {
        "a/I.java", "package a; public interface I {}",
        "a/J.java", "package a; public interface J extends I {}",
        "a/A.java", "package a; public class A { b.B field;"
            + " public static void main(String[] args) throws Exception {"
            + " long t = args.length + 123456789012L; double d = t * 2.5; Class.forName(\"c.C\"); }"
            + " class Inner {} }",
        "b/B.java", "package b; public class B { public void use(c.C c) { java.util.List<String> l = null; } }",
        "c/Kind.java", "package c; public enum Kind { ONE }",
        "c/Ann.java", "package c; public @interface Ann { Kind kind(); Class<?> type(); }",
        "c/C.java", "package c; @Ann(kind = Kind.ONE, type = java.util.Map.class)"
            + " public class C extends d.D { public a.A make() { return null; } }",
        "d/D.java", "package d; public class D implements a.J {}",
    };

    /** Compiles the given (file name, source) pairs with debug information into dir/classes. */
    public static Path compile(Path dir, String... namesAndSources) throws IOException {
        Path src = dir.resolve("src");
        Path classes = dir.resolve("classes");
        Files.createDirectories(classes);
        List<String> args = new ArrayList<>(List.of("-g", "-nowarn", "-d", classes.toString()));
        for (int i = 0; i < namesAndSources.length; i += 2) {
            Path file = src.resolve(namesAndSources[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, namesAndSources[i + 1]);
            args.add(file.toString());
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler.run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IllegalStateException("Compilation failed");
        }
        return classes;
    }

    /** Packs all files below classesDir into a jar with a manifest naming mainClass. */
    public static Path jar(Path classesDir, Path jarFile, String mainClass) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        Files.createDirectories(jarFile.getParent());
        try (OutputStream out = Files.newOutputStream(jarFile);
             JarOutputStream jar = new JarOutputStream(out, manifest);
             Stream<Path> files = Files.walk(classesDir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new ZipEntry(classesDir.relativize(file).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(file));
                jar.closeEntry();
            }
        }
        return jarFile;
    }

    /** Writes a workset file with the given classpath parts and raw extra XML inside the root. */
    public static Path workset(Path file, String extraXml, String... classpathParts) throws IOException {
        StringBuilder xml = new StringBuilder()
            .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<Workset version=\"1.8\">\n<WorksetName>sample</WorksetName>\n")
            .append("<Classpath shortContainerNames=\"no\">\n");
        for (String part : classpathParts) {
            xml.append("<ClasspathPart>").append(part).append("</ClasspathPart>\n");
        }
        xml.append("</Classpath>\n").append(extraXml).append("</Workset>\n");
        Files.writeString(file, xml);
        return file;
    }

    /** Reads and fully initializes the workset file, as a caller does; fails where that would hang. */
    public static Workset load(Path worksetFile) throws Exception {
        Workset workset = WorksetReader.readWorkset(worksetFile.toString());
        assertTimeoutPreemptively(Duration.ofMinutes(1), () -> WorksetInitializer.initWorksetAndWait(workset));
        return workset;
    }

    /** The sample classes compiled into dir/classes, as an initialized workset over that directory. */
    public static Workset sample(Path dir) throws Exception {
        Path classes = compile(dir, SOURCES);
        return load(workset(dir.resolve("sample.ws"), "<ViewFilters/><IgnoreFilters/>", classes.toString()));
    }

    private Fixture() {
    }
}
