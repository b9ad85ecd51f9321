/*
 * Adapts the generic ObjectFilter to classpath entries. matches casts each object to
 * EclipseClasspathEntry and passes it to the subclass's entryMatches. The shared constants select
 * exported entries, variable entries, output entries, and source entries that are not project
 * references.
 */
package org.pf.tools.cda.core.classpath.eclipse;

import org.pf.util.ObjectFilter;

public abstract class EclipseClasspathEntryFilter implements ObjectFilter {

    public static final EclipseClasspathEntryFilter EXPORTED_ONLY_FILTER = new EclipseClasspathEntryFilter() {
        protected boolean entryMatches(EclipseClasspathEntry entry) {
            return entry.isExported();
        }
    };

    public static final EclipseClasspathEntryFilter VAR_TYPE_ONLY_FILTER = new EclipseClasspathEntryFilter() {
        protected boolean entryMatches(EclipseClasspathEntry entry) {
            return entry.isVariableType();
        }
    };

    public static final EclipseClasspathEntryFilter OUTPUT_TYPE_ONLY_FILTER = new EclipseClasspathEntryFilter() {
        protected boolean entryMatches(EclipseClasspathEntry entry) {
            return entry.isOutputType();
        }
    };

    public static final EclipseClasspathEntryFilter REAL_SOURCE_TYPE_ONLY_FILTER = new EclipseClasspathEntryFilter() {
        protected boolean entryMatches(EclipseClasspathEntry entry) {
            // Returns false for a "src" entry whose path starts with "/" or is absolute, such as
            // "/projB", because that is a project reference; "src/main/java" matches.
            if (entry.isSourceType() && !entry.isProjectReference()) {
                return true;
            }
            return false;
        }
    };

    public boolean matches(Object object) {
        // Throws ClassCastException for any object that is not a classpath entry.
        EclipseClasspathEntry entry = (EclipseClasspathEntry)object;
        return entryMatches(entry);
    }

    protected abstract boolean entryMatches(EclipseClasspathEntry entry);

}
