/*
 * Detects dependants of a class container by reusing the generic dependants detection, narrowing
 * the untyped match check so only GenericClassContainer objects reach the typed comparison.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.processing.IMutableClassContainerProcessor;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public class ContainerDependantsDetector extends AnalyzableElementDependantsDetector<GenericClassContainer> implements
    IMutableClassContainerProcessor {

  public ContainerDependantsDetector(IProgressMonitor aProgressMonitor, GenericClassContainer aContainer) {
    super(aProgressMonitor, aContainer);
  }

  public boolean matches(Object object) {
    if (object instanceof GenericClassContainer) {
      return matches((GenericClassContainer) object);
    }
    // Any other object, including null, never matches.
    return false;
  }
}
