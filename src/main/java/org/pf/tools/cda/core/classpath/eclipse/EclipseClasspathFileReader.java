/*
 * Turns an Eclipse .classpath XML file into a list of EclipseClasspathEntry objects, in file
 * order. Each entry's path is tried under the project directory, then under the workspace
 * directory (the given workspace path, else the project's parent). A "/"-prefixed path found in
 * neither place is resolved through the project's binary .location file in the workspace metadata.
 * An entry is dropped only when that .location file is missing or cannot be read; other unresolved
 * paths are kept as they are.
 */
package org.pf.tools.cda.core.classpath.eclipse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.pf.file.FileUtil;
import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.text.CheckedCharsetName;
import org.pf.text.StringPattern;
import org.pf.text.StringUtil;
import org.pf.util.SysUtil;
import org.xml.sax.SAXException;

public class EclipseClasspathFileReader {

    /**
     * Stateless helper instances that all readers share.
     */
    private static final FileUtil FU = FileUtil.current();
    private static final StringUtil SU = StringUtil.current();
    private static final SysUtil SYS = SysUtil.current();

    private static final String LOCATION_FILE_PREFIX = ".metadata/.plugins/org.eclipse.core.resources/.projects";
    private static final String LOCATION_FILENAME = ".location";
    private static final String PATH_PREFIX = "URI//file:";

    // Marker sequences within (binary) .location file of Eclipse.
    // Basically we are only interested in the filename after both.
    protected static final int[] LOCATION_SEQUENCE_1 = new int[]{ 64, 177, 139, 129, 35, 188, 0 };
    /**
     * Both sequences must come byte for byte at the start of the .location file, the first and
     * then the second, before the path string.
     */
    protected static final int[] LOCATION_SEQUENCE_2 = new int[]{ 20, 26, 37, 150, 231, 163, 147, 190, 30, 0 };

    /**
     * When null, the project directory's parent is used as the workspace.
     */
    private String workspacePath = null;

    protected String getWorkspacePath() {
    	return workspacePath;
    }

    protected void setWorkspacePath(String newValue) {
    	workspacePath = newValue;
    }

    public EclipseClasspathFileReader() {
    	super();
    }

    public EclipseClasspathFileReader(String workspacePath) {
    	this();
    	setWorkspacePath(workspacePath);
    }

    /**
     * Returns an ordered List with ClasspathEntry Objects.
     * 
     * @param projectLocation The directory with a .classpath file in it
     */
    public List readClasspathEntries(String projectLocation) throws IOException {
        File projectDir = new File(projectLocation);

        // A missing directory gives FileNotFoundException and a plain file gives IOException; a
        // missing .classpath inside it fails later, when the stream is opened.
        if (!projectDir.exists()) { throw new FileNotFoundException("Project location " + projectLocation + " not found."); }
        if (!projectDir.isDirectory()) { throw new IOException("Project location " + projectLocation + " is not a directory."); }

        return readClasspathEntries(new File(projectDir, ".classpath"));
    }

    /**
     * Returns an ordered List with ClasspathEntry Objects.
     * 
     * @param classpathFilename The full filepath or a filename relative to the current directory.
     */
    public List readClasspathEntriesFrom(String classpathFilename) throws IOException {
        File classpathFile = new File(classpathFilename);

        if (!classpathFile.exists()) { throw new FileNotFoundException("File " + classpathFilename + " not found."); }

        return readClasspathEntries(classpathFile);
    }

    /**
     * Returns an ordered List with ClasspathEntry Objects.
     */
    protected List readClasspathEntries(File classpathFile) throws IOException {
        InputStream inputStream = new FileInputStream(classpathFile);
        Element classpathElement;
        try {
            // Non-validating parse of the .classpath XML file.
            classpathElement = XmlStreamReader.loadFrom(inputStream, false);
        } catch (SAXException e) {
            // Parser exceptions are wrapped in IOException, so callers handle only one exception
            // type.
            throw new IOException("Syntax errors in file " + classpathFile.getAbsolutePath() + " ==> " + e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new IOException("Problems with XML parser configuration when trying to read " + classpathFile.getAbsolutePath() + " ==> " + e.getMessage());
        }

        // The directory that holds the .classpath file is treated as the project directory.
        return extractClasspathEntries(classpathFile.getParentFile(), classpathElement);
    }

    /**
     * Returns an ordered List with ClasspathEntry Objects.
     */
    protected List extractClasspathEntries(File projectDir, Element classpathElement) {
        List entries = new ArrayList();
        
        Element[] entryElements = classpathElement.findChildren("classpathentry");
        // A file with no classpathentry children gives an empty list.
        if (entryElements == null) { return entries; }
        
        String path;
        EclipseClasspathEntry classpathEntry;
        for (int i = 0; i < entryElements.length; i++) {
            // Filter non-existing paths.
            path = calculatePath(projectDir, entryElements[i].getAttribute("path"));
            // A null path means the entry could not be resolved, so it is skipped.
            if (path != null) {
                String type = entryElements[i].getAttribute("kind");
                classpathEntry = new EclipseClasspathEntry(projectDir, type);
                // Each entry gets the reader's workspace, so its "/"-prefixed path resolves
                // against the same workspace the reader used.
                classpathEntry.setWorkspacePath(getWorkspacePath());
                classpathEntry.setPath(path);
                classpathEntry.setSourcePath(entryElements[i].getAttribute("sourcepath"));
                // Only the exact attribute value "true" marks an entry as exported; a missing
                // attribute gives false.
                classpathEntry.setExported("true".equals(entryElements[i].getAttribute("exported")));
                entries.add(classpathEntry);
            }
        }

        return entries;
    }

    /**
     * Example with project "/ws/projA" and no workspace path: "lib/a.jar" is returned if
     * "/ws/projA/lib/a.jar" exists, and "/projB" is returned if "/ws/projB" exists. Otherwise
     * "/projB" is looked up in
     * "/ws/.metadata/.plugins/org.eclipse.core.resources/.projects/projB/.location".
     */
    protected String calculatePath(File projectDir, String pathName) {
    	File workspaceDir = getWorkspacePath() == null ? projectDir.getParentFile() : new File(getWorkspacePath());

    	File dirOrFile = new File(projectDir, pathName);
    	if (dirOrFile.exists()) { return pathName; }

    	dirOrFile = new File(workspaceDir, pathName);
    	if (dirOrFile.exists()) { return pathName; }

		// A relative path is kept unchanged even when nothing exists at that path.
		if (!pathName.startsWith("/")) {	return pathName; }

		File locationFile = new File(workspaceDir, LOCATION_FILE_PREFIX + pathName + '/' + LOCATION_FILENAME);

		// Without a .location file the project cannot be located, and returning null drops the
		// entry.
		if (!locationFile.exists()) { return null; }

		// The path should be read from Eclipse's special .location file in
		// Eclipse's metadata. This is a binary file which we'll have to parse
		// first.
		return readDirFromLocationFile(locationFile);
    }

	protected String readDirFromLocationFile(File locationFile) {
		InputStream stream;
		try {
			stream = new FileInputStream(locationFile);
		} catch (FileNotFoundException e) {
			return null;
		}
		// Any read or parse failure gives null, which drops the entry; the stream is closed in
		// every case.
		try {
			return readProjectPathFrom(stream);
		} catch (Exception e) {
			return null;
		} finally {
			FU.close(stream);
		}
	}

	protected String readProjectPathFrom(InputStream stream) throws IOException {
		if (!readExpectedSequence(stream, LOCATION_SEQUENCE_1)) { return null; }
		if (!readExpectedSequence(stream, LOCATION_SEQUENCE_2)) { return null; }
		
		String path = readZeroTerminatedString(stream);
		// A null or empty string is returned as it is, without being turned into a file name.
		if (SU.isNullOrEmpty(path)) { return path; }
		if (path.contains(PATH_PREFIX)) {
			path = SU.cutHead(path, PATH_PREFIX);
		}

		// We need a pattern like C:\... (and no /C:\).
		if (SYS.isWindows() && StringPattern.match(path, "/?:*")) {
			path = path.substring(1);
		}

		return FU.javaFilename(path);
	}

	/**
	 * Reading stops at the first byte that differs, which gives false. End of stream yields -1,
	 * which never equals a sequence value, so it also gives false.
	 */
	protected boolean readExpectedSequence(InputStream stream, int[] sequence) {
		int b;
		try {
			for (int i = 0; i < sequence.length; i++) {
				b = stream.read();
				if (b != sequence[i]) { return false; }
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected String readZeroTerminatedString(InputStream stream) {
		try {
			byte[] bytes = readToZero(stream);
			// The bytes are decoded as UTF-8; a read failure, such as reaching the end of the
			// stream before a zero byte, gives null.
			return CheckedCharsetName.UTF_8.newString(bytes);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Consumes the zero byte but leaves it out of the result; the end of the stream before any
	 * zero byte throws an IOException.
	 */
	protected byte[] readToZero(InputStream stream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int b = stream.read();
		while (b >= 0) {
			if (b == 0) {
				return byteBuffer.toByteArray();
			}
			byteBuffer.write(b);
			b = stream.read();
		}
		throw new IOException("EOF reached");
	}

}
