package org.pf.tools.cda.core.dependency.path;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyClassNode;

/**
 * Class analyzer that finds a set of {@link org.pf.tools.cda.core.dependency.path.ClassDependencyPath}
 * instances to a requested destination class. Path elements are registered per node, so that
 * each node is analyzed only once per search.
 *
 */
public class ClassDependencyPathAnalyzer
{
	/* Properties */
	private Map pathElementRegistry = null;

	/**
	 * Returns the current registry of dependency analysis path trackers which are capable of analyzing individual
	 * path elements.
	 * @return the current registry of dependency analysis path trackers which are capable of analyzing individual
	 * path elements.
	 */
	protected Map getPathElementRegistry()
	{
		return pathElementRegistry;
	}

	/**
	 * Sets the current registry of dependency analysis path trackers which are capable of analyzing individual
	 * path elements.
	 * @param newValue the current registry of dependency analysis path trackers which are capable of analyzing individual
	 * path elements.
	 */
	protected void setPathElementRegistry(Map newValue)
	{
		pathElementRegistry = newValue;
	}

	private DependencyClassNode fromNode = null;

	/**
	 * Returns the dependency analyzer node representing the chain's begin/origin.
	 * @return the dependency analyzer node representing the chain's begin/origin.
	 */
	protected DependencyClassNode getFromNode()
	{
		return fromNode;
	}

	/**
	 * Sets the dependency analyzer node representing the chain's begin/origin.
	 * @param newValue the dependency analyzer node representing the chain's begin/origin.
	 */
	protected void setFromNode(DependencyClassNode newValue)
	{
		fromNode = newValue;
	}

	private ClassDependencyPathElement rootElement = null;

	/**
	 * The root element of the dependency path analysis which will be the tracker attached to {@link #getFromNode()}.
	 * @return the root element of the dependency path analysis which attached to {@link #getFromNode()}.
	 */
	protected ClassDependencyPathElement getRootElement()
	{
		return rootElement;
	}

	/**
	 * Sets the root element of the dependency path analysis which attached to {@link #getFromNode()}.
	 * @param newValue the root element of the dependency path analysis.
	 */
	protected void setRootElement(ClassDependencyPathElement newValue)
	{
		rootElement = newValue;
	}

	/**
	 * Constructor for an analyzer that starts tracking class-path dependencies from the
	 * class represented by {@code from}.
	 *
	 * @param from the node representing the chain&apos;s origin
	 *
	 */
	public ClassDependencyPathAnalyzer(DependencyClassNode from)
	{
		// The constructor already creates a registry, so findOrCreate works before the first
		// search.
		reset();

		setFromNode(from);
	}

	/**
	 * Finds all paths to {@code classInfo} and returns them wrapped in a
	 * {@link ClassDependencyPathsData}.
	 *
	 * @param classInfo class informations item to which all paths are requested
	 * @return the paths that have been found for the supplied destination class
	 */
	public ClassDependencyPathsData findPathsTo(ClassInformation classInfo)
	{
		// Each search starts with an empty registry, because trackers keep their done state and
		// found paths for one destination only. Reusing them would return paths to the previous
		// destination.
		reset();

		// The origin's tracker is registered first, so a prerequisite chain leading back to the
		// origin finds it in progress and treats it as a cycle.
		ClassDependencyPathElement tracker = findOrCreate(getFromNode());

		setRootElement(tracker);

		List paths = tracker.findPathsTo(classInfo);

		ClassDependencyPathsData dependencyPaths = new ClassDependencyPathsData(getFromNode().getClassInfo(),
				classInfo,
				paths);

		return dependencyPaths;
	}

	/**
	 * Returns the ClassDependencyPathElement registered for a requested node or creates
	 * and registers the node's path tracking element if it has not been created yet.
	 * @param node the node for which the chain element is requested
	 * @return the path element for the supplied node
	 */
	protected ClassDependencyPathElement findOrCreate(DependencyClassNode node)
	{
		// The registry holds at most one tracker per node. This lets a node that is already done
		// reuse its collected paths instead of being searched again.
		ClassDependencyPathElement tracker = (ClassDependencyPathElement)getPathElementRegistry().get(node);

		if(tracker == null)
		{
			tracker = new ClassDependencyPathElement(this, node);
			getPathElementRegistry().put(node, tracker);
		}

		return tracker;
	}

	/**
	 * Resets the path analyzer. The method is invoked prior to finding any class-path
	 * dependency.
	 */
	protected void reset()
	{
		/*
		 * Reset available state of collected dependency paths
		 */
		setPathElementRegistry(newRegistry());
	}

	/**
	 * Creates a new Map to register dependency paths during their investigation.
	 * @return a new dependency paths registry.
	 */
	protected Map newRegistry()
	{
		// 100 is only the initial capacity; the map grows as more nodes are reached.
		return new HashMap(100);
	}
}
