package org.pf.tools.cda.core.dependency.path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyClassNode;
import org.pf.tools.cda.core.dependency.analyzer.model.ProcessingState;
import org.pf.util.CollectionUtil;

/**
 * Helper class that tracks processing activities for a given underlying node
 * in a dependency path analysis.
 *
 */
public class ClassDependencyPathElement extends ProcessingState
{
	/* Properties */
	private ClassDependencyPathAnalyzer analyzer = null;

	/**
	 * Returns the dependency analyzer this chain tracker is deployed for.
	 * @return the dependency analyzer this chain tracker is deployed for.
	 */
	protected ClassDependencyPathAnalyzer getAnalyzer()
	{
		return analyzer;
	}

	/**
	 * Sets the dependency analyzer this chain tracker is deployed for.
	 * @param newValue the dependency analyzer this chain tracker is deployed for.
	 */
	protected void setAnalyzer(ClassDependencyPathAnalyzer newValue)
	{
		analyzer = newValue;
	}

	private DependencyClassNode classNode = null;

	/**
	 * Returns the dependency node represented by this tracker.
	 * @return the dependency node represented by this tracker.
	 */
	protected DependencyClassNode getClassNode()
	{
		return classNode;
	}

	/**
	 * Sets the dependency node represented by this tracker.
	 * @param newValue the dependency node represented by this tracker.
	 */
	protected void setClassNode(DependencyClassNode newValue)
	{
		classNode = newValue;
	}

	/**
	 * Starts empty for every tracker and only grows; there is one list per tracker, and trackers
	 * live for one search.
	 */
	private List foundPaths = new ArrayList();

	/**
	 * Returns the (growing) list of already detected paths that originate in the
	 * class represented by this path element and that lead to a given destination
	 * class represented for example by {@code classInfo} in
	 * {@link #findPathsTo(ClassInformation)} respectively
	 * {@link #collectDependencyPaths(ClassInformation)}.
	 *
	 * @return the currently found dependency paths
	 */
	protected List getFoundPaths()
	{
		return foundPaths;
	}

	/**
	 * Sets the list of already detected paths that originate in the
	 * class represented by this path element and that lead to a given destination
	 * class represented for example by {@code classInfo} in
	 * {@link #findPathsTo(ClassInformation)} respectively
	 * {@link #collectDependencyPaths(ClassInformation)}.
	 *
	 * @param newValue the currently found dependency paths
	 */
	protected void setFoundPaths(List newValue)
	{
		foundPaths = newValue;
	}

	/**
	 * Returns the class name of underlying dependency node.
	 *
	 * @return the class name of underlying dependency node.
	 */
	public String getNameOfClass()
	{
		return getClassNode().getClassName();
	}

	/**
	 * Returns the underlying class information instance.
	 *
	 * @return the underlying class information instance.
	 */
	public ClassInformation getClassInfo()
	{
		return getClassNode().getClassInfo();
	}


	/**
	 * Returns <code>true</code> if the underlying class of this tracker
	 * is a sub-class of the underlying class of {@code otherTracker}.
	 *
	 * @param otherTracker class tracker for investigating whether this tracker's
	 * class instance is a sub-class of {@code otherTracker}
	 * @return <code>true</code> if the underlying class of this tracker
	 * is a sub-class of the underlying class of {@code otherTracker}.
	 */
	public boolean isSubclassOf(ClassDependencyPathElement otherTracker)
	{
		return getClassInfo().isSubclassOf(otherTracker.getClassInfo());
	}

	/**
	 * Returns <code>true</code> if the underlying class item under path analysis
	 * is an interface.
	 * @return <code>true</code> if the underlying class item under path analysis
	 * is an interface.
	 */
	public boolean isInterface()
	{
		return getClassInfo().isInterface();
	}

	/**
	 * Constructor which expects the dependency path analyzer that
	 * this tracker is deployed for and the underlying node which the path element
	 * represents.
	 *
	 * @param analyzer dependency analyzer that uses this tracker
	 * @param node dependency node represented by this tracker
	 */
	ClassDependencyPathElement(ClassDependencyPathAnalyzer analyzer, DependencyClassNode node)
	{
		setAnalyzer(analyzer);
		setClassNode(node);
	}

	/**
	 * Returns all paths from the class instance represented by
	 * this node&apos;s {@link #getClassInfo()} to {@code classInfo}.
	 *
	 * @param classInfo class informations item to which all paths are requested
	 * @return the dependency paths that have been found for the supplied destination class
	 */
	protected List findPathsTo(ClassInformation classInfo)
	{
		/*
		 * Already processed: return the collected paths
		 */
		if(isDone())
			return getFoundPaths();

		/*
		 * Indicate that dependency detection is in progress for the given tracker
		 */
		setInProgress();

		/*
		 * If the underlying item is queried for its paths to itself,
		 * return a chain that only consists of (a tracker for) itself
		 * as element of the path.
		 */
		if(isUnderlyingClass(classInfo))
			getFoundPaths().add(new ClassDependencyPath(this));
		/*
		 * Determine the underlying item's prerequisites and collect all their
		 * class-referrals that result in recognized dependency paths
		 */
		else
			collectDependencyPaths(classInfo);

		/*
		 * Mark this tracker as processed
		 */
		setDone();

		// A done tracker returns its earlier result without searching again. Otherwise it is
		// marked in progress before descending, so a prerequisite loop back to it stops there. A
		// tracker matching the destination ends its path at itself and does not look at its own
		// prerequisites. The returned list is the tracker's own list.
		return getFoundPaths();
	}

	/**
	 * Collects the dependency paths from the underlying class represented by this tracker to
	 * <code>classInfo</code>. This method does the actual work of building up the detailed path list.
	 *
	 * @param classInfo class informations item to which all paths are requested
	 */
	protected void collectDependencyPaths(ClassInformation classInfo)
	{
		/*
		 * The underlying model item does not directly match classInfo;
		 * get all its dependencies and collect the paths basing on the
		 * determined path collections of its prerequisites.
		 */
		DependencyClassNode[] prereqs = getClassNode().prerequisites();

		// Prerequisites without any path to the destination add nothing. If none has one, this
		// tracker's list stays empty.
		for(int i=0; i<prereqs.length; i++)
		{
			/*
			 * Get or create tracker for the next node
			 */
			DependencyClassNode node = prereqs[i];
			// Trackers come from the analyzer's registry, so a node reached through several
			// prerequisites shares one tracker and is searched once per destination.
			ClassDependencyPathElement tracker = getAnalyzer().findOrCreate(node);


			/*
			 * Get all paths of the next tracker
			 */
			List chains;

			/*
			 * If the prerequisite is currently being processed (a cycle),
			 * use an empty list.
			 */
			if(tracker.isInProgress())
				chains = CollectionUtil.EMPTY_LIST;
			/*
			 * Otherwise, investigate the next tracker's recursive dependencies
			 * for collecting step by step its dependency chains.
			 */
			else
				chains = tracker.findPathsTo(classInfo);

			/*
			 * Add collected paths to the path list of the current tracker
			 */
			addFoundChains(chains);
		}
	}

	/**
	 * Adds the paths found for a prerequisite to this node's current path list,
	 * each prefixed with this element.
	 * @param chains chains found for a prerequisite of this node
	 */
	protected void addFoundChains(List chains)
	{
		// An empty result from a prerequisite, including the one used for a cycle, leaves this
		// list unchanged.
		if(chains.isEmpty())
			return;

		ClassDependencyPath chain;

		for(Iterator iter = chains.iterator(); iter.hasNext();)
		{
			chain = (ClassDependencyPath)iter.next();

			// Prefixes this element: a prerequisite path B -> C becomes A -> B -> C when this
			// element is A.
			ClassDependencyPath newChain = new ClassDependencyPath(this, chain);

			// Adds to this tracker's list while iterating the prerequisite's list. The two are
			// never the same list, since a self-prerequisite is in progress and yields the shared
			// empty list instead.
			getFoundPaths().add(newChain);
		}
	}

	/**
	 * Returns <code>true</code> if a given class information instance
	 * matches the underlying class information instance.
	 *
	 * @param classInfo class informations item to which investigation is requested to identify it as underlying
	 * class or not
	 * @return <code>true</code> if a given class information instance matches the underlying class information instance.
	 */
	protected boolean isUnderlyingClass(ClassInformation classInfo)
	{
		// classInfo must not be null, because equals is called on it; the match depends on
		// ClassInformation's equals.
		return (classInfo.equals(underlyingClass()));
	}

	/**
	 * Returns the underlying class information item which is analyzed by this path element.
	 * @return the underlying class information item which is analyzed by this path element.
	 */
	protected ClassInformation underlyingClass()
	{
		return getClassNode().getClassInfo();
	}

	/**
	 * inspector string for debug purposes
	 */
	protected String inspectString()
	{
		return new StringBuilder().append("ClassDependencyPathElement(")
			.append(underlyingClass().getClassName())
			.append(")")
			.toString();
	}
}
