/*
 * Turns each file handed in by the file-pattern scan, whether a directory or a JAR, into a class
 * container of the workset. The container is named by the file's absolute path and backed by a
 * plain container specification.
 */
package org.pf.tools.cda.core.init;

import java.io.File;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.util.ContainerSpecificationElement;

/**
 * High level container resolver for scanning directories and JAR files
 */
public class JarAndDirectoryContainerResolver extends FilePatternContainerResolver {

    // ----------------------------------------------------------------------
    // Override from FilePatternContainerResolver
    // ----------------------------------------------------------------------
    //
    @Override
    public boolean processFile(File file) {
        // The absolute path becomes the container name, and the null data reaches
        // createClassContainer, which does not use it.
        addContainerToClassSpace(file.getAbsolutePath(), null);
        return true;
    }

    @Override
    protected ClassContainer createClassContainer(String containerName, Object data) {
        // The specification is built from the name alone, since these containers carry no extra
        // data.
        ContainerSpecificationElement spec = new ContainerSpecificationElement(containerName);
        return new ClassContainer(spec, getWorkset());
    }
}
