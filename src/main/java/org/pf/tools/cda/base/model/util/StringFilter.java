package org.pf.tools.cda.base.model.util;

import org.pf.text.StringPattern;

/**
 * A name pattern with the wildcards '*' (any characters) and '?' (one character) that can be
 * switched on and off. A new filter is active.
 */
public class StringFilter {

    private final String pattern;
    private boolean active = true;

    public StringFilter(String pattern) {
        super();
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isActive() {
        return active;
    }

    public void isActive(boolean newValue) {
        active = newValue;
    }

    /**
     * @return whether the name matches the pattern, whether or not the filter is active
     */
    public boolean matches(String name) {
        if (name == null || pattern == null) {
            return false;
        }
        return StringPattern.match(name, pattern);
    }
}
