package org.pf.tools.cda.core.dependency.path;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyClassNode;

/**
 * Investigation specification for finding class-dependency paths.
 * Such a specification defines a start class ({@link #getStartClassNode()}) and an end or
 * destination class ({@link #getToClass()}) between which a dependency
 * path shall be traced.
 *
 */
public class ClassDependencyPathTrackingSpec
{
	/* Properties */
	private DependencyClassNode fromClassNode = null;

	/**
	 * Returns the dependency node where the chain should start.
	 * @return the dependency node where the chain should start.
	 */
	protected DependencyClassNode getFromClassNode()
	{
		return fromClassNode;
	}

	/**
	 * Sets the dependency node where the chain should start.
	 * @param newValue the dependency node where the chain should start.
	 */
	protected void setFromClassNode(DependencyClassNode newValue)
	{
		fromClassNode = newValue;
	}

	private ClassInformation toClass = null;

	/**
	 * Returns the class-information item to which class-dependency path should
	 * be traced.
	 * @return the class-information item to which class-dependency path should
	 * be traced.
	 */
	protected ClassInformation getToClass()
	{
		return toClass;
	}

	/**
	 * Sets the class-information item to which class-dependency path should
	 * be traced.
	 * @param newValue the class-information item to which class-dependency path should
	 * be traced.
	 */
	protected void setToClass(ClassInformation newValue)
	{
		toClass = newValue;
	}


	/**
	 * Constructor for a tracking spec request.
	 *
	 * @param from dependency analyzer node representing the chain&apos;s begin/origin.
	 * @param to class-information item to which class-dependency path should be traced.
	 */
	public ClassDependencyPathTrackingSpec(DependencyClassNode from, ClassInformation to)
	{
		// Both values are stored as given; neither is checked for null.
		setFromClassNode(from);
		setToClass(to);
	}

	/**
	 * Returns the dependency analyzer node representing the dependency path's initial
	 * source-node.
	 * @return the dependency analyzer node representing the dependency path's initial
	 * source-node.
	 */
	public DependencyClassNode getStartClassNode()
	{
		// The public getters are aliases for the protected properties: the start node is the from
		// node, and the end class is the to class.
		return getFromClassNode();
	}

	/**
	 * Returns the class-information item on which dependency path analysis should start.
	 * @return the class-information item on which dependency path analysis should start.
	 */
	public ClassInformation getStartClass()
	{
		// Needs a from node. With a null one this fails, while getStartClassNode just returns
		// null.
		return getFromClassNode().getClassInfo();
	}

	/**
	 * Returns the end class, this is, the class in which the requested class-path
	 * analysis shall stop.
	 * @return the end class, this is, the class in which the requested class-path
	 * analysis shall stop.
	 */
	public ClassInformation getEndClass()
	{
		return getToClass();
	}
}
