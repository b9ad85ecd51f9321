package org.pf.tools.cda.core.classpath.eclipse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.pf.file.FileUtil;
import org.pf.text.StringUtil;
import org.pf.util.CollectionUtil;
import org.pf.util.OrderedSet;

public class EclipseClasspathExtractor {

	private static final EclipseClasspathEntryFilter CLASSPATH_ENTRY_FILTER = createClasspathEntryFilter();

	private static final EclipseClasspathEntryFilter EXPORTED_AND_OUTPUT_FILTER = createExportedAndOutputFilter();

	private String workspacePath = null;

	protected String getWorkspacePath() {
		return workspacePath;
	}

	protected void setWorkspacePath(String newValue) {
		workspacePath = newValue;
	}

	private static EclipseClasspathEntryFilter createClasspathEntryFilter() {
		return new EclipseClasspathEntryFilter() {
			protected boolean entryMatches(EclipseClasspathEntry entry) {
				if (entry.isVariableType()) { return true; }
				if (entry.isLibraryType()) { return true; }
				if (entry.isProjectReference()) { return true; }
				if (entry.isOutputType()) { return true; }
				return false;
			}
		};
	}

	private static EclipseClasspathEntryFilter createExportedAndOutputFilter() {
		return new EclipseClasspathEntryFilter() {
			protected boolean entryMatches(EclipseClasspathEntry entry) {
				if (entry.isExported() || entry.isOutputType()) { return true; }
				return false;
			}
		};
	}

	public EclipseClasspathExtractor(String workspacePath) {
		super();
		setWorkspacePath(workspacePath);
	}

	/**
	 * Returns an ordered List with ClasspathEntry Objects.
	 * 
	 * All relevant entries of the given project are collected. Entries of
	 * referenced projects are included recursively, but only their exported
	 * and output entries. Finally classpath variables are replaced.
	 * 
	 * @param classpathFilename The full filepath to a .classpath file
	 */
	public List<EclipseClasspathEntry> getAllClasspathEntriesFor(String classpathFilename) throws IOException {
		File file = new File(classpathFilename);
		File projectDir = file.getParentFile();

		List<EclipseClasspathEntry> classpathEntries = null;
		// Entries are compared by absolute path, so a library reached through several projects is
		// kept once, in first-seen order.
		if (skipDuplicateContainers()) {
			classpathEntries = new OrderedSet();
		} else {
			classpathEntries = new ArrayList<EclipseClasspathEntry>();
		}

		// All entries of the top level project are collected,
		// regardless of their exported flag.
		collectClasspathEntriesFromProject(classpathEntries, projectDir, false);

		File workspaceDir = getWorkspacePath() == null ? projectDir.getParentFile() : new File(getWorkspacePath());
		Properties variables = readClasspathVariables(workspaceDir);

		// Replace classpath variables.
		replaceVariables(classpathEntries, variables);

		return classpathEntries;
	}

	protected void collectClasspathEntriesFromProject(List<EclipseClasspathEntry> allEntries, File projectDir, boolean exportedOnly) throws IOException {

		EclipseClasspathFileReader reader = new EclipseClasspathFileReader(getWorkspacePath());
		List<EclipseClasspathEntry> entries = reader.readClasspathEntries(projectDir.getPath());

		// Move the output entry in front of the first source entry.
		sortEntries(entries);

		// Remove entries which are not relevant for compilation.
		entries = filterEntries(entries, CLASSPATH_ENTRY_FILTER);

		// Referenced projects contribute only exported entries and their output folder. Each
		// reference recurses with exportedOnly set to true.
		if (exportedOnly) {
			// Keep only exported entries and output entries.
			entries = filterEntries(entries, EXPORTED_AND_OUTPUT_FILTER);
		}

		// Collect entries, consider project references.
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			EclipseClasspathEntry classpathEntry = (EclipseClasspathEntry)iter.next();
			if (classpathEntry.isProjectReference()) {
				// The new extractor shares this workspace path, so its reader and its variable
				// lookup use the same workspace.
				EclipseClasspathExtractor extractor = new EclipseClasspathExtractor(getWorkspacePath());

				File dir;
				// The referenced project is either given by an absolute path
				// or by a path relative to the workspace directory.
				if (classpathEntry.isAbsolute()) {
					dir = new File(classpathEntry.getPath());
				} else {
					// The entry path starts with "/": workspace "/ws" plus "/projB" gives "/ws/projB".
					// The workspace is the one the entry was read with, else the project's parent.
					dir = new File(classpathEntry.getAbsolutePath());
				}
				extractor.collectClasspathEntriesFromProject(allEntries, dir, true);
			} else {
				allEntries.add(classpathEntry);
			}
		}

	}

	protected void replaceVariables(List<EclipseClasspathEntry> classpathEntries, Properties variables) {
		Iterator<EclipseClasspathEntry> iter = classpathEntries.iterator();
		while (iter.hasNext()) {
			EclipseClasspathEntry entry = iter.next();
			if (entry.isVariableType()) {
				entry.replaceVariable(variables);
			}
		}
	}

	/**
	 * A missing prefs file under the workspace makes FileInputStream throw FileNotFoundException,
	 * which ends getAllClasspathEntriesFor.
	 */
	protected Properties readClasspathVariables(File workspaceFolder) throws IOException {
		Properties settings = new Properties();
		File varFile = new File(workspaceFolder, 
		    ".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.core.prefs");
		InputStream stream = new FileInputStream(varFile);
		try {
		    settings.load(stream);
		} finally {
		    fileUtil().close(stream);
		}
		return extractClasspathVariables(settings);
	}

	/**
	 * Example: "org.eclipse.jdt.core.classpathVariable.JRE_LIB=/opt/jre" becomes JRE_LIB=/opt/jre.
	 * Keys without the prefix are ignored.
	 */
	protected Properties extractClasspathVariables(Properties settings) {
		String prefix = "org.eclipse.jdt.core.classpathVariable.";
		Properties variables = new Properties();
		Iterator iter = settings.entrySet().iterator();
		String key;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			key = (String)entry.getKey();
			if (key.startsWith(prefix)) {
				key = str().suffix(key, prefix);
				variables.setProperty(key, (String)entry.getValue());
			}
		}
		return variables;
	}

	protected List filterEntries(List entries, EclipseClasspathEntryFilter filter) {
		return (List)coll().copy(entries, filter);
	}

	/**
	 * If the first real source entry is located before the output entry,
	 * the output entry is moved to the position of that source entry.
	 */
	protected void sortEntries(List entries) {
		int outIndex = coll().indexOf(entries, EclipseClasspathEntryFilter.OUTPUT_TYPE_ONLY_FILTER);
		if (outIndex > -1) {
			int srcIndex = coll().indexOf(entries, EclipseClasspathEntryFilter.REAL_SOURCE_TYPE_ONLY_FILTER);
			if (srcIndex > -1 && srcIndex < outIndex) {
				// Move output entry in front of source entry.
				Object outputEntry = entries.remove(outIndex);
				entries.add(srcIndex, outputEntry);
			}
		}
	}

	/**
	 * Returns true if duplicate entries should be skipped
	 * (entries are then collected in an ordered set).
	 */
	protected boolean skipDuplicateContainers() {
		return true;
	}

	protected CollectionUtil coll() {
		return CollectionUtil.current();
	}

	protected FileUtil fileUtil() {
		return FileUtil.current();
	}

	protected StringUtil str() {
		return StringUtil.current();
	}

}
