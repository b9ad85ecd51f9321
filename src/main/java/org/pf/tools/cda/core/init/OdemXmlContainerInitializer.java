/*
 * Builds the package and class skeleton of an ODEM XML container up front. Each namespace element
 * becomes a package, and each type element in it becomes a class entry with its classification and
 * modifier bits. Dependencies are not read here; every class gets the shared
 * OdemXmlClassInitializer, which reads them on demand.
 */
package org.pf.tools.cda.core.init;

import org.pf.reflect.Modifiers;
import org.pf.six.Element;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pfsw.odem.TypeClassification;

/**
 * Optimized initializer for ODEM XML containers
 */
public class OdemXmlContainerInitializer {
    /**
     * Holds no state, so one instance serves all classes of all containers.
     */
    private static final OdemXmlClassInitializer CLASS_INITIALIZER = new OdemXmlClassInitializer();

    public void initialize( ClassContainer container ) {
        OdemXmlContainerSpecification spec = (OdemXmlContainerSpecification)container.getContainerSpecificationElement();
        Element[] namespaces = spec.getNamespaceElements();
        for( Element namespace : namespaces ) {
            String packageName = namespace.getAttribute( "name" );
            ClassPackage aPackage = findOrCreatePackage( packageName, container );
            Element[] types = namespace.find( "type" );
            for( Element type : types ) {
                String className = type.getAttribute( "name" );
                ClassInformation classInfo = aPackage.createClassInfo( className );
                classInfo.setClassInitializer( CLASS_INITIALIZER );
                classInfo.setClassification( TypeClassification.fromString( type.getAttribute( "classification" ) ) );
                classInfo.setModifiers( calculateModifiers( type ) );
            }
        }
    }

    /**
     * Combines the isAbstract and isFinal flags with the visibility string into modifier bits; for
     * example, isAbstract="yes" with visibility "public" gives the abstract bit plus whatever
     * setVisibility derives from "public".
     */
    protected int calculateModifiers( Element type ) {
        Modifiers mod = new Modifiers();
        String attrValue = type.getAttribute( "isAbstract" );
        if( isTrue( attrValue ) ) {
            mod.setAbstract();
        }
        attrValue = type.getAttribute( "isFinal" );
        if( isTrue( attrValue ) ) {
            mod.setFinal();
        }
        attrValue = type.getAttribute( "visibility" );
        mod.setVisibility( attrValue );

        return mod.getBits();
    }

    /**
     * Only the exact lowercase "yes" counts, so "true", "Yes" or a missing attribute leave the
     * flag unset.
     */
    protected boolean isTrue( String str ) {
        return "yes".equals( str );
    }

    protected ClassPackage findOrCreatePackage( String packageName, ClassContainer container ) {
        return container.findOrCreatePackage( packageName, true );
    }
}
