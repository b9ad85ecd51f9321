// Stand-in for the maker's org.pf.bif library: written from its callers in this project.
package org.pf.bif.lifecycle;

public interface IReleasable
{
	void release();
}
