package org.pf.tools.cda.base.model.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered collection of string filters.
 */
public class StringFilterCollection {

    private final List<StringFilter> filters = new ArrayList<StringFilter>();

    public void add(StringFilter filter) {
        filters.add(filter);
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    public StringFilter[] getFilters() {
        return filters.toArray(new StringFilter[filters.size()]);
    }

    /**
     * @return whether an active filter of this collection matches the name
     */
    public boolean matches(String name) {
        for (StringFilter filter : filters) {
            if (filter.isActive() && filter.matches(name)) {
                return true;
            }
        }
        return false;
    }
}
