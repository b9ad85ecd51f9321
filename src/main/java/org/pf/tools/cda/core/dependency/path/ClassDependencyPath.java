package org.pf.tools.cda.core.dependency.path;

/**
 * Class Dependency Path containing its individual
 * {@link ClassDependencyPathElement}s that demonstrate how a class dependency
 * is built up. The element at position 0 is the start of the path and each
 * element directly depends on the element that follows it.
 *
 */
public class ClassDependencyPath
{
	/**
	 * Array of dependency elements.
	 */
	private ClassDependencyPathElement[] pathElements = null;

	/**
	 * Returns the internal array of dependency elements in order of the recorded dependency path.
	 * If a path element <code>#x</code> is followed by a path element <code>#y</code> it means
	 * that <code>#x</code> is directly dependent on <code>#y</code>.
	 *
	 * @return the internal array of dependency elements in order of the recorded dependency path.
	 */
	public ClassDependencyPathElement[] getPathElements()
	{
		// Callers receive this array, not a copy, so writing into it changes the path.
		return pathElements;
	}

	/**
	 * Sets the internal array of dependency elements in order of the recorded dependency path.
	 * @param newValue the internal array of dependency elements in order of the recorded dependency path.
	 */
	protected void setPathElements(ClassDependencyPathElement[] newValue)
	{
		pathElements = newValue;
	}


	/**
	 * Constructor.
	 * @param newNode the first dependency path element
	 * @param path an optional path which is appended after {@code newNode}. May be {@code null}.
	 */
	public ClassDependencyPath(ClassDependencyPathElement newNode, ClassDependencyPath path)
	{
		init(newNode, path);
	}

	/**
	 * Constructor.
	 *
	 * @param newNode the node (-tracker) with which this new chain will start
	 */
	public ClassDependencyPath(ClassDependencyPathElement newNode)
	{
		this(newNode, null);
	}

	/**
	 * Returns the number of dependency path elements of this path.
	 * @return the number of dependency path elements of this path.
	 */
	public int size()
	{
		// Cannot see a null array after construction, because init always stores an array of at
		// least one element.
		return getPathElements().length;
	}


	/**
	 * Initializes internal lists with the supplied data of this instance.
	 *
	 * @param newNode the node (-tracker) with which this chain will start
	 * @param toAppend a further existing chain that is to append to newNode; may be
	 * {@code null}
	 */
	protected void init(ClassDependencyPathElement newNode, ClassDependencyPath toAppend)
	{
		// One slot for newNode plus one per element of toAppend; appending a 2-element path gives
		// 3 elements, with newNode at index 0.
		ClassDependencyPathElement[] trackerArray = new ClassDependencyPathElement[(toAppend == null ? 1 : (toAppend.size() + 1))];

		/*
		 * Initialize first part of array that defines this chain
		 */
		trackerArray[0] = newNode;

		/*
		 * Copy second part from given chain
		 */
		if(toAppend != null)
			System.arraycopy(toAppend.getPathElements(), 0, trackerArray, 1, toAppend.size());

		// Elements are copied by reference into a new array, so toAppend keeps its own array but
		// shares its element objects with this path.
		setPathElements(trackerArray);
	}

	/**
	 * inspector string for debug purposes
	 */
	protected String inspectString()
	{
		StringBuffer buffer = new StringBuffer(100);

		buffer.append("Chain(");

		ClassDependencyPathElement[] trackerArray = getPathElements();
		for(int i=0; i<trackerArray.length; i++)
		{
			if(i>0) buffer.append(" -> ");

			// For three elements this yields "Chain(A -> B -> C)".
			buffer.append(trackerArray[i].getNameOfClass());
		}

		buffer.append(')');

		return buffer.toString();
	}
}
