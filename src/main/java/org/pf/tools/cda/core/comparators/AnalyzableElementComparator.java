/*
 * Sorts analyzable elements by a configurable criterion and direction, both held as string option
 * values. The public setSortOrder* and setSortCriteria* methods go through changeAttribute into
 * setAttributeValue, which stores the value and then posts an attribute-changed notification
 * through the ObservableModel superclass. The protected setters store silently without notifying.
 * Subclasses implement compare using compareStrings, which applies the direction, and the sortBy*
 * predicates, which read the criterion; the defaults are ascending and by package.
 */
package org.pf.tools.cda.core.comparators;

import java.util.Comparator;

import org.pf.model.ObservableModel;

public abstract class AnalyzableElementComparator
	extends ObservableModel
	implements Comparator
{

	public static final String OPT_BY_CONTAINER = "sort.by.container";
	public static final String OPT_BY_PACKAGE = "sort.by.package";
	public static final String OPT_BY_CLASS_NAME = "sort.by.classname";

	public static final String OPT_ASCENDING = "sort.ascending";
	public static final String OPT_DESCENDING = "sort.descending";

	public static final String FIELD_NAME_SORT_ORDER = "sortOrder";
	public static final String FIELD_NAME_SORT_CRITERIA = "sortCriteria";

	public AnalyzableElementComparator()
	{
		super();
	}

	// === sortOrder ===

	public String getSortOrder()
	{
		return this.sortOrder;
	};

	protected void setSortOrder( String newValue )
	{
		this.sortOrder = newValue;
	};

	/**
	 * Only OPT_ASCENDING counts as ascending in compareStrings, so any other value, including null
	 * or an unknown string, makes comparisons run descending.
	 */
	private String sortOrder = OPT_ASCENDING;

	public void setSortOrderAscending()
	{
		this.changeAttribute(FIELD_NAME_SORT_ORDER, OPT_ASCENDING);
	};

	public void setSortOrderDescending()
	{
		this.changeAttribute(FIELD_NAME_SORT_ORDER, OPT_DESCENDING);
	};

	// === sortCriteria ===

	public String getSortCriteria()
	{
		return this.sortCriteria;
	};

	protected void setSortCriteria( String newValue )
	{
		this.sortCriteria = newValue;
	};

	/**
	 * Subclasses fall back to their own default ordering for any criterion they do not test for
	 * explicitly, so an unrecognised value here does not fail.
	 */
	private String sortCriteria = OPT_BY_PACKAGE;

	public void setSortCriteriaToClass()
	{
		this.changeAttribute(FIELD_NAME_SORT_CRITERIA, OPT_BY_CLASS_NAME);
	};

	public void setSortCriteriaToPackage()
	{
		this.changeAttribute(FIELD_NAME_SORT_CRITERIA, OPT_BY_PACKAGE);
	};

	public void setSortCriteriaToContainer()
	{
		this.changeAttribute(FIELD_NAME_SORT_CRITERIA, OPT_BY_CONTAINER);
	};

	// === attribute manager ===

	public Object getAttributeValue( String attributeName )
		throws NoSuchFieldException
	{
		if (FIELD_NAME_SORT_ORDER.equals(attributeName))
		{
			return this.getSortOrder();
		}
		else if (FIELD_NAME_SORT_CRITERIA.equals(attributeName))
		{
			return this.getSortCriteria();
		}
		else
		{
			return super.getAttributeValue(attributeName);
		}
	}

	/**
	 * Names other than the two sort fields are handed to the superclass; the cast to String throws
	 * ClassCastException for a non-String value.
	 */
	public void setAttributeValue( String attributeName, Object newValue )
		throws NoSuchFieldException
	{
		if (FIELD_NAME_SORT_ORDER.equals(attributeName))
		{
			this.setSortOrder((String)newValue);
			// The notification is posted after the field is stored, so a listener that reads
			// getSortOrder sees the new value.
			this.postAttributeChanged(attributeName, newValue);
		}
		else if (FIELD_NAME_SORT_CRITERIA.equals(attributeName))
		{
			this.setSortCriteria((String)newValue);
			this.postAttributeChanged(attributeName, newValue);
		}
		else
		{
			super.setAttributeValue(attributeName, newValue);
		}
	}

	// === utility methods ===

	protected int compareStrings( String str1, String str2 )
	{
		// Example: for "a" and "b", ascending returns a negative number, while descending calls
		// "b".compareTo("a") and gets a positive one, so "b" sorts first; a null argument throws
		// NullPointerException either way.
		if (this.isAscendingOrder() )
		{
			return str1.compareTo(str2);
		}
		else
		{
			return str2.compareTo(str1);
		}
	}

	protected boolean sortByClassName()
	{
		return OPT_BY_CLASS_NAME.equals(this.getSortCriteria());
	}

	protected boolean sortByPackageName()
	{
		return OPT_BY_PACKAGE.equals(this.getSortCriteria());
	}

	protected boolean sortByContainerName()
	{
		return OPT_BY_CONTAINER.equals(this.getSortCriteria());
	}

	protected boolean isAscendingOrder()
	{
		return OPT_ASCENDING.equals(this.getSortOrder());
	}

	protected boolean isDescendingOrder()
	{
		return OPT_DESCENDING.equals(this.getSortOrder());
	}

	/**
	 * Both callers pass a field name that setAttributeValue handles itself, and the empty catch
	 * discards any NoSuchFieldException without telling the caller.
	 */
	private void changeAttribute( String attributeName, String newValue )
	{
		// helper method
		try
		{
			this.setAttributeValue(attributeName, newValue);
		}
		catch (NoSuchFieldException e)
		{
		}
	}
}
