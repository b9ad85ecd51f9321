/*
 * Callback pair through which DependencyAnalyzerThread reports a finished or a cancelled analysis.
 */
package org.pf.tools.cda.core.dependency.analyzer;

public interface IAnalysisResultHandler
{

   public void handleDependencyAnalysisResult(
         MonitoredDependencyAnalyzer analyzer);

   public void handleDependencyAnalysisCancellation(
         MonitoredDependencyAnalyzer analyzer);
   
}
