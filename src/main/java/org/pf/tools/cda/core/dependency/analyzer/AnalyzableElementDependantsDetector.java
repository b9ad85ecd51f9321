/*
 * Decides which elements depend on one analysed element while counting progress for each processed
 * element. matches rejects anything in the excluded collection and otherwise asks the candidate
 * whether it refers to the analysed element. process forwards the element's name to the monitoring
 * counter from AMonitoredDependencyDetector.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import java.util.ArrayList;
import java.util.Collection;

import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.processing.IMutableAnalyzableElementProcessor;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public abstract class AnalyzableElementDependantsDetector<TAnalyzableElement extends IAnalyzableElement>
	extends AMonitoredDependencyDetector
	implements IMutableAnalyzableElementProcessor<TAnalyzableElement>
{

	// === element to analyze ===

	private TAnalyzableElement analyzedElement = null;

	public TAnalyzableElement getAnalyzedElement()
	{
		return analyzedElement;
	}

	public void setAnalyzedElement( TAnalyzableElement newValue )
	{
		this.analyzedElement = newValue;
	}

	// === excluded classes ===

	private Collection<TAnalyzableElement> excludedElements = new ArrayList<TAnalyzableElement>();

	public Collection<TAnalyzableElement> getExcludedElements()
	{
		return excludedElements;
	}

	public void setExcludedElements( Collection<TAnalyzableElement> newValue )
	{
		this.excludedElements = newValue;
	}

	// === constructor ===

	protected AnalyzableElementDependantsDetector( IProgressMonitor progressMonitor, TAnalyzableElement element )
	{
		super(progressMonitor);
		
		this.setAnalyzedElement(element);
	}

	// === mop ===

	public boolean process( TAnalyzableElement obj )
	{
		return this.doMonitoring( obj.getName() );
	}

	/**
	 * The exclusion test runs first, so an excluded element is rejected even when it does refer to
	 * the analysed element.
	 */
	public boolean matches( TAnalyzableElement element )
	{
		if (this.getExcludedElements().contains(element))
		{
			return false;
		}
		else
		{
			return element.refersTo(this.getAnalyzedElement());
		}
	}
}
