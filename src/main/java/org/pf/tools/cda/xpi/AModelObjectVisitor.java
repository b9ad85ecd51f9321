package org.pf.tools.cda.xpi;

import org.pfsw.odem.IContainer;
import org.pfsw.odem.IExplorationContext;
import org.pfsw.odem.INamespace;
import org.pfsw.odem.IType;

/**
 * Visits the model objects of an exploration context. Each method returns <code>true</code> to go on
 * and <code>false</code> to stop the whole walk. Subclasses override the steps they need.
 */
public abstract class AModelObjectVisitor {

    public boolean startContext(IExplorationContext context) {
        return true;
    }

    public boolean finishContext(IExplorationContext context) {
        return true;
    }

    public boolean startContainer(IContainer container) {
        return true;
    }

    public boolean finishContainer(IContainer container) {
        return true;
    }

    public boolean startNamespace(INamespace namespace) {
        return true;
    }

    public boolean finishNamespace(INamespace namespace) {
        return true;
    }

    public boolean startType(IType type) {
        return true;
    }

    public boolean finishType(IType type) {
        return true;
    }
}
