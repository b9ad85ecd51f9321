// Stand-in for the maker's org.pfsw.odem library: written from its callers in this project.
package org.pfsw.odem;

public interface IContainer
{
	String getName();
}
