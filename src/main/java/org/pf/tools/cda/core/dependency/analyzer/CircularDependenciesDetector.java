/*
 * Finds reference cycles among classes by running a depth-first search from each class in turn and
 * collecting each cycle that returns to its starting class. detectCircularDependencies creates a
 * fresh result, then collectCircularDependencyPaths chooses the starting nodes and
 * findCircularDependencyPaths recurses through referred classes. nodeRegistry keeps one node per
 * class for the whole run, and nodeStack holds the current path from the start node.
 * keepCircularDependency turns the stack into a path, drops it according to the package, branch,
 * container and inner-class settings, and otherwise adds it to the result. Cancellation from the
 * progress monitor stops both loops.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IAnalyzableElement;
import org.pf.tools.cda.core.dependency.analyzer.model.CircularDependenciesResult;
import org.pf.tools.cda.core.dependency.analyzer.model.ProcessingClassNode;
import org.pf.tools.cda.core.processing.IProgressMonitor;
import org.pf.util.CollectionUtil;

public class CircularDependenciesDetector
	extends MonitoredDependencyAnalyzer
{

	// === support ===

    private Map<ClassInformation,ProcessingClassNode> nodeRegistry = new HashMap<ClassInformation,ProcessingClassNode>(100);
    protected Map<ClassInformation,ProcessingClassNode> getNodeRegistry(){ return this.nodeRegistry; }
    protected void setNodeRegistry( Map<ClassInformation,ProcessingClassNode> nodeRegistry ){ this.nodeRegistry = nodeRegistry; }

    /**
     * Holds the path currently being explored, with the start node at the bottom; Stack.get(i)
     * follows push order, so index 0 is the start.
     */
    private Stack<ProcessingClassNode> nodeStack = new Stack<ProcessingClassNode>();
    protected Stack<ProcessingClassNode> getNodeStack(){ return this.nodeStack; }
    protected void setNodeStack( Stack<ProcessingClassNode> nodeStack ){ this.nodeStack = nodeStack; }

    // === results ===

    private CircularDependenciesResult result = null;
    public CircularDependenciesResult getResult(){ return this.result; }
    protected void setResult( CircularDependenciesResult result ){ this.result = result; }

    // === settings ===

    private boolean ignoreCyclesInSamePackage = true;
    protected boolean ignoreCyclesInSamePackage(){ return this.ignoreCyclesInSamePackage; }
    public void setIgnoreCyclesInSamePackage( boolean ignoreCyclesInSamePackage ){ this.ignoreCyclesInSamePackage = ignoreCyclesInSamePackage; }

    private boolean ignoreCyclesInSamePackageBranch = true;
    protected boolean ignoreCyclesInSamePackageBranch(){ return this.ignoreCyclesInSamePackageBranch; }
    public void setIgnoreCyclesInSamePackageBranch( boolean ignoreCyclesInSamePackageBranch ){ this.ignoreCyclesInSamePackageBranch = ignoreCyclesInSamePackageBranch; }
    
    private boolean ignoreCyclesInSameContainer = false;
    protected boolean ignoreCyclesInSameContainer(){ return this.ignoreCyclesInSameContainer; }
    public void setIgnoreCyclesInSameContainer( boolean ignoreCyclesInSameContainer ){ this.ignoreCyclesInSameContainer = ignoreCyclesInSameContainer; }
    
    private boolean ignoreThirdPartyLibraries = true;
    protected boolean ignoreThirdPartyLibraries(){ return this.ignoreThirdPartyLibraries; }
    public void setIgnoreThirdPartyLibraries( boolean ignoreThirdPartyLibraries ){ this.ignoreThirdPartyLibraries = ignoreThirdPartyLibraries; }

    // === constructors ===

    public CircularDependenciesDetector( IAnalyzableElement elementToAnalyze )
    {
        super(elementToAnalyze);        
    }

    public CircularDependenciesDetector( IAnalyzableElement elementToAnalyze, IProgressMonitor monitor )
    {
        super(elementToAnalyze, monitor);        
    }

    // === interface ===

    /**
     * {@inheritDoc}
     */
    public void analyze()
    {
        // Does nothing when no element is set; otherwise the outcome is read through getResult.
        if (this.getAnalyzedElement() != null)
        {
           this.detectCircularDependencies(this.getAnalyzedElement().getAllContainedClasses());
        }
    }

    public int getNumberOfElementsToAnalyze()
    {
        return this.getAnalyzedElement().getAllContainedClasses().length;
    }

    // === main operation ===

    public CircularDependenciesResult detectCircularDependencies( ClassInformation[] classInfos )
    {
        // A new result replaces any earlier one on each call, so paths from a previous run are not
        // kept.
        this.setResult(new CircularDependenciesResult(this.getWorkset()));
        this.collectCircularDependencyPaths(classInfos);

        return this.getResult();
    }

    protected void collectCircularDependencyPaths( ClassInformation[] classInfos )
    {
        // A null or empty array leaves the fresh result empty.
        if ( this.coll().isNullOrEmpty(classInfos) )
        {
            return;
        }

        for (ClassInformation classInfo : classInfos)
        {
            // Every registered node is set back to new before each starting class, so the
            // in-progress marks from the previous search do not block this one.
            this.resetRegisteredNodes();
            // When the monitor declines, the cancel flag is set and the result keeps the paths
            // found so far.
            if (! this.showProgress(classInfo.getClassName()))
            {
                // cancel
                this.setIsCancelled(true);
                return;
            }
            // Incomplete classes are never starting points or traversed. Third-party classes are
            // also excluded while they are ignored. The same rule applies in findCircularDependencyPaths.
            if (classInfo.isComplete() &&
            		((! this.ignoreThirdPartyLibraries()) || (! classInfo.getContainer().isThirdPartyLibrary())))
            {
                ProcessingClassNode classNode = this.findOrCreate(classInfo);
                // Only a node that is new and not yet done starts a search; after its search it is
                // marked done, so later searches neither start from it nor pass through it.
                if ((! classNode.isDone()) && classNode.isNew())
                {
                    classNode.setInProgress();

                    // The stack is cleared so that the start node is its bottom element, which
                    // keepCircularDependency relies on when it builds the path.
                    this.getNodeStack().clear();
                    this.getNodeStack().push(classNode);

                    this.findCircularDependencyPaths(classNode, classNode.getDirectlyReferredClasses());

                    classNode.setDone();
                }
            }

            // This also catches a cancellation set deeper in the recursion.
            if (this.isCancelled())
            {
                return;
            }
        }
    }

    protected void findCircularDependencyPaths( ProcessingClassNode startNode, ClassInformation[] classInfos )
    {
        if ( this.coll().isNullOrEmpty(classInfos) )
        {
            return;
        }

        for (ClassInformation classInfo : classInfos)
        {
            if (classInfo.isComplete() &&
            		((! this.ignoreThirdPartyLibraries()) || (! classInfo.getContainer().isThirdPartyLibrary())))
            {
                ProcessingClassNode classNode = this.findOrCreate(classInfo);
                // Done nodes, meaning earlier starting classes, are skipped entirely.
                if (! classNode.isDone())
                {
                    // After being popped, a node stays in progress, so it is expanded at most once
                    // per starting class, and reaching it again records nothing unless it is the
                    // start node.
                    if (classNode.isNew())
                    {
                        classNode.setInProgress();

                        this.getNodeStack().push(classNode);  // push to stack

                        findCircularDependencyPaths(startNode, classNode.getDirectlyReferredClasses());  // dive deeper

                        this.getNodeStack().pop(); // pop from stack
                    }
                    else
                    {
                        // classNode is in progress
                        if (classNode == startNode)
                        {
                            // circular dependency found
                            keepCircularDependency(classNode);
                        }
                    }
                }
            }

            if (this.isCancelled())
            {
                return;
            }
        }

        return;
    }

    protected ProcessingClassNode findOrCreate( ClassInformation classInfo )
    {
        ProcessingClassNode node = this.getNodeRegistry().get(classInfo);
        if (node == null)
        {
            node = new ProcessingClassNode(classInfo);
            this.getNodeRegistry().put(classInfo, node);
        }
        return node;
    }

    protected void resetRegisteredNodes()
    {
        for (ProcessingClassNode classNode : this.getNodeRegistry().values())
        {
            classNode.setNew();
        }
    }

    protected void keepCircularDependency( ProcessingClassNode classNode )
    {
        // Stack.search returns the 1-based distance from the top, or -1 when the node is absent;
        // the start node sits at the bottom, so it is found here.
        int index = this.getNodeStack().search(classNode);
        if (index > 0)
        {
            ClassInformation[] path = this.stackToArray();
            
            // The filters run in this order, and same-package paths also pass the branch test, so
            // with both package settings on, the inner-class check is reached only for paths
            // spanning several packages. Example: a class referring to itself gives path [A],
            // which is one package branch and is dropped under the defaults.
            if (this.ignoreCyclesInSamePackageBranch() && this.areAllInSamePackageBranch( path ))
            {
            	// ignore this circular dependency
            	return;
            }
            else if (this.ignoreCyclesInSamePackage() && this.areAllInSamePackage( path ))
            {
            	// ignore this circular dependency
            	return;
            }
            else if (this.ignoreCyclesInSameContainer() && this.areAllInSameContainer( path ))
            {
            	// ignore this circular dependency
            	return;
            }

            // This check applies regardless of the settings above, so cycles made only of a class
            // and its own inner classes are never recorded.
            if (this.isInnerClassDependencyCycle( path ))
            {
            	// ignore this cycle
            	return;
            }
        	
            // keep this circular dependency
            this.getResult().addDependencyPath(path);
        }
    }

    /**
     * The path runs from bottom to top: path[0] is the starting class, each element refers to the
     * next, and the last element refers back to path[0].
     */
    protected ClassInformation[] stackToArray()
    {
        int stackSize = this.getNodeStack().size();
        ClassInformation[] path = new ClassInformation[stackSize];

        for (int i = 0; i < stackSize; i++)
        {
            ProcessingClassNode element = this.getNodeStack().get(i);
            path[i] = element.getClassInfo();
        }
        
        return path;
    }

    /**
     * Returns true only for single-package paths. Within such a path, a path with no top-level
     * class also counts; otherwise every other element must be an inner class of the first
     * top-level class. Example: [Outer, Inner], where Inner is an inner class of Outer, gives
     * topLevelIndex 0 and true.
     */
    protected boolean isInnerClassDependencyCycle( ClassInformation[] path )
    {
        if (areAllInSamePackage(path))
        {
        	int topLevelIndex = this.indexOfTopLevelClass( path );
        	if (topLevelIndex < 0)
        	{
        		return true;
        	}
        	for (int i = 0; i < path.length; i++)
        	{
        		if (i == topLevelIndex) continue;
        		if (! path[i].isInnerClassOf( path[topLevelIndex] ))
        		{
        			return false;
        		}
        	}
        	// all are inner classes of path[topLevelIndex]
            return true;
        }
        else
        {
        	return false;
        }
    }

    /**
     * Requires a non-empty array because element 0 is read unconditionally; paths built from the
     * stack always hold at least the start node.
     */
    protected boolean areAllInSamePackage( ClassInformation[] classInfos )
    {
    	String packName = classInfos[0].getPackageName();
    	for (int i = 1; i < classInfos.length; i++)
    	{
    		if (! packName.equals( classInfos[i].getPackageName() ))
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }

    /**
     * Example: packages a.b, a.b.c and a.b.d give the shortest name a.b and the prefix "a.b."; all
     * three pass. a.bc fails, because its length differs and the trailing dot in the prefix
     * rejects it. a.b together with a.c fails, because of equal length but a different name.
     */
    protected boolean areAllInSamePackageBranch( ClassInformation[] classInfos )
    {
    	String shortestName = this.shortestPackageName( classInfos );
    	String subPackagePrefix = shortestName+".";
    	for (int i = 0; i < classInfos.length; i++)
    	{
    		String packageName = classInfos[i].getPackageName();
    		if (packageName.length() == shortestName.length())
			{
    			if (! packageName.equals(shortestName))
    			{
    				return false;
    			}
			}
			else
			{
	    		if (! packageName.startsWith(subPackagePrefix))
	    		{
	    				return false;
	    		}
			}
    	}
    	
    	return true;    	
    }

    /**
     * Containers are compared with equals against the first element's container.
     */
    protected boolean areAllInSameContainer( ClassInformation[] classInfos )
    {
    	GenericClassContainer container = classInfos[0].getContainer();
    	for (int i = 1; i < classInfos.length; i++)
    	{
    	 if (! container.equals(classInfos[i].getContainer()))
    	 {
    		 return false;
    	 }
    	}
    	
    	 return true;    	
    }

    /**
     * Returns the index of the first class that is not an inner class, or -1 when every class in
     * the path is an inner class.
     */
    protected int indexOfTopLevelClass( ClassInformation[] classInfos )
    {
    	for (int i = 0; i < classInfos.length; i++)
    	{
    		if (! classInfos[i].isInnerClass())
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * On equal lengths the earlier package name is kept.
     */
    protected String shortestPackageName( ClassInformation[] classInfos )
    {
    	String pn1 = classInfos[0].getPackageName();
    	String pn2;
    	for (int i = 1; i < classInfos.length; i++)
    	{
    		pn2 = classInfos[i].getPackageName();
    		if (pn2.length() < pn1.length())
    		{
    			pn1 = pn2;
    		}
    	}

    	return pn1;    	
    }
    
    /**
     * Prints the path to standard output as a chain that ends back at its first class, for example
     * "A --> B --> A".
     */
    protected void debugPrint( ClassInformation[] path )
    {
        for (ClassInformation classInfo : path)
        {
            System.out.print( classInfo.getClassName() );
            System.out.print( " --> " );
        }
        System.out.println( path[0].getClassName() );
    }

	// === support ===
	
	protected CollectionUtil coll()
	{
		return CollectionUtil.current();
	}

}
