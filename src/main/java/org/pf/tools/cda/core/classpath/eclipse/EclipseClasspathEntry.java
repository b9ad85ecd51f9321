package org.pf.tools.cda.core.classpath.eclipse;

import java.io.File;
import java.util.Properties;

import org.pf.file.FileUtil;
import org.pf.text.StringUtil;

public class EclipseClasspathEntry {

	private String entryType = null;

	protected String getEntryType() {
		return entryType;
	}

	protected void setEntryType(String newValue) {
		entryType = newValue;
	}

	private String projectPath = null;

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String newValue) {
		projectPath = fileUtil().javaFilename(newValue);
	}

	private String workspacePath = null;

	/**
	 * Returns the workspace directory that "/"-prefixed paths start from: the workspace the entry
	 * was read with, else the project's parent directory, as the reader resolves them.
	 */
	protected File getWorkspaceDir() {
		return workspacePath == null ? new File(getProjectPath()).getParentFile() : new File(workspacePath);
	}

	public void setWorkspacePath(String newValue) {
		workspacePath = newValue;
	}

	private String path = null;

	/**
	 * Returns a path; for library entries this is a file path, for
	 * project entries a project name.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String newValue) {
		path = fileUtil().javaFilename(newValue);
	}

	private String sourcePath = null;

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String newValue) {
		sourcePath = newValue;
	}

	private boolean exported = false;

	protected boolean getExported() {
		return exported;
	}

	public void setExported(boolean newValue) {
		exported = newValue;
	}

	public EclipseClasspathEntry(File projectDir, String type) {
		setProjectPath(projectDir.getAbsolutePath());
		setEntryType(type);
	}

	/**
	 * Returns an absolute filepath
	 */
	public String getAbsolutePath() {
		if (isAbsolute()) {
			return getPath();
		}
		if (isRelativeToWorkspace()) {
			File file = new File(getWorkspaceDir(), getPath());
			return fileUtil().javaFilename(file.getAbsolutePath());
		}
		return getProjectPath() + "/" + getPath();
	}

	public boolean isSourceType() {
		return "src".equals(getEntryType());
	}

	/**
	 * Only a src entry whose path is absolute or starts with "/" counts as another project.
	 * Relative src paths are the project's own source folders.
	 */
	public boolean isProjectReference() {
		if (isSourceType()) {
			if (isRelativeToWorkspace()) { return true; }
			return isAbsolute();
		}
		return false;
	}

	/**
	 * Requires path to be set. A null path throws NullPointerException here and in every method
	 * that resolves the path.
	 */
	public boolean isRelativeToWorkspace() {
		return getPath().startsWith("/");
	}

	public boolean isVariableType() {
		return "var".equals(getEntryType());
	}

	public boolean isOutputType() {
		return "output".equals(getEntryType());
	}

	public boolean isLibraryType() {
		return "lib".equals(getEntryType());
	}

	public boolean isContainerType() {
		return "con".equals(getEntryType());
	}

	public boolean isExported() {
		return getExported();
	}

	/**
	 * Replaces the variable name at the start of a variable entry's path
	 * (everything up to the first "/") by its value.
	 * Returns true if the path was replaced.
	 * 
	 * @param variables Key is variable name, value is value of the variable
	 */
	public boolean replaceVariable(Properties variables) {
		if (isVariableType()) {
			String pathName = fileUtil().javaFilename(getPath());
			String varName = str().upTo(pathName, "/");
			String varValue = variables.getProperty(varName);
			if (varValue != null) {
				if (varName.equals(pathName)) {
					pathName = varValue;
				} else {
					pathName = varValue + "/" + str().startingFrom(pathName, "/");
				}
				setPath(pathName);
				return true;
			}
		}
		return false;
	}
	
	public String toString() {
		return "EclipseClasspathEntry(" + getPath() + ")";
	}

	/**
	 * Equality and hash code depend only on the resolved absolute path, so entries of different
	 * kinds or exported flags pointing to the same place are equal.
	 */
	public boolean equals(Object object) {
		if (object instanceof EclipseClasspathEntry) {
			EclipseClasspathEntry entry = (EclipseClasspathEntry)object;
			return getAbsolutePath().equals(entry.getAbsolutePath());
		}
		return false;
	}

	public int hashCode() {
		return getAbsolutePath().hashCode();
	}

	/**
	 * A path starting with "/" is absolute on Unix-like systems too, so there it does not count as
	 * absolute when it names something in the workspace, such as "/projB".
	 */
	protected boolean isAbsolute() {
		File file = new File(getPath());
		return file.isAbsolute() && !(isRelativeToWorkspace() && new File(getWorkspaceDir(), getPath()).exists());
	}

	protected String inspectString() {
		return "EclipseClasspathEntry( " + getEntryType() + "->" + getAbsolutePath() + " )";
	}

	protected FileUtil fileUtil() {
		return FileUtil.current();
	}

	protected StringUtil str() {
		return StringUtil.current();
	}

}
