package org.pf.tools.cda.core.dependency.path;

import java.util.List;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.util.CollectionUtil;

/**
 * Wrapper class for encapsulation of a list
 * of dependency paths found between a source and a target class.
 *
 */
public class ClassDependencyPathsData
{
	/**
	 * Constant array for empty path data instances.
	 */
	private static final ClassDependencyPath[] EMPTY_ARRAY = new ClassDependencyPath[0];

	/**
	 * Class informations item represented by the paths&apos; source
	 */
	private ClassInformation source = null;

	/**
	 * Class informations item represented by the paths&apos; target
	 */
	private ClassInformation target = null;

	/**
	 * Returns the source of this data which represents a start point for a dependency path analysis.
	 * @return the source of this data which represents a start point for a dependency path analysis.
	 */
	protected ClassInformation getSource()
	{
		// Source and target are stored as given and only read back; they do not affect which paths
		// are kept.
		return source;
	}

	/**
	 * Sets the source of this data.
	 * @param newValue the source of this data.
	 */
	protected void setSource(ClassInformation newValue)
	{
		source = newValue;
	}

	/**
	 * Returns the target of this data which represents an end point for a dependency path analysis.
	 * @return the target of this data which represents an end point for a dependency path analysis.
	 */
	protected ClassInformation getTarget()
	{
		return target;
	}

	/**
	 * Sets the target of this data.
	 * @param newValue the target of this data.
	 */
	protected void setTarget(ClassInformation newValue)
	{
		target = newValue;
	}

	/* Properties */
	private ClassDependencyPath[] paths = null;

	/**
	 * Returns the class-dependency paths represented by this data.
	 * @return the class-dependency paths represented by this data.
	 */
	public ClassDependencyPath[] getPaths()
	{
		return paths;
	}

	/**
	 * Sets the class-dependency paths represented by this data.
	 * @param newValue the class-dependency paths represented by this data.
	 */
	protected void setPaths(ClassDependencyPath[] newValue)
	{
		paths = newValue;
	}


	/**
	 * Constructor for a path data item that expects the paths&apos; start class,
	 * end class and a list of a paths found between start and end class.
	 *
	 * @param fromClass source of this data which represents a start point for a dependency path analysis.
	 * @param toClass target of this data which represents an end point for a dependency path analysis.
	 * @param pathList list of paths from {@code fromClass} to {@code toClass}
	 */
	public ClassDependencyPathsData(ClassInformation fromClass, ClassInformation toClass, List pathList)
	{
		setSource(fromClass);
		setTarget(toClass);

		init(pathList);
	}

	/**
	 * Returns the source class for the wrapped paths.
	 * @return the source class for the wrapped paths.
	 */
	public ClassInformation getFromClass()
	{
		return getSource();
	}

	/**
	 * Returns the target class for the wrapped paths.
	 * @return the target class for the wrapped paths.
	 */
	public ClassInformation getToClass()
	{
		return getTarget();
	}

	/**
	 * Returns the number of class-dependency paths of this
	 * data item.
	 *
	 * @return the number of class-dependency paths of this
	 * data item.
	 */
	public int getNumberOfPaths()
	{
		return getPaths().length;
	}


	/**
	 * Initializes internal lists with the supplied data of this instance.
	 * @param pathList list of paths from {@code fromClass} to {@code toClass}
	 */
	protected void init(List pathList)
	{
		ClassDependencyPath[] array;

		// A null list and an empty list both map to the shared zero-length array. So getPaths
		// never returns null, and getNumberOfPaths returns 0 instead of failing.
		if(coll().isNullOrEmpty(pathList))
		{
			// Sharing one array among instances is harmless because a zero-length array has no
			// slots that could be changed.
			array = EMPTY_ARRAY;
		}
		else
			array = (ClassDependencyPath[])coll().toArray(pathList);

		setPaths(array);
	}

	/**
	 * Convenience method for retrieving an instance of the collection utility.
	 * @return an instance of the collection utility.
	 */
	protected CollectionUtil coll()
	{
		// Resolves the utility through CollectionUtil.current() on each call rather than keeping
		// it in a field.
		return CollectionUtil.current();
	}
}
