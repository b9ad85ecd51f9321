package org.pf.tools.cda.core.dependency.analyzer;

import java.util.ArrayList;
import java.util.List;

import org.pf.text.StringExaminer;
import org.pf.tools.cda.base.util.StringUtil;

/**
 * This class can be used to retrieve type information from field- and method signatures
 * used in a java class file 
 */
public class SignatureExaminer
{
   public SignatureExaminer()
   {
   }
   
   /**
    * Collects the class names referenced in a JVM signature, with '/' turned into '.'. Primitive
    * letters and '[' fall to the default case and are ignored. Example: "(ILjava/lang/String;)V"
    * yields ["java.lang.String"].
    */
   public List<String> detectTypeNames(String signature)
   {
       List<String> typeNames = new ArrayList<String>(); 
       StringExaminer scanner = new StringExaminer(signature);
       while (!scanner.atEnd()) {
          char ch = scanner.nextChar();
          switch (ch) 
          {
          case '<':
             extractGenericTypeDeclaration(scanner, typeNames);
             break;
          // A type variable reference is skipped up to ';' or '>' and its name is not recorded.
          case 'T':
             extractGenericTypeReference(scanner, typeNames);
             break;
          case 'L':
             extractType(scanner, typeNames);
             break;
          case '(':
             extractMethodParameterTypes(scanner, typeNames);             
             break;             
          default:
             break;
          }
       }

       return typeNames;
   }
   
   /**
    * Moves the scanner to the next position behind one of the specified characters
    * @param scanner
    * @param stopChars
    * @return <code>true</code> if there are more characters in the String
    */
   protected boolean skipAfter(StringExaminer scanner, char... stopChars)
   {
      // The loop body is empty because the condition consumes characters up to and including the
      // first stop char. Returns false when nothing follows it.
      char ch = '\0';
      while (scanner.hasNext() && 
              !StringUtil.instance().contains(stopChars,(ch = scanner.nextChar()))) {
      }
      return scanner.hasNext();
   }
   
   protected void extractGenericTypeReference(StringExaminer scanner, List<String> typeNames)
   {
      skipAfter(scanner, ';','>');
   }
   
   
   /**
    * Scans a type 
    * @param scanner
    * @param typeNames
    */
   protected void extractType(StringExaminer scanner, List<String> typeNames)
   {
      StringBuffer buffer = new StringBuffer(100);
      char ch = scanner.nextChar();
      // Reading ends once ';' or '<' has been consumed. After '<', the type arguments are picked
      // up by the calling loop.
      while (scanner.endNotReached(ch) && ch != ';' && ch != '<') {
         if (ch == '/') {
            buffer.append('.');
         } else {
            buffer.append(ch);               
         }
         ch = scanner.nextChar();
      } 
      // An empty name is never added.
      if (buffer.length() > 0) 
         typeNames.add(buffer.toString());
   }
  
   /**
    * Records the class bounds of formal type parameters; the parameter names themselves are
    * skipped.
    */
   protected void extractGenericTypeDeclaration(StringExaminer scanner, List<String> typeNames)
   {
       //
       // '<' FormalTypeParameter+ '>'
       
       // FormalTypeParameter
       //    Identifier ':' FieldTypeSignature? (':' FieldTypeSignature)*
       
       if (skipAfter(scanner, ':', '>')) {
          char ch = scanner.nextChar();
          while (scanner.endNotReached(ch) && ch != '>') {
             if (ch == 'L') {
                extractType(scanner, typeNames);
             }
             ch = scanner.nextChar(); 
          }
       }
   }
   
   protected void extractMethodParameterTypes(StringExaminer scanner, List<String> typeNames)
   {
       // '(' TypeSignature* ')' ReturnType ThrowsSignature*
       // '(' (TypeSignature | 'V')* ')' ReturnType ExceptionTypeList
       
      char ch = scanner.nextChar();
      // Scanning stops at ')' or at the first class parameter. The break hands control back to the
      // main loop, which then finds the remaining 'L' parameters and the return type.
      while (scanner.endNotReached(ch) && ch != ')') {
         if (ch == 'L') {
            extractType(scanner, typeNames);
            break;
         }
         
         ch = scanner.nextChar();
      }      
   }
   
}
