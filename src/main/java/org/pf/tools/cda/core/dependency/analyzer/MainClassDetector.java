/*
 * Selects classes that have a main method, and process does nothing beyond returning true for each
 * matched class.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.processing.AClassInformationProcessor;

public class MainClassDetector<TResultData> extends AClassInformationProcessor<TResultData>
{
   
   public boolean matches(ClassInformation classInfo)
   {
      return classInfo.hasMainMethod();
   }
   
   public boolean process(ClassInformation classInfo)
   {
      return true;
   }

}
