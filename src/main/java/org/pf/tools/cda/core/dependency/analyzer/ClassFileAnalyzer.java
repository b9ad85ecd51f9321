package org.pf.tools.cda.core.dependency.analyzer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.bcel.classfile.AnnotationElementValue;
import org.apache.bcel.classfile.AnnotationEntry;
import org.apache.bcel.classfile.ArrayElementValue;
import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.ClassElementValue;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantCP;
import org.apache.bcel.classfile.ConstantClass;
import org.apache.bcel.classfile.ConstantMethodref;
import org.apache.bcel.classfile.ConstantNameAndType;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.DescendingVisitor;
import org.apache.bcel.classfile.ElementValue;
import org.apache.bcel.classfile.ElementValuePair;
import org.apache.bcel.classfile.EmptyVisitor;
import org.apache.bcel.classfile.EnumElementValue;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.FieldOrMethod;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.classfile.Signature;
import org.apache.bcel.classfile.SimpleElementValue;
import org.apache.bcel.generic.INVOKESTATIC;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.LDC;
import org.pf.application.ApplicationContext;
import org.pf.file.FileUtil;
import org.pf.logging.Logger;
import org.pf.reflect.Modifiers;
import org.pf.text.StringUtil;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassFileVersion;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassInformationDependency;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IClassSpace;
import org.pfsw.odem.DependencyClassification;

/**
 * A visitor for <code>BCEL</code> traversing the class structure of a class in a {@link ClassInformation} object and collecting all
 * references found in it. The goal is to detect all references needed to resolve a class as well as detecting inner class related
 * references.
 * <p>The references are returned by sending them back to the {@link ClassInformation} object to be analyzed.</p>
 * 
 */
public class ClassFileAnalyzer extends EmptyVisitor {

  /**
   * Raw JVM descriptor of a method taking String[] and returning void. It is compared with the
   * method's descriptor, not its generic signature.
   */
  private static final String MAIN_METHOD_SIGNATURE = "([Ljava/lang/String;)V";

  private final SignatureExaminer signatureExaminer = new SignatureExaminer();

  /**
   * The class space in which the classes to be analyzed are located.
   * 
   */
  private IClassSpace classSpace = null;

  protected IClassSpace getClassSpace() {
    return this.classSpace;
  }

  protected void setClassSpace(IClassSpace newValue) {
    this.classSpace = newValue;
  }

  private ClassInformation classToAnalyze = null;

  protected ClassInformation getClassToAnalyze() {
    return this.classToAnalyze;
  }

  protected void setClassToAnalyze(ClassInformation newValue) {
    this.classToAnalyze = newValue;
  }

  private JavaClass currentClass = null;

  protected JavaClass getCurrentClass() {
    return this.currentClass;
  }

  protected void setCurrentClass(JavaClass newValue) {
    this.currentClass = newValue;
  }

  /**
   * Constant pool index of a Class.forName(String) method reference in the current class, or -1 if
   * there is none. visitMethod scans bytecode only when this is 0 or more.
   */
  private int classForNameMethodIndex = -1;
  /**
   * Pairs of name index and signature index already recorded for the class being analyzed. A
   * field, method, name-and-type constant or local variable whose pair was seen before adds no
   * further dependency.
   */
  private List<int[]> idRegistry;

  public ClassFileAnalyzer(IClassSpace aClassSpace) {
    super();
    setClassSpace(aClassSpace);
  }

  /**
   * Starting point for the analysis of the given class.
   * 
   * @param classInfo
   *          The class to be analyzed.
   * 
   */
  public void analyze(ClassInformation classInfo) {
    final ClassParser parser;
    final GenericClassContainer container;
    InputStream inStream = null;
    JavaClass clazz;

    // Created anew per analysis because the indices only mean something within one constant pool.
    // Pairs from a previously analyzed class would otherwise suppress dependencies of this one.
    this.idRegistry = new ArrayList<>(100);

    setClassToAnalyze(classInfo);
    // set state to show that the class is being analyzed
    // this allows to filter the class in stopped and aborted analysis runs
    classInfo.setStateAnalyzing();
    // find the container containing the given class
    container = findContainerFor(classInfo);

    // A not-found container has no file to read, so the class can only be marked not found.
    if (!container.isNotFoundContainer()) {
      ClassContainer physicalContainer = (ClassContainer) container;
      try {
        inStream = physicalContainer.openClassFile(classInfo);
      } catch (IOException e1) {
        getLogger().logError("Failed to open class file: " + classInfo.getClassFileName());
        getLogger().logException(e1);
      }
      // An open failure has already been logged above and leaves the stream null.
      if (null == inStream) {
        classInfo.setStateNotFound();
      } else {
        try {
          // the class file name is passed to get a proper name in error messages
          parser = new ClassParser(inStream, classInfo.getClassFileName());
          // On a parse failure the class is marked not found and nothing is visited. The finally
          // block closes the stream on both paths.
          clazz = parser.parse();
        } catch (Exception e) {
          classInfo.setStateNotFound();
          getLogger().logError("Error parsing class: " + classInfo.getClassName());
          getLogger().logException(e);
          return;
        } finally {
          FileUtil.current().close(inStream);
        }

        // set the class that is currently being visited
        // via the various visit() methods
        setCurrentClass(clazz);

        // initialize and run this visitor to collect the information needed
        // to analyze the class
        DescendingVisitor fullVisitor = new DescendingVisitor(clazz, this);
        // The current class must already be set here, because getConstantPool and addDependency
        // read it. DescendingVisitor calls visitJavaClass before descending into fields and
        // methods, so classForNameMethodIndex is known before any visitMethod.
        fullVisitor.visit();
        // Reached only after a full visit; parse failures return before this point.
        classInfo.setStateComplete();
      }
    } else {
      classInfo.setStateNotFound();
    }
  }

  /**
   * Starts a new visit and resets the class level data.
   * 
   */
  @Override
  public void visitJavaClass(JavaClass javaClass) {

    // find the index of the Class.forName(classname) method reference
    this.classForNameMethodIndex = findClassForNameIndex(javaClass.getConstantPool());

    getClassToAnalyze().setModifiers(javaClass.getAccessFlags());
    getClassToAnalyze().setClassFileVersion(new ClassFileVersion(javaClass.getMajor(), javaClass.getMinor()));

    // take care of superclass
    addSuperClassName(javaClass.getSuperclassName());

    // take care of interfaces
    String[] interfaceNames = javaClass.getInterfaceNames();
    if (interfaceNames != null) {

      // Interfaces listed by an interface are extended by it, while those listed by a class are
      // implemented.
      DependencyClassification classification = javaClass.isInterface() ? DependencyClassification.EXTENSION
          : DependencyClassification.IMPLEMENTATION;

      int max = interfaceNames.length;
      for (int i = 0; i < max; i++) {
        addInterfaceName(interfaceNames[i], classification);
      }
    }

    if (javaClass.isClass() && !javaClass.isEnum()) {

      getClassToAnalyze().beClassType();

    } else if (javaClass.isInterface() && !javaClass.isAnnotation()) {

      getClassToAnalyze().beInterfaceType();

    } else if (javaClass.isAnnotation()) {

      getClassToAnalyze().beAnnotationType();

    } else if (javaClass.isEnum()) {

      getClassToAnalyze().beEnumType();
    }
  }

  /**
   * Collects all references to other classes that are referenced by a class constant (*.class) or an instanceof operation in the
   * class.
   * 
   */
  @Override
  public void visitConstantClass(ConstantClass classRef) {
    // determine the referenced classes name
    String className;
    DependencyClassification classification;

    // The constant holds the internal name with '/' separators, or an array descriptor starting
    // with "[".
    className = classRef.getBytes(getConstantPool());

    if (!className.startsWith("[")) {

      classification = DependencyClassification.CLASS_CONST;

      // For example "java/util/List" becomes "java.util.List", the form used by the class space
      // and by ClassInformation.
      className = className.replace('/', '.');

      // The container check comes first. A name that is neither container nor inner class keeps
      // CLASS_CONST.
      if (getClassToAnalyze().isContainerClassOf(className)) {
        classification = DependencyClassification.CONTAINS;
      } else if (getClassToAnalyze().isInnerClassOf(className)) {
        // this class is an inner class of the other
        getClassToAnalyze().setIsInnerClass(true);
        classification = DependencyClassification.CONTAINED_IN;

      }
      // record the dependency
      addDependency(className, classification);

      // if not we do not care at all because it is an array (being a primitive
      // or a class type)
    }
  }

  public void visitField(Field field) {
    if (registerID(field.getNameIndex(), field.getSignatureIndex())) {
      // Uses the generic Signature attribute when present, so type arguments also become
      // dependencies.
      addDependencyFromSignature(getSignatureFrom(field), DependencyClassification.FIELD_TYPE);
    }
  }

  public void visitConstantNameAndType(ConstantNameAndType nameAndType) {
    if (registerID(nameAndType.getNameIndex(), nameAndType.getSignatureIndex())) {
      // Shares the registry with fields, methods and local variables. A pair already seen under
      // another classification adds nothing here, and the first visit decides the classification.
      addDependencyFromSignature(nameAndType.getSignature(getConstantPool()), DependencyClassification.CONSTANT);
    }
  }

  public void visitLocalVariable(LocalVariable localVar) {
    if (registerID(localVar.getNameIndex(), localVar.getSignatureIndex())) {
      addDependencyFromSignature(localVar.getSignature(), DependencyClassification.LOCAL_FIELD_TYPE);
    }
  }

  @Override
  public void visitAnnotationEntry(AnnotationEntry annotation) {
    addDependencyFromSignature(annotation.getAnnotationType(), DependencyClassification.ANNOTATION);
    // BCEL's DescendingVisitor does not reach element values, so they are handed on here.
    for (ElementValuePair pair : annotation.getElementValuePairs()) {
      visitElementValue(pair.getValue());
    }
  }

  protected void visitElementValue(ElementValue value) {
    if (value instanceof EnumElementValue) {
      visitAnnotationElementEnumValue((EnumElementValue) value);
    } else if (value instanceof AnnotationElementValue) {
      visitAnnotationElementAnnotationValue((AnnotationElementValue) value);
    } else if (value instanceof SimpleElementValue) {
      visitAnnotationElementConstantValue((SimpleElementValue) value);
    } else if (value instanceof ClassElementValue) {
      visitAnnotationElementClassValue((ClassElementValue) value);
    } else if (value instanceof ArrayElementValue) {
      for (ElementValue element : ((ArrayElementValue) value).getElementValuesArray()) {
        visitElementValue(element);
      }
    }
  }

  public void visitAnnotationElementEnumValue(EnumElementValue elementEnumValue) {
    addDependencyFromSignature(elementEnumValue.getEnumTypeString(), DependencyClassification.ANNOTATION);
  }

  public void visitAnnotationElementAnnotationValue(AnnotationElementValue elementAnnotationValue) {
    AnnotationEntry annotation = elementAnnotationValue.getAnnotationEntry();
    addDependencyFromSignature(annotation.getAnnotationType(), DependencyClassification.ANNOTATION);
  }

  public void visitAnnotationElementConstantValue(SimpleElementValue elementConstantValue) {
    // Only the tags for String and Class values record a dependency. Any other constant tag adds
    // nothing.
    switch (elementConstantValue.getElementValueType()) {
      case ElementValue.STRING:
        addDependency(String.class.getName(), DependencyClassification.ANNOTATION);
        break;
      case ElementValue.CLASS:
        addDependency(Class.class.getName(), DependencyClassification.ANNOTATION);
        break;
    }
  }

  public void visitAnnotationElementClassValue(ClassElementValue elementClassValue) {
    addDependencyFromSignature(elementClassValue.getClassString(), DependencyClassification.ANNOTATION);
  }

  public void visitLocalVariableTable(LocalVariableTable localVarsTable) {
    LocalVariable[] localVars = localVarsTable.getLocalVariableTable();
    // Routes each entry to visitLocalVariable, where the registry filters duplicates.
    for (int i = 0; i < localVars.length; i++) {
      localVars[i].accept(this);
    }
  }

  public void visitMethod(Method method) {
    if (registerID(method.getNameIndex(), method.getSignatureIndex())) {
      // add result (return type) and param types
      String[] params_return = str().splitNameValue(getSignatureFrom(method), ")");
      addDependencyFromSignature(params_return[0], DependencyClassification.METHOD_PARAM);
      addDependencyFromSignature(params_return[1], DependencyClassification.METHOD_RESULT);
    }

    // add local vars
    LocalVariableTable localVarsTable = method.getLocalVariableTable();
    // Methods without a local variable table, for example when compiled without debug info,
    // contribute no local variable types.
    if (null != localVarsTable) {
      localVarsTable.accept(this);
    }

    // Bytecode is scanned only if the constant pool holds a Class.forName(String) reference.
    if (this.classForNameMethodIndex >= 0) {
      // check for Class.forName("...")
      checkCodeForReflectiveClassLoading(method);
    }

    // The class counts as having a main method only if the name is "main", the method is public
    // and static, and the descriptor matches exactly.
    if ("main".equals(method.getName())) {
      Modifiers modifiers = new Modifiers(method.getModifiers());
      if (modifiers.isStatic() && modifiers.isPublic() && MAIN_METHOD_SIGNATURE.equals(method.getSignature())) {
        getClassToAnalyze().setWithMainMethod(true);
      }
    }

  }

  protected void prepareAndAddClassName(String className) {
    DependencyClassification classification = DependencyClassification.CLASS_REFLECT;
    // Class.forName also accepts array names such as "[Ljava.lang.String;". These are parsed as
    // signatures to get the element type.
    if (className.startsWith("[")) {
      addDependencyFromSignature(className, classification);
    } else {
      addDependency(className, classification);
    }
  }

  protected void addDependencyFromSignature(String signature, DependencyClassification classification) {
    // A signature may yield several type names, for example generics or parameter lists. It may
    // also yield none, as with primitives only, and then nothing is recorded.
    List<String> typeNames = getSignatureExaminer().detectTypeNames(signature);
    for (String typeName : typeNames) {
      addDependency(typeName, classification);
    }
  }

  protected ClassInformation addSuperClassName(String className) {
    // find or create the single class info instance for the super class
    ClassInformation superClassInfo = addDependency(className, DependencyClassification.EXTENSION);
    // Null if the class space knows no such class, or if the name is the analyzed class itself.
    if (superClassInfo != null) {
      // set this super class info instance as the super class of the current
      // class
      getClassToAnalyze().setSuperClass(superClassInfo);
    }
    return superClassInfo;
  }

  protected ClassInformation addInterfaceName(String className, DependencyClassification classification) {
    // find or create the single class info instance for the interface
    ClassInformation interfaceInfo = addDependency(className, classification);
    if (interfaceInfo != null) {
      // set this interface info instance as an interface of the current class
      getClassToAnalyze().addInterface(interfaceInfo);
    }
    return interfaceInfo;
  }

  protected ClassInformation addDependency(String className, DependencyClassification classification) {
    // take care of all constants
    ClassInformation refClassInfo = null;
    // do not add dependencies to primitive types
    // or the classes self-referent type
    // this happen when the a class for example accesses a static
    // field of itself (getter method for singletons)
    if (!className.equals(getCurrentClass().getClassName())) {

      // find or create the single class info instance for the referred class
      // named className
      refClassInfo = getClassSpace().getClassInfo(className);
      // No dependency is created when the class space returns no info for the name.
      if (refClassInfo != null) {

        // create the dependency between this class and the referred class,
        // assigning the correct dependency
        // classification type
        ClassInformationDependency dependency = new ClassInformationDependency(getClassToAnalyze(), refClassInfo, classification);
        // add the dependency to the current class info
        getClassToAnalyze().addDependency(dependency);
        // if not already contained, add the class to the list of classes
        // referred by the current
        // class
        if (!getClassToAnalyze().refersToClassNamed(className)) {
          getClassToAnalyze().addReferredClass(refClassInfo);
        }
      }
    }
    return refClassInfo;
  }

  protected GenericClassContainer findContainerFor(ClassInformation classInfo) {
    return classInfo.getContainer();
  }

  protected void checkCodeForReflectiveClassLoading(Method method) {
    int index;
    String className;
    InstructionList instructionList;

    try {
      // Methods without code (abstract or native) fail here and are skipped by the catch.
      instructionList = new InstructionList(method.getCode().getCode());
      Instruction[] instructions = instructionList.getInstructions();

      for (int i = 0; i < instructions.length; i++) {
        // Only an LDC immediately followed by an INVOKESTATIC of the forName reference is
        // detected. Names that are computed or passed through a local variable are not found.
        if (instructions[i] instanceof LDC) {
          // load a constant from pool
          LDC ldc = (LDC) instructions[i];

          // check if the next instruction is a invoke_static
          if (i + 1 < instructions.length) {
            if (instructions[i + 1] instanceof INVOKESTATIC) {
              INVOKESTATIC invokeStatic = (INVOKESTATIC) instructions[i + 1];
              // check if we are invoking Class.forName
              index = invokeStatic.getIndex();
              if (this.classForNameMethodIndex == index) {
                // The constant is read with its own tag, so a string constant yields its text as
                // the class name.
                Constant constant = getConstantPool().getConstant(ldc.getIndex());
                className = getConstantPool().getConstantString(ldc.getIndex(), constant.getTag());
                prepareAndAddClassName(className);
              }
            }
          }
        }
      }
    } catch (Throwable e) {}
  }

  protected int findClassForNameIndex(ConstantPool pool) {
    // Constant pool slot 0 is unused in class files. The loop returns the first matching index.
    int len = pool.getLength();
    Constant constant;
    ConstantMethodref method;
    String name;
    String signature;
    for (int i = 0; i < len; i++) {
      constant = pool.getConstantPool()[i];
      if (constant instanceof ConstantMethodref) {
        method = (ConstantMethodref) constant;
        name = getName(method);
        // The owning class of the reference is not checked, so any forName(String) returning Class
        // matches.
        if ("forName".equals(name)) {
          signature = getSignature(method);
          if ("(Ljava/lang/String;)Ljava/lang/Class;".equals(signature)) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  protected String getName(ConstantCP constantCP) {
    ConstantNameAndType nameAndType = getNameAndType(constantCP);
    return getConstantPool().getConstantUtf8(nameAndType.getNameIndex()).getBytes();
  }

  /**
   * Prefers the generic Signature attribute and falls back to the plain descriptor.
   */
  protected String getSignatureFrom(FieldOrMethod fieldOrMethod) {
    for (Attribute attribute : fieldOrMethod.getAttributes()) {
      if (attribute instanceof Signature) {
        return ((Signature) attribute).getSignature();
      }
    }
    return fieldOrMethod.getSignature();
  }

  protected String getSignature(ConstantCP constantCP) {
    ConstantNameAndType nameAndType = getNameAndType(constantCP);
    return getConstantPool().getConstantUtf8(nameAndType.getSignatureIndex()).getBytes();
  }

  protected ConstantNameAndType getNameAndType(ConstantCP constantCP) {
    return (ConstantNameAndType) getConstantPool().getConstant(constantCP.getNameAndTypeIndex());
  }

  protected ConstantPool getConstantPool() {
    return getCurrentClass().getConstantPool();
  }

  protected int[] makeNamedTypeID(int nameIndex, int typeIndex) {
    return new int[] { nameIndex, typeIndex };
  }

  /**
   * Linear search over all pairs recorded so far. Returns true only for a pair not seen since
   * analyze() last reset the registry.
   */
  protected boolean registerID(int nameIndex, int typeIndex) {
    for (int[] id : this.idRegistry) {
      if (id[0] == nameIndex && id[1] == typeIndex) {
        return false;
      }
    }
    this.idRegistry.add(makeNamedTypeID(nameIndex, typeIndex));
    return true;
  }

  protected SignatureExaminer getSignatureExaminer() {
    return this.signatureExaminer;
  }

  protected Logger getLogger() {
    return ApplicationContext.current().getLogger();
  }

  protected StringUtil str() {
    return StringUtil.current();
  }
}
