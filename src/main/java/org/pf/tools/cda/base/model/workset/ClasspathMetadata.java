package org.pf.tools.cda.base.model.workset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The container infos of a workset's classpath, in the order they were added.
 */
public class ClasspathMetadata {

    private final List<ContainerInfo> containerInfos = new ArrayList<ContainerInfo>();

    public void addContainerInfo(ContainerInfo info) {
        containerInfos.add(info);
    }

    /**
     * @return an unmodifiable view of the container infos
     */
    public List<ContainerInfo> getContainerMetaInfo() {
        return Collections.unmodifiableList(containerInfos);
    }

    public boolean isEmpty() {
        return containerInfos.isEmpty();
    }
}
