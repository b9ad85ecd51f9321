/*
 * Decides for each class whether it implements the analyzed element, either directly or anywhere
 * up its hierarchy, as chosen at construction.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.processing.IProgressMonitor;

/**
 * Matches classes that implement the analyzed class.
 */
public class InterfaceImplementorsDetector<TResultData> extends AClassDependencyDetector<TResultData>
{
   /**
    * The constructor overwrites this field default, so the onlyDirect argument always decides.
    */
   private boolean directImplementorsOnly = true;
   
   protected boolean directImplementorsOnly()
   {
      return directImplementorsOnly;
   }
   protected void setDirectImplementorsOnly(boolean newValue)
   {
      this.directImplementorsOnly = newValue;
   }

   public InterfaceImplementorsDetector(IProgressMonitor progressMonitor, 
            ClassInformation classInfo, boolean onlyDirect)
   {
      super(progressMonitor, classInfo);
      setDirectImplementorsOnly(onlyDirect);
   }

   
   public boolean matches(ClassInformation classInfo) 
   {
      // Exclusion is checked before anything else, so an excluded class never matches even if it
      // implements the element.
      if (getExcludedElements().contains(classInfo))
         return false;
      
      if (directImplementorsOnly()) {
         return classInfo.isDirectImplementorOf(getAnalyzedElement());         
      }

      return classInfo.isImplementorOf(getAnalyzedElement());
   }
   
}
