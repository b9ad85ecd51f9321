/*
 * Orders class containers by name in the inherited direction; the sort criterion is never
 * consulted, and a non-container argument fails the cast.
 */
package org.pf.tools.cda.core.comparators;

import org.pf.tools.cda.base.model.GenericClassContainer;

public class ClassContainerComparator
	extends AnalyzableElementComparator
{

	public int compare( Object obj1, Object obj2 )
	{
		GenericClassContainer container1 = (GenericClassContainer) obj1;
		GenericClassContainer container2 = (GenericClassContainer) obj2;

		return this.compareStrings(container1.getName(), container2.getName());
	}
}
