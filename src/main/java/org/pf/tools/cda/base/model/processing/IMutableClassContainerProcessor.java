package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.GenericClassContainer;

/**
 * Processes class containers and selects the ones it matches.
 */
public interface IMutableClassContainerProcessor extends IMutableAnalyzableElementProcessor<GenericClassContainer> {
}
