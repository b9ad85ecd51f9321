/*
 * Runs one MonitoredDependencyAnalyzer on its own thread and then tells every registered result
 * handler whether the run finished or was cancelled. The progress monitor is taken from the
 * analyzer once, in the constructor. It is started before analyze() and terminated afterwards,
 * even if analyze() throws.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import java.util.ArrayList;
import java.util.List;

import org.pf.tools.cda.core.processing.IProgressMonitor;

public class DependencyAnalyzerThread extends Thread
{
   private MonitoredDependencyAnalyzer analyzer = null;
   protected MonitoredDependencyAnalyzer getAnalyzer()
   {
      return analyzer;
   }
   protected void setAnalyzer(MonitoredDependencyAnalyzer newValue)
   {
      this.analyzer = newValue;
   }

   /**
    * Handlers are kept in registration order, and addResultHandler keeps out null and equal
    * duplicates.
    */
   private List<IAnalysisResultHandler> resultHandlerList = new ArrayList<IAnalysisResultHandler>();
   
   private IProgressMonitor progressMonitor = null;
   protected IProgressMonitor getProgressMonitor()
   {
      return progressMonitor;
   }
   protected void setProgressMonitor(IProgressMonitor newValue)
   {
      this.progressMonitor = newValue;
   }

   
   public DependencyAnalyzerThread(MonitoredDependencyAnalyzer dependencyAnalyzer,
         IAnalysisResultHandler handler)
   {
      setAnalyzer(dependencyAnalyzer);
      addResultHandler(handler);
      // dependencyAnalyzer must be non-null here, and a monitor set on it after construction is
      // not seen by this thread.
      setProgressMonitor(dependencyAnalyzer.getProgressMonitor());
   }
   
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run()
   {
      if (getProgressMonitor() != null){
         getProgressMonitor().startProgressMonitor();
      }
      try{
         getAnalyzer().analyze();
         // This is skipped when analyze() throws, so in that case no handler is called at all.
         notifyResultHandlers();
      }
      finally{
         if (getProgressMonitor() != null) {
            getProgressMonitor().terminateProgressMonitor();            
         }         
      }
   }
   
   public void addResultHandler(IAnalysisResultHandler resultHandler)
   {
      if (resultHandler != null) {
         if (!resultHandlerList.contains(resultHandler))
            resultHandlerList.add(resultHandler);
      }
   }
   
   protected void notifyResultHandlers()
   {
      for (IAnalysisResultHandler resultHandler: resultHandlerList) {
         // The cancel flag is read again for each handler after analyze() has returned, and each
         // handler gets exactly one of the two callbacks.
         if (getAnalyzer().isCancelled()) {
            resultHandler.handleDependencyAnalysisCancellation(getAnalyzer());
         } else {
            resultHandler.handleDependencyAnalysisResult(getAnalyzer());
         }
      }
   }
}
