/*
 * Stateless singleton that collects a class's relatives from its workset. Supertypes are found by
 * walking superclass and interface links upward, and subtypes by running the workset through a
 * processor that accepts extensions and implementors. The add methods fill a caller's collection
 * and rely on its contains checks to avoid revisits. The find methods wrap them with a fresh list
 * and turn it into an array.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.processing.AClassInformationProcessor;
import org.pf.tools.cda.base.model.processing.IClassInformationProcessor;
import org.pf.util.CollectionUtil;

public class WorksetAnalyzer
{
   
   private static WorksetAnalyzer soleInstance = new WorksetAnalyzer();
   public static WorksetAnalyzer instance()
   {
      return soleInstance;
   }
   
   private WorksetAnalyzer()
   {
   }
   
   public ClassInformation[] findWholeHierarchy(ClassInformation classInfo)
   {
      // Initial capacity is only a sizing guess, e.g. 5 referred classes give 10.
      List result = new ArrayList(classInfo.getReferredClasses().size() * 2);
      addAllSuperclassesAndInterfaces(result, classInfo);
      // Supertypes come first in the array, followed by derived elements, both in the same list.
      addAllDerivedElements(result, classInfo);
      return ClassInformation.collectionToArray(result);
   }

   
   public void addAllDerivedElements(Collection result, ClassInformation classInfo)
   {
      IClassInformationProcessor processor = 
         new AClassInformationProcessor<Object>() {

            public boolean process(ClassInformation clazz) 
            {
               return true;
            }
   
            public boolean matches(ClassInformation clazz) 
            {
               // Accepts any class that extends or implements classInfo as those two checks judge
               // it. classInfo must stay effectively final because the anonymous class uses it.
               if (clazz.isExtensionOf(classInfo) || clazz.isImplementorOf(classInfo))
                  return true;
               return false;
            }
         };
         
      // The workset runs the processor over its classes, with result as the target collection.
      classInfo.getWorkset().processClassInformationObjects(result, processor);
      
   }
   
   public ClassInformation[] findAllDerivedElements(ClassInformation classInfo)
   {
      List result = new ArrayList(classInfo.getReferredClasses().size() * 2);
      addAllDerivedElements(result, classInfo);
      return ClassInformation.collectionToArray(result);
   }
   
   public void addAllSuperclassesAndInterfaces(Collection result,ClassInformation classInfo)
   {
      ClassInformation superClass = classInfo.getSuperClass();
      // The contains check stops the climb at a superclass that is already collected, so a shared
      // ancestor is walked only once.
      if (superClass != null && !result.contains(superClass)) {
         result.add(superClass);
         addAllSuperclassesAndInterfaces(result, superClass);
      }
      
      // The order is the whole superclass chain first, then directly extended interfaces, then
      // implemented ones. For C extends B implements I, with B extends A, the result gets B, then
      // A, then A's and B's interfaces, then I.
      ClassInformation[] interfaces = classInfo.getDirectlyExtendedInterfaces();
      addAllInterfacesAndSuperInterfaces(result, interfaces);
      
      interfaces = classInfo.getDirectlyImplementedInterfaces();
      addAllInterfacesAndSuperInterfaces(result, interfaces);

   }
   
   public ClassInformation[] findAllSuperclassesAndInterfaces(ClassInformation classInfo)
   {
      List result = new ArrayList(classInfo.getReferredClasses().size() * 2);
      addAllSuperclassesAndInterfaces(result, classInfo);
      return ClassInformation.collectionToArray(result);
   }
   
   protected void addAllInterfacesAndSuperInterfaces(Collection result,
         ClassInformation[] interfaces)
   {
      // A null or empty array adds nothing.
      if (collUtil().isNullOrEmpty(interfaces))
         return;
         
      // Only interfaces not collected yet are added and climbed, so a shared super-interface
      // appears once.
      List added = new ArrayList(interfaces.length);
      for (int i = 0; i < interfaces.length; i++) {
         if (!result.contains(interfaces[i])) {
            result.add(interfaces[i]);
            added.add(interfaces[i]);
         }
      }
      for (int i = 0; i < added.size(); i++) {
         addAllSuperclassesAndInterfaces(result, (ClassInformation)added.get(i));
      }
   }
   
   protected CollectionUtil collUtil()
   {
      return CollectionUtil.current();
   }
}
