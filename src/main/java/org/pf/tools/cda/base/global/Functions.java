package org.pf.tools.cda.base.global;

import java.util.ArrayList;
import java.util.List;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.util.StringFilterCollection;

/**
 * Functions on model objects that several parts of the analyser share.
 */
public class Functions {

    private static final Functions soleInstance = new Functions();

    public static Functions instance() {
        return soleInstance;
    }

    private Functions() {
        super();
    }

    /**
     * Returns the classes whose names no active filter of the collection matches. A null or empty
     * collection leaves the given array as it is.
     */
    public ClassInformation[] applyFilterOnClasses(ClassInformation[] classes, StringFilterCollection filters) {
        if (filters == null || filters.isEmpty()) {
            return classes;
        }
        List<ClassInformation> result = new ArrayList<ClassInformation>(classes.length);
        for (ClassInformation classInfo : classes) {
            if (!filters.matches(classInfo.getClassName())) {
                result.add(classInfo);
            }
        }
        return ClassInformation.collectionToArray(result);
    }
}
