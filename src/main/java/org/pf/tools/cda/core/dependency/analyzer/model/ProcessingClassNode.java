package org.pf.tools.cda.core.dependency.analyzer.model;

import org.pf.tools.cda.base.model.ClassInformation;

/**
 * Internal model representation of a class information item which tracks or
 * stores progress information within a dependency analyzer.
 *
 */
public class ProcessingClassNode extends ProcessingState
{
	/* Properties */
	private ClassInformation classInfo = null;

	/**
	 * Returns the class-information item represented by this analyzer node.
	 * @return the class-information item represented by this analyzer node.
	 */
	public ClassInformation getClassInfo()
	{
		return classInfo;
	}

	/**
	 * Sets the class-information item represented by this analyzer node.
	 * @param newValue the class-information item represented by this analyzer node.
	 */
	protected void setClassInfo(ClassInformation newValue)
	{
		classInfo = newValue;
	}

	/**
	 * Constructor, which expects the class-information item represented by this analyzer node.
	 * @param classInfo the class-information item represented by this analyzer node.
	 */
	public ProcessingClassNode(ClassInformation classInfo)
	{
		// Goes through the setter, so a subclass overriding setClassInfo takes effect already
		// during construction.
		setClassInfo(classInfo);
	}

	/**
	 * Convenience method for retrieving the name of the underlying class.
	 * @return the name of the underlying class.
	 */
	public String getClassName()
	{
		// Requires a class-information item; with a null one, this and the other convenience
		// methods fail.
		return getClassInfo().getClassName();
	}

	/**
	 * Convenience method to retrieve all classes that are directly
	 * referred to by the underlying class.
	 *
	 * @see ClassInformation#getReferredClassesArray()
	 */
	public ClassInformation[] getDirectlyReferredClasses()
	{
		return getClassInfo().getReferredClassesArray();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Yields for example "ProcessingClassNode(Foo)". The capacity of 100 is only an initial
		// size and grows for longer names.
		return new StringBuilder(100)
				.append("ProcessingClassNode(")
				.append(getClassName())
				.append(")")
				.toString();
	}
}
