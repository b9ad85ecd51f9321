/*
 * Orders packages either by container and then package name, or by package name alone for any
 * other criterion, in the inherited direction.
 */
package org.pf.tools.cda.core.comparators;

import org.pf.tools.cda.base.model.ClassPackage;

public class ClassPackageComparator
	extends AnalyzableElementComparator
{

	public int compare( Object obj1, Object obj2 )
	{
		ClassPackage package1 = (ClassPackage) obj1;
		ClassPackage package2 = (ClassPackage) obj2;

		if (this.sortByContainerName())
		{
			return compareContainerName(package1, package2);
		}
		else
		{
			// default
			return this.comparePackageName(package1, package2);
		}
	}

	protected int comparePackageName( ClassPackage package1, ClassPackage package2 )
	{
		return this.compareStrings(package1.getName(), package2.getName());
	}

	/**
	 * Packages in the same container are then ordered by name, so the container criterion groups
	 * packages while still keeping a stable order within each group.
	 */
	protected int compareContainerName( ClassPackage package1, ClassPackage package2 )
	{
		int result = this.compareStrings(package1.getContainerName(), package2.getContainerName());
		if (result == 0)
		{
			// if same container then compare package name
			result = this.comparePackageName(package1, package2);
		}
		return result;
	}
}
