/*
 * Adapts the generic dependants detector to ClassInformation elements. Each processed class is
 * counted and reported to the progress monitor, and matching is delegated to the inherited
 * exclusion and refersTo test.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.processing.IMutableClassInformationProcessor;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public abstract class AClassDependencyDetector<TResultData>
	extends AnalyzableElementDependantsDetector<ClassInformation>
	implements IMutableClassInformationProcessor<TResultData>
{

	public AClassDependencyDetector( IProgressMonitor progressMonitor, ClassInformation info )
	{
		super(progressMonitor, info);
	}

	public boolean process( ClassInformation obj )
	{
		return this.doMonitoring( obj.getName() );
	}

	/**
	 * The cast selects the inherited typed matches overload, so objects of other types are
	 * rejected without reaching the exclusion check.
	 */
	public boolean matches( Object obj )
	{
		if (obj instanceof ClassInformation)
			return matches((ClassInformation) obj);
		else
			return false;
	}

	/**
	 * This base class always returns null here; it produces no result data of its own.
	 */
	public TResultData getResultData()
	{
		return null;
	}
}
