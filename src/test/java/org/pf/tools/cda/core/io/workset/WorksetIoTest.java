/*
 * Reads, rejects and writes workset XML files and checks every section through a text rendering.
 * write wraps a body in the Workset root element. describe flattens a read workset into lines for
 * name, options, variables, classpath parts, container infos, filters and the component tree, so
 * one string comparison covers a whole workset. The full sample is read and compared with
 * DESCRIBED, then written with WorksetWriter and read back to the same text. Malformed bodies must
 * raise WorksetReaderException with an exact message.
 */
package org.pf.tools.cda.core.io.workset;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.pf.tools.cda.base.model.SoftwareComponent;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.base.model.workset.ContainerInfo;
import org.pf.tools.cda.core.Module;

class WorksetIoTest {

    /**
     * A sample with edge cases: a variable without a value, blank and padded attributes, an
     * unknown part type, an inactive filter and a nested component.
     */
    static final String FULL = "<WorksetName>demo</WorksetName><Description>About demo</Description>"
        + "<Options auto-reload='yes'/>"
        + "<Variables><Variable name='LIB' value='/opt/lib'/><Variable name='EMPTY' value=''/><Variable name='x'/></Variables>"
        + "<Classpath shortContainerNames='yes'><ClasspathPart>${LIB}/*.jar</ClasspathPart>"
        + "<ClasspathPart type='odem-xml' supplementary=' extra '>model.odem</ClasspathPart>"
        + "<ClasspathPart type='other' supplementary=' '>lib</ClasspathPart>"
        + "<ContainerInfo><Container nameSuffix=' util.jar ' thirdPartyLibrary='yes' alias=' Util '/>"
        + "<Container nameSuffix='app.jar' alias=' '/></ContainerInfo></Classpath>"
        + "<ViewFilters><PatternFilter>com.*</PatternFilter><PatternFilter active='no'>org.*</PatternFilter></ViewFilters>"
        + "<IgnoreFilters><PatternFilter active='yes'>java.*</PatternFilter></IgnoreFilters>"
        + "<Architecture><ComponentModel name='layers'><Component name='core'><Description>Core</Description>"
        + "<Container nameSuffix='core.jar' alias='C'/><PackagePattern>org.core.*</PackagePattern>"
        + "<Component name='inner'><PackagePattern>org.core.inner.*</PackagePattern></Component></Component>"
        + "<Component name='ui'/></ComponentModel></Architecture>";

    /**
     * What describe yields for FULL. The variable x without a value is absent, while EMPTY stays
     * with an empty value. Padded text is trimmed, and a blank supplementary or alias becomes
     * null. Parts without a known type read as BINARIES, a missing thirdPartyLibrary reads as
     * false, and filters without active are active.
     */
    static final String DESCRIBED = "demo|About demo|auto-reload true|short true\n"
        + "var LIB=/opt/lib\nvar EMPTY=\n"
        + "part ${LIB}/*.jar BINARIES null\npart model.odem ODEM_XML extra\npart lib BINARIES null\n"
        + "info util.jar true Util\ninfo app.jar false null\n"
        + "view com.* true\nview org.* false\nignore java.* true\n"
        + "model layers\n component core\n  info core.jar false C\n  pattern org.core.*\n"
        + "  component inner\n   pattern org.core.inner.*\n component ui\n";

    @TempDir
    Path dir;

    Path write(String name, String body) throws Exception {
        // Every body gets the same prolog and a root with version 1.8; the file name is used
        // exactly as given.
        return Files.writeString(dir.resolve(name),
            "<?xml version='1.0' encoding='UTF-8'?>\n<Workset version='1.8'>" + body + "</Workset>\n");
    }

    @Test
    void readsEverySectionOfAWorkset() throws Exception {
        Path file = write("demo.ws", FULL);
        Workset workset = WorksetReader.readWorkset(file.toString());
        assertEquals(DESCRIBED, describe(workset));
        // The stored name is the absolute path of the file that was read.
        assertEquals(file.toAbsolutePath().toString(), workset.getFilename());
    }

    /**
     * Each row is a body and the exact message. "-" writes no file at all; $N, $C and $F expand to
     * a valid name, an empty Classpath and the two filter tags; {0} in a message is the absolute
     * file path. Two Classpath tags give the same message as none.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', textBlock = """
        -                                                  | The file {0} does not exist.
        <WorksetName>                                      | The workset {0} could not be parsed: The element type "WorksetName" must be terminated by the matching end-tag "</WorksetName>".
        $C$F                                               | One tag <WorksetName> expected.
        <WorksetName/>$C$F                                 | Tag <WorksetName> is empty.
        $N$F                                               | One tag <Classpath> expected.
        $N$C$C$F                                           | One tag <Classpath> expected.
        $N$C<IgnoreFilters/>                               | One tag <ViewFilters> expected.
        $N<Variables/><Variables/>$C$F                     | Only one tag <Variables> expected.
        $N<Classpath><ContainerInfo/><ContainerInfo/></Classpath>$F | Only one tag <ContainerInfo> expected.
        $N<Classpath><ContainerInfo><Container alias='a'/></ContainerInfo></Classpath>$F | Missing or empty attribute: nameSuffix in tag <ContainerInfo>
        $N$C$F<Architecture/><Architecture/>               | Element Architecture must not occur more than once!
        $N$C$F<Architecture><ComponentModel name=' '/></Architecture> | Attribute name of <ComponentModel> must not be null.
        $N$C$F<Architecture><ComponentModel name='m'><Component name='c'><Component/></Component></ComponentModel></Architecture> | Attribute name missing in <Component>.
        """)
    void faultsAreReaderExceptionsWithTheirMessage(String body, String message) throws Exception {
        Module.initialize();
        Path file = dir.resolve("bad.ws");
        // "-" leaves bad.ws absent, which produces the missing-file message.
        if (!body.equals("-")) {
            write("bad.ws", body.replace("$N", "<WorksetName>w</WorksetName>").replace("$C", "<Classpath/>")
                .replace("$F", "<ViewFilters/><IgnoreFilters/>"));
        }
        WorksetReaderException e = assertThrows(WorksetReaderException.class,
            () -> WorksetReader.readWorkset(file.toString()));
        // Messages are matched exactly, so any change in the reader's wording fails this test.
        assertEquals(message.replace("{0}", file.toAbsolutePath().toString()), e.getMessage());
    }

    @Test
    void writtenWorksetReadsBackTheSame() throws Exception {
        // The file is named demo without an extension, so storing writes to a different path.
        Workset workset = WorksetReader.readWorkset(write("demo", FULL).toString());

        // Storing writes demo.ws next to it and makes that path the workset's file name.
        WorksetWriter.storeWorkset(workset);
        Path stored = dir.resolve("demo.ws");
        assertEquals(stored.toString(), workset.getFilename());
        assertEquals(DESCRIBED, describe(WorksetReader.readWorkset(stored.toString())));

        // A path relative to the working directory and without an extension, to check that
        // storeWorksetAs resolves it and adds .ws.
        Path relative = Path.of("").toAbsolutePath().relativize(dir.resolve("copy"));
        WorksetWriter.storeWorksetAs(workset, relative.toString());
        Path copy = dir.resolve("copy.ws");
        // Normalized before comparing, so the stored name only has to point at copy.ws.
        assertEquals(copy, Path.of(workset.getFilename()).normalize());
        assertEquals(DESCRIBED, describe(WorksetReader.readWorkset(copy.toString())));
    }

    /**
     * Null values print as "null", which lets DESCRIBED show where the reader left a value unset.
     */
    static String describe(Workset ws) throws Exception {
        StringBuilder s = new StringBuilder().append(ws.getName()).append('|').append(ws.getDescription())
            .append("|auto-reload ").append(ws.isAutoReloadable()).append("|short ").append(ws.isShortContainerNamesOn()).append('\n');
        // Variables follow the order of getVariableNames, which DESCRIBED fixes as LIB, then
        // EMPTY.
        for (String name : ws.getLocalVariables().getVariableNames()) {
            s.append("var ").append(name).append('=').append(ws.getLocalVariables().getValue(name)).append('\n');
        }
        for (ClasspathPartDefinition p : ws.getClasspathParts()) {
            s.append("part ").append(p.getDefinition()).append(' ').append(p.getType()).append(' ')
                .append(p.getSupplementaryData()).append('\n');
        }
        infos(s, "", ws.getClasspathMetadata().getContainerMetaInfo());
        for (StringFilter f : ws.getViewFilters().getFilters()) {
            s.append("view ").append(f.getPattern()).append(' ').append(f.isActive()).append('\n');
        }
        for (StringFilter f : ws.getFollowIgnorePatterns().getFilters()) {
            s.append("ignore ").append(f.getPattern()).append(' ').append(f.isActive()).append('\n');
        }
        // Only the one component model is rendered, and its components start one space in.
        s.append("model ").append(ws.getComponentModel().getName()).append('\n');
        components(s, " ", ws.getComponentModel().getComponents());
        return s.toString();
    }

    static void infos(StringBuilder s, String indent, Iterable<ContainerInfo> infos) {
        for (ContainerInfo i : infos) {
            s.append(indent).append("info ").append(i.getNameSuffix()).append(' ').append(i.getThirdPartyFlag())
                .append(' ').append(i.getAlias()).append('\n');
        }
    }

    /**
     * Recursive: each level indents one more space, and a component's container infos and patterns
     * sit one space further in than its own line.
     */
    static void components(StringBuilder s, String indent, SoftwareComponent[] components) {
        for (SoftwareComponent c : components) {
            s.append(indent).append("component ").append(c.getName()).append('\n');
            infos(s, indent + " ", c.getContainerInfoList());
            for (String p : c.getPackagePatterns().getPatternStrings()) {
                s.append(indent).append(" pattern ").append(p).append('\n');
            }
            components(s, indent + " ", c.getComponents());
        }
    }
}
