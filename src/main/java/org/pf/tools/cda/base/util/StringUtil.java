package org.pf.tools.cda.base.util;

/**
 * String helpers of the base model on top of the general ones.
 */
public class StringUtil extends org.pf.text.StringUtil {

    private static final StringUtil soleInstance = new StringUtil();

    public static StringUtil instance() {
        return soleInstance;
    }

    protected StringUtil() {
        super();
    }

    /**
     * @return whether ch is one of the given characters (false for a null array)
     */
    public boolean contains(char[] chars, char ch) {
        if (chars == null) {
            return false;
        }
        for (char c : chars) {
            if (c == ch) {
                return true;
            }
        }
        return false;
    }
}
