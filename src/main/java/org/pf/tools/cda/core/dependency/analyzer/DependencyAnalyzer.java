package org.pf.tools.cda.core.dependency.analyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.core.dependency.analyzer.model.ClassDependencyInfo;
import org.pf.tools.cda.core.dependency.analyzer.model.ContainerDependencyInfo;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyClassNode;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyInfo;
import org.pf.tools.cda.core.dependency.analyzer.model.PackageDependencyInfo;
import org.pf.tools.cda.core.processing.IProgressMonitor;

/**
 * An analyzer to collect the dependency information for a class, package or container. The analyzed element will be the root of the
 * dependency information collected for it. The dependency information is returned as a {@link DependencyInfo} object.
 * 
 */
public class DependencyAnalyzer extends MonitoredDependencyAnalyzer {

  /**
   * A map used to register all classes already analyzed.
   * 
   */
  private Map nodeRegistry = null;

  /**
   * Maps each ClassInformation to its single DependencyClassNode, so lookups rely on
   * ClassInformation equality and hashing.
   */
  protected Map getNodeRegistry() {
    return this.nodeRegistry;
  }

  protected void setNodeRegistry(Map newValue) {
    this.nodeRegistry = newValue;
  }

  private DependencyInfo result = null;

  public DependencyInfo getResult() {
    return this.result;
  }

  protected void setResult(DependencyInfo newValue) {
    this.result = newValue;
  }

  /**
   * Creates a new instance for the given element to analyze.
   * 
   * @param elementToAnalyze
   *          The element for which to collect dependency information.
   * 
   */
  public DependencyAnalyzer(IAnalyzableElement elementToAnalyze) {
    this(elementToAnalyze, null);
  }

  /**
   * Creates a new instance for the given element to analyze and a progress monitor.
   * 
   * @param elementToAnalyze
   *          The element for which to collect dependency information.
   * @param monitor
   *          The progress monitor to be used to report the progress during analysis.
   * 
   */
  public DependencyAnalyzer(IAnalyzableElement elementToAnalyze, IProgressMonitor monitor) {
    super(elementToAnalyze, monitor);
    // The registry must exist before any calculateClassDependencies call uses it.
    resetNodeRegistry();
  }

  /**
   * Starting point for the collection of dependency information.
   * 
   */
  @Override
  public void analyze() {
    DependencyInfo analysisResult = null;

    IAnalyzableElement elementToAnalyze = getAnalyzedElement();

    // Any other element type leaves the result null.
    if (elementToAnalyze instanceof ClassInformation) {
      analysisResult = calculateClassDependencies((ClassInformation) elementToAnalyze);
    } else if (elementToAnalyze instanceof ClassPackage) {
      analysisResult = calculateClassDependencies((ClassPackage) elementToAnalyze);
    } else if (elementToAnalyze instanceof ClassContainer) {
      analysisResult = calculateClassDependencies((ClassContainer) elementToAnalyze);
    }
    setResult(analysisResult);
  }

  @Override
  public int getNumberOfElementsToAnalyze() {
    return getWorkset().getNumberOfContainedClasses();
  }

  public ClassDependencyInfo calculateClassDependencies(ClassInformation classInfo) {
    ClassDependencyInfo dependency = null;

    long startTime = System.currentTimeMillis();

    // Each analysis starts with an empty registry and a reset processing counter, so nodes from an
    // earlier run are never reused.
    resetNodeRegistry();

    // The root is registered so that a cycle back to it finds its node, then left out of the
    // referred classes, as a package's own classes are.
    DependencyClassNode rootNode = findOrRegister(classInfo);
    calculateClassDependencies(rootNode);
    getNodeRegistry().remove(classInfo);
    // When cancelled, null is returned and the partial graph is discarded.
    if (!isCancelled()) {
      DependencyClassNode[] referredClassesNodes = getSortedListOfReferredClassNode();
      dependency = new ClassDependencyInfo(getWorkset(), rootNode, referredClassesNodes);
      dependency.setAnalyzingTime(System.currentTimeMillis() - startTime);
    }
    return dependency;
  }

  public PackageDependencyInfo calculateClassDependencies(ClassPackage aPackage) {
    PackageDependencyInfo dependency = null;

    long startTime = System.currentTimeMillis();

    resetNodeRegistry();

    // Contained classes are registered too, so they also appear among the referred nodes.
    @SuppressWarnings("unchecked")
    Collection<DependencyClassNode> containedClassNodes = analyzeContainedClasses(aPackage.getClassInfos());

    if (!isCancelled()) {
      dependency = new PackageDependencyInfo(getWorkset(), aPackage, toNodeArray(containedClassNodes),
          getSortedListOfReferredClassNode());
      dependency.setAnalyzingTime(System.currentTimeMillis() - startTime);
    }
    return dependency;
  }

  public ContainerDependencyInfo calculateClassDependencies(ClassContainer aContainer) {
    ContainerDependencyInfo dependency = null;

    long startTime = System.currentTimeMillis();

    resetNodeRegistry();

    @SuppressWarnings("unchecked")
    Collection<DependencyClassNode> containedClassNodes = analyzeContainedClasses(aContainer.getAllContainedClasses());

    if (!isCancelled()) {
      dependency = new ContainerDependencyInfo(getWorkset(), aContainer, toNodeArray(containedClassNodes),
          getSortedListOfReferredClassNode());
      dependency.setAnalyzingTime(System.currentTimeMillis() - startTime);
    }
    return dependency;
  }

  /**
   * Analyzes each of the given classes and registers the created node.
   * 
   * @param containedClasses
   *          The list of classes to analyze
   * @return The dependency nodes of the analyzed classes.
   */
  protected Collection analyzeContainedClasses(ClassInformation[] containedClasses) {
    Collection containedClassNodes;
    int max;
    DependencyClassNode classNode;

    // create a collection
    containedClassNodes = new ArrayList(containedClasses.length);
    // iterate thru the given classes
    max = containedClasses.length;
    // Checked before each class. After a cancel, the remaining classes are skipped and the result
    // is discarded by the caller.
    for (int i = 0; !isCancelled() && i < max; i++) {
      // create a dependency node for the current class
      classNode = findOrRegister(containedClasses[i]);
      // add the dependency node to the contained class node collection
      containedClassNodes.add(classNode);
      // now start collecting all dependency information for the current class
      calculateClassDependencies(classNode);
    }
    return containedClassNodes;
  }

  /**
   * Adds all classes found in the given class node to the analysis list and connects the node itself with all referred class nodes.
   * 
   * @param currentNode
   *          The class node to be analyzed.
   * 
   */
  protected void calculateClassDependencies(DependencyClassNode currentNode) {
    // if processing has been cancelled or the cancel is requested return
    // immediately
    if (!showProgress(currentNode.getClassName())) {
      // A false result from showProgress means a cancel was requested. The flag stops every
      // enclosing loop and recursion level.
      setIsCancelled(true);
      return;
    }
    // Marked before descending, so a cycle leading back to this node finds it no longer new and
    // does not re-enter it.
    currentNode.setInProgress();
    currentNode.getClassInfo().loadIfNecessary();

    // get the directly referenced classes
    ClassInformation[] refClasses = currentNode.getDirectlyReferredClasses();
    // create a new node for each referred class and add it to the list of
    // classes to analyze
    DependencyClassNode[] refNodes = new DependencyClassNode[refClasses.length];
    // Every referred class is linked here, even one that followClass later rejects. Filtered
    // classes still appear as prerequisites but are not descended into.
    for (int i = 0; i < refClasses.length; i++) {
      // find or create a class node for referred class
      DependencyClassNode refNode = findOrRegister(refClasses[i]);
      // add the class node as a prerequisite to the current node creating a
      // two way dependency link
      currentNode.addPrerequisiteWithBackLink(refNode);
      // note the node in the array to process it later
      refNodes[i] = refNode;
    }
    // Depth-first recursion, so the stack depth grows with the length of the longest unvisited
    // reference chain.
    for (int i = 0; !isCancelled() && i < refNodes.length; i++) {
      // if the class (package prefix) is not filtered out and we have not
      // processed the
      // node already
      if (followClass(refNodes[i].getClassName())) {
        if (refNodes[i].isNew()) {
          calculateClassDependencies(refNodes[i]);
        }
      }
    }
    // now set the current node to be done
    currentNode.setDone();
  }

  /**
   * Fetches a node from the node registry or registers a new one for the given class.
   * 
   * @param classInfo
   *          The class for which to return a node.
   * @return classNode A newly created or existing dependency class node.
   */
  protected DependencyClassNode findOrRegister(ClassInformation classInfo) {
    // Guarantees at most one node per ClassInformation within the current registry.
    DependencyClassNode classNode = findClassNode(classInfo);
    if (classNode == null) {
      classNode = new DependencyClassNode(classInfo);
      addToNodeRegistry(classNode);
    }
    return classNode;
  }

  /**
   * Returns the node for the given class out of the node registry.
   * 
   * @param classInfo
   *          The class to locate.
   * @return found A dependency node for the class or null if no node is registered for the given class.
   */
  protected DependencyClassNode findClassNode(ClassInformation classInfo) {
    return (DependencyClassNode) getNodeRegistry().get(classInfo);
  }

  /**
   * Returns whether the class (package) should be followed down in the dependency tree.
   * 
   * @param className
   *          The name of the class or the class package (package prefix) to query.
   * @return boolean
   */
  protected boolean followClass(String className) {
    return getWorkset().followClass(className);
  }

  /**
   * Registers a dependency node locally.
   * 
   * @param node
   *          The class node to register.
   * 
   */
  protected void addToNodeRegistry(DependencyClassNode node) {
    if (node != null) {
      getNodeRegistry().put(node.getClassInfo(), node);
    }
  }

  /**
   * Resets the node registry to analyze another class (package / container).
   * 
   */
  protected void resetNodeRegistry() {
    resetProcessingCounter();
    setNodeRegistry(new HashMap());
  }

  /**
   * Extracts all nodes from the node registry for sorting and later use in the dependency information object.
   * 
   * @return nodes An array with the nodes collected during dependency analysis.
   */
  protected DependencyClassNode[] getSortedListOfReferredClassNode() {
    DependencyClassNode[] nodes = toNodeArray(getNodeRegistry().values());
    // Natural ordering, so DependencyClassNode must be Comparable or the sort throws
    // ClassCastException.
    Arrays.sort(nodes);
    return nodes;
  }

  protected DependencyClassNode[] toNodeArray(Collection coll) {
    // The array has exactly the collection's size, so toArray fills it in place.
    DependencyClassNode[] nodes = new DependencyClassNode[coll.size()];
    coll.toArray(nodes);
    return nodes;
  }
}
