package org.pf.tools.cda.base.model.processing;

import org.pf.tools.cda.base.model.ClassInformation;

/**
 * Base for class processors: subclasses say which classes match and what to do with each class.
 */
public abstract class AClassInformationProcessor<R> implements IClassInformationProcessor {

    public AClassInformationProcessor() {
        super();
    }

    public abstract boolean matches(ClassInformation classInfo);

    @Override
    public abstract boolean process(ClassInformation classInfo);

    /**
     * Only class information objects can match.
     */
    @Override
    public boolean matches(Object object) {
        if (object instanceof ClassInformation) {
            return matches((ClassInformation) object);
        }
        return false;
    }

    /**
     * @return <code>null</code>, as long as a subclass collects no result data
     */
    public R getResultData() {
        return null;
    }
}
