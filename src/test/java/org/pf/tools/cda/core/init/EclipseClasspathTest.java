/*
 * Checks how Eclipse .classpath files used as workset parts expand into physical class containers.
 * Helpers write a .classpath with the given entries, and a workspace .location file for a project
 * kept outside the workspace. The tests also write the JDT preferences file that defines classpath
 * variables. Each test builds real projects, jars and workspace metadata under a temporary
 * directory, loads a workset naming one .classpath, and compares the container names in order.
 */
package org.pf.tools.cda.core.init;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Fixture;

/** Job 7: Eclipse project classpath parts. */
class EclipseClasspathTest {

    @TempDir Path dir;

    static void classpath(Path project, String... entries) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n");
        // Each entry string is inserted verbatim as the element's attributes.
        for (String entry : entries) xml.append(" <classpathentry ").append(entry).append("/>\n");
        Files.createDirectories(project);
        Files.writeString(project.resolve(".classpath"), xml.append("</classpath>\n"));
    }

    /** The .location file as the reader expects it: two marker sequences, then the zero-terminated URI. */
    static void location(Path workspace, String project, Path projectDir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b : new int[] {64, 177, 139, 129, 35, 188, 0, 20, 26, 37, 150, 231, 163, 147, 190, 30, 0}) bytes.write(b);
        bytes.writeBytes(("URI//file:" + projectDir).getBytes(StandardCharsets.UTF_8));
        bytes.write(0);
        // The file sits under the workspace metadata, in a folder named after the project.
        Path file = workspace.resolve(".metadata/.plugins/org.eclipse.core.resources/.projects/" + project + "/.location");
        Files.createDirectories(file.getParent());
        Files.write(file, bytes.toByteArray());
    }

    @Test
    void projectEntriesVariablesAndReferencedProjectsBecomeContainers() throws Exception {
        // projA lies inside the workspace. projB lies elsewhere and can be found only through its
        // .location file.
        Path ws = dir.resolve("ws"), projA = ws.resolve("projA"), projB = dir.resolve("elsewhere/projB");
        Path vars = dir.resolve("vars");
        // The compiled classes land in the project's classes folder, which the .classpath names as
        // its output; the expected container list relies on this.
        Path classesA = Fixture.compile(projA, "p/X.java", "package p; public class X {}");
        Path classesB = Fixture.compile(projB, "q/Y.java", "package q; public class Y {}");
        Fixture.jar(classesA, projA.resolve("lib/a.jar"), "p.X");
        Fixture.jar(classesA, vars.resolve("x.jar"), "p.X");
        Fixture.jar(classesB, projB.resolve("lib/e.jar"), "q.Y");
        Fixture.jar(classesB, projB.resolve("lib/n.jar"), "q.Y");
        // classpathVariable.VAR points var entries that start with VAR at the vars directory.
        Path prefs = ws.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.core.prefs");
        Files.createDirectories(prefs.getParent());
        Files.writeString(prefs, "eclipse.preferences.version=1\norg.eclipse.jdt.core.classpathVariable.VAR=" + vars + "\n");
        location(ws, "projB", projB);

        // The entries cover a source folder, a reachable and a missing project reference, a JRE
        // container, a lib, a var and the output folder.
        classpath(projA, "kind=\"src\" path=\"src\"", "kind=\"src\" path=\"/projB\"", "kind=\"src\" path=\"/projGone\"",
            "kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"",
            "kind=\"lib\" path=\"lib/a.jar\"", "kind=\"var\" path=\"VAR/x.jar\"", "kind=\"output\" path=\"classes\"");
        // Of projB's libraries only e.jar is exported, so only it reaches projA.
        classpath(projB, "kind=\"src\" path=\"src\"", "kind=\"lib\" path=\"lib/e.jar\" exported=\"true\"",
            "kind=\"lib\" path=\"lib/n.jar\"", "kind=\"output\" path=\"classes\"");

        Workset wset = Fixture.load(Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/>",
            projA.resolve(".classpath").toString()));

        // Expected order: projA's output, then projB's output and exported jar in place of the
        // /projB entry, then a.jar and x.jar. /projGone, the JRE container and the unexported
        // n.jar add nothing.
        assertEquals(List.of(classesA.toString(), classesB.toString(), projB.resolve("lib/e.jar").toString(),
                projA.resolve("lib/a.jar").toString(), vars.resolve("x.jar").toString()),
            Stream.of(wset.getPhysicalClassContainers()).map(ClassContainer::getName).toList());
        // Both output folders come before the jars that also hold these classes, so the lookup
        // finds the folders.
        assertEquals(classesA.toString(), wset.getClassInfo("p.X").getContainerName());
        assertEquals(classesB.toString(), wset.getClassInfo("q.Y").getContainerName());
        // x.jar, reached through the variable, holds only p.X.
        assertEquals(1, wset.getPhysicalClassContainers()[4].getAllContainedClasses().length);
    }

    @Test
    void workspaceFromSupplementaryDataWithVariables() throws Exception {
        // proj lies outside the workspace and has no .location file, so the workspace is known
        // only from the supplementary data.
        Path ws = dir.resolve("ws"), proj = dir.resolve("outside/proj");
        Path prefs = ws.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.core.prefs");
        Files.createDirectories(prefs.getParent());
        Files.writeString(prefs, "org.eclipse.jdt.core.classpathVariable.LIBS=" + dir.resolve("libs") + "\n");
        // a project outside the workspace reaches a workspace project and its library by "/"-paths
        classpath(ws.resolve("projC"), "kind=\"output\" path=\"classes\"");
        Files.createDirectories(ws.resolve("projC/lib"));
        classpath(proj, "kind=\"var\" path=\"LIBS/v.jar\"", "kind=\"src\" path=\"/projC\"",
            "kind=\"lib\" path=\"/projC/lib\"", "kind=\"output\" path=\"bin\"");
        // The WS variable is defined in the workset, and a second part names a .classpath that
        // does not exist.
        Path wsFile = Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/><Variables>"
            + "<Variable name=\"WS\" value=\"" + ws + "\"/></Variables>", proj.resolve(".classpath").toString(),
            dir.resolve("gone/.classpath").toString());
        // Adds supplementary="${WS}" to every part, so the variable is expanded before the
        // workspace is used.
        Files.writeString(wsFile, Files.readString(wsFile).replace("<ClasspathPart>", "<ClasspathPart supplementary=\"${WS}\">"));

        // The var entry gives v.jar, which is never created; the /projC paths resolve inside the
        // workspace; proj's own output bin comes last; the missing .classpath adds nothing.
        assertEquals(List.of(dir.resolve("libs/v.jar").toString(), ws.resolve("projC/classes").toString(),
                ws.resolve("projC/lib").toString(), proj.resolve("bin").toString()),
            Stream.of(Fixture.load(wsFile).getPhysicalClassContainers()).map(ClassContainer::getName).toList());
    }

    @Test
    void projectsAndLibrariesInsideTheWorkspaceAreReachedByPath() throws Exception {
        Path ws = dir.resolve("ws"), projA = ws.resolve("projA"), projC = ws.resolve("projC");
        Path classesC = Fixture.compile(projC, "r/Z.java", "package r; public class Z {}");
        Fixture.jar(classesC, projC.resolve("lib/c.jar"), "r.Z");
        Path prefs = ws.resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.core.prefs");
        Files.createDirectories(prefs.getParent());
        // The preferences file exists but defines no variables.
        Files.writeString(prefs, "");
        // Both entries use workspace-absolute paths, and there is neither supplementary data nor a
        // .location file.
        classpath(projA, "kind=\"src\" path=\"/projC\"", "kind=\"lib\" path=\"/projC/lib/c.jar\"");
        classpath(projC, "kind=\"output\" path=\"classes\"");

        Workset wset = Fixture.load(Fixture.workset(dir.resolve("w.ws"), "<ViewFilters/><IgnoreFilters/>",
            projA.resolve(".classpath").toString()));
        // /projC gives projC's output folder, and /projC/lib/c.jar gives the jar inside it.
        assertEquals(List.of(classesC.toString(), projC.resolve("lib/c.jar").toString()),
            Stream.of(wset.getPhysicalClassContainers()).map(ClassContainer::getName).toList());
    }
}
