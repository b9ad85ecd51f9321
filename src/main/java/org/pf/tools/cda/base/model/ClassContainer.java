package org.pf.tools.cda.base.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.pf.tools.cda.base.model.util.ContainerSpecificationElement;

/**
 * A container of the workset's classpath: a jar or zip archive, a directory of class files, or a
 * container described by meta data. It is named after its specification.
 */
public class ClassContainer extends GenericClassContainer {

    private final ContainerSpecificationElement containerSpecificationElement;
    private String manifestContent = null;
    private boolean packagesCollected = false;
    /** The archive, opened on the first class read and kept open until {@link #close()}. */
    private ZipFile zipFile = null;

    public ClassContainer(ContainerSpecificationElement specification, Workset workset) {
        super(specification.getName(), workset);
        this.containerSpecificationElement = specification;
    }

    public ContainerSpecificationElement getContainerSpecificationElement() {
        return containerSpecificationElement;
    }

    @Override
    public boolean isNotFoundContainer() {
        return false;
    }

    /**
     * @return whether the specification is valid, so the contents can be collected
     */
    public boolean isInitializable() {
        return getContainerSpecificationElement().isValid();
    }

    public boolean isMetaData() {
        return getContainerSpecificationElement().isMetaData();
    }

    /**
     * @return whether the container is an existing jar or zip file
     */
    public boolean isArchive() {
        String lowerName = getName().toLowerCase(Locale.ROOT);
        return (lowerName.endsWith(".jar") || lowerName.endsWith(".zip")) && getFile().isFile();
    }

    public boolean isDirectory() {
        return getFile().isDirectory();
    }

    /**
     * Opens the class file of the given class in this archive or directory.
     * 
     * @return the stream to read the class file from, or <code>null</code> if the container has
     *         no such file
     */
    public synchronized InputStream openClassFile(ClassInformation classInfo) throws IOException {
        String classFileName = classInfo.getClassFileName();
        if (isArchive()) {
            if (zipFile == null) {
                zipFile = new ZipFile(getFile());
            }
            ZipEntry entry = zipFile.getEntry(classFileName);
            if (entry == null) {
                return null;
            }
            return zipFile.getInputStream(entry);
        }
        if (isDirectory()) {
            File classFile = new File(getFile(), classFileName);
            if (!classFile.isFile()) {
                return null;
            }
            return new FileInputStream(classFile);
        }
        return null;
    }

    /**
     * Closes the archive if it is open. A later class read opens it again.
     */
    public synchronized void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                // The archive is given up either way.
            }
            zipFile = null;
        }
    }

    /**
     * @return the text of the container's META-INF/MANIFEST.MF, or <code>null</code> if it has none
     */
    public String getManifestContent() {
        return manifestContent;
    }

    public void setManifestContent(String newValue) {
        manifestContent = newValue;
    }

    public void packagesCollected(boolean newValue) {
        packagesCollected = newValue;
    }

    /**
     * Forgets the packages, the manifest and the collected state, so the container can be scanned
     * again.
     */
    public void reset() {
        close();
        removeAllPackages();
        setManifestContent(null);
        packagesCollected(false);
    }

    protected File getFile() {
        return new File(getName());
    }
}
