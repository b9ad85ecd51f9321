/*
 * Orders class information objects by simple class name, by container and then full class name, or
 * otherwise by full class name, which is also what the package criterion gets. Each key goes
 * through compareStrings, so the inherited direction applies to every branch.
 */
package org.pf.tools.cda.core.comparators;

import org.pf.tools.cda.base.model.ClassInformation;

public class ClassInformationComparator
	extends AnalyzableElementComparator
{

	public int compare( Object obj1, Object obj2 )
	{
		ClassInformation classNode1 = (ClassInformation) obj1;
		ClassInformation classNode2 = (ClassInformation) obj2;
		
		if (this.sortByClassName())
		{
			return compareJustClassName(classNode1, classNode2);
		}
		else
		{
			if (this.sortByContainerName())
			{
				return compareContainerName(classNode1, classNode2);
			}
			else
			{
				// default
				return this.compareFullName(classNode1, classNode2);
			}
		}
	}

	protected int compareFullName( ClassInformation classNode1, ClassInformation classNode2 )
	{
		return this.compareStrings(classNode1.getClassName(), classNode2.getClassName());
	}

	protected int compareJustClassName( ClassInformation classNode1, ClassInformation classNode2 )
	{
		return this.compareStrings(classNode1.getJustClassName(), classNode2.getJustClassName());
	}

	/**
	 * Example: two classes in the same container compare 0 on container name and fall through to
	 * their full names, so the result is never 0 unless the full names also match; descending
	 * order reverses both keys.
	 */
	protected int compareContainerName( ClassInformation classNode1, ClassInformation classNode2 )
	{
		int result = this.compareStrings(classNode1.getContainerName(), classNode2.getContainerName());
		if (result == 0)
		{
			// if same container then compare full classname
			result = this.compareFullName(classNode1, classNode2);
		}
		return result;
	}
	
}
