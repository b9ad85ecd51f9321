/*
 * Concrete detector that adds nothing to AClassDependencyDetector; matching, progress counting and
 * the null result data are all inherited.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public class ClassDependantsDetector<TResultData>
	extends AClassDependencyDetector<TResultData>
{

	public ClassDependantsDetector( IProgressMonitor monitor, ClassInformation info )
	{
		super( monitor, info );
	}

}
