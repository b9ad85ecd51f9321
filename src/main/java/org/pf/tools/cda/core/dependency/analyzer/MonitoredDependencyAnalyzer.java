/*
 * Base for analyzers that work around one analyzed element and report each step to an optional
 * progress monitor. Subclasses implement analyze() and the element count, call showProgress for
 * each element and set the cancel flag. DependencyAnalyzerThread reads that flag afterwards to
 * choose which handler callback to fire.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.processing.IProgressMonitor;

public abstract class MonitoredDependencyAnalyzer
{

   /**
    * Running count passed to the monitor. It only advances while a monitor is set, and
    * resetProcessingCounter puts it back to zero.
    */
   private int processedObjects = 0;
   
   private IAnalyzableElement analyzedElement = null;
   public IAnalyzableElement getAnalyzedElement()
   {
      return analyzedElement;
   }
   protected void setAnalyzedElement(IAnalyzableElement newValue)
   {
      this.analyzedElement = newValue;
   }

   private IProgressMonitor progressMonitor = null;
   public IProgressMonitor getProgressMonitor()
   {
      return progressMonitor;
   }
   public void setProgressMonitor(IProgressMonitor newValue)
   {
      this.progressMonitor = newValue;
   }

   private boolean isCancelled = false;
   public boolean isCancelled()
   {
      return isCancelled;
   }
   protected void setIsCancelled(boolean newValue)
   {
      this.isCancelled = newValue;
   }

   public MonitoredDependencyAnalyzer(IAnalyzableElement elementToAnalyze)
   {
      this(elementToAnalyze, null);
   }

   public MonitoredDependencyAnalyzer(IAnalyzableElement elementToAnalyze,
         IProgressMonitor monitor)
   {
      setAnalyzedElement(elementToAnalyze);
      setProgressMonitor(monitor);
   }

   public abstract void analyze();

   public abstract int getNumberOfElementsToAnalyze();
   
   public Workset getWorkset()
   {
      // Needs a non-null analyzed element.
      return getAnalyzedElement().getWorkset();
   }

   protected boolean showProgress(String elementName)
   {
      if (getProgressMonitor() != null) {
         // The pre-increment makes the first element report 1 and the third report 3. The
         // monitor's answer is returned unchanged to the caller.
         return getProgressMonitor().showProgress(++processedObjects,
               new String[] { elementName });
      }
      // Without a monitor the caller is always told to go on.
      return true;
   }

   protected void resetProcessingCounter()
   {
      processedObjects = 0;      
   }


}
