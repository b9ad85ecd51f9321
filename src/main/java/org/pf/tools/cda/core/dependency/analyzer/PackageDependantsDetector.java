/*
 * Finds the dependants of one package and accepts only ClassPackage objects as candidates.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.processing.IMutableClassPackageProcessor;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public class PackageDependantsDetector 
      extends AnalyzableElementDependantsDetector<ClassPackage>   implements IMutableClassPackageProcessor
{
   public PackageDependantsDetector(IProgressMonitor progressMonitor, ClassPackage aPackage)
   {
      super(progressMonitor, aPackage);
   }

   
   public boolean matches(Object object)
   {
      // Any other object, and null, fails the instanceof test and never matches.
      if (object instanceof ClassPackage)
         return matches((ClassPackage)object);
      else
         return false;
   }
}
