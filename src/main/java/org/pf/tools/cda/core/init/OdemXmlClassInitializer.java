/*
 * Fills in one class's dependencies lazily from the ODEM XML of its container. initializeClass
 * gets the container's OdemXmlContainerSpecification, reads the class's depends-on elements,
 * resolves each named class in the workset and records a classified dependency and the referred
 * class. For extends or implements entries it also records the superclass or interfaces. The class
 * then moves from analyzing to complete state, so a later call returns false at once.
 */
package org.pf.tools.cda.core.init;

import org.pf.six.Element;
import org.pf.text.StringUtil;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassInformationDependency;
import org.pf.tools.cda.base.model.GenericClassContainer;
import org.pf.tools.cda.base.model.IClassInitializer;
import org.pf.tools.cda.base.model.Workset;
import org.pfsw.odem.DependencyClassification;

/**
 * Implementation of IClassInitializer for ODEM XML containers
 */
public class OdemXmlClassInitializer implements IClassInitializer {

    /**
     * Returns true only when this call read the XML; a complete class, or one whose container is
     * not a ClassContainer, yields false with nothing changed.
     */
    public boolean initializeClass( ClassInformation classInfo ) {
        if( classInfo.isComplete() ) {
            return false;
        } else {
            OdemXmlContainerSpecification spec = getSpecFor( classInfo );
            if( spec != null ) {
                classInfo.setStateAnalyzing();
                Workset workset = classInfo.getWorkset();
                // Empty when the class has no single matching type element or no dependencies
                // child, in which case the class is still marked complete.
                Element[] dependencyElements = spec.getDependencyElements( classInfo );
                for( Element dependencyElement : dependencyElements ) {
                    String className = dependencyElement.getAttribute( "name" );
                    if( !str().isNullOrEmpty( className ) ) {
                        ClassInformation refClassInfo = workset.getClassInfo( className );
                        // Names the workset does not know are skipped silently, so only classes
                        // defined in the loaded containers become dependencies.
                        if( refClassInfo != null ) {
                            DependencyClassification classification = getClassificationFrom( dependencyElement );
                            ClassInformationDependency dependency = new ClassInformationDependency( classInfo, refClassInfo, classification );
                            classInfo.addDependency( dependency );
                            // Keeps the referred class from being added twice when several
                            // depends-on entries name the same class.
                            if( !classInfo.refersToClassNamed( className ) ) {
                                classInfo.addReferredClass( refClassInfo );
                            }
                            switch( classification ) {
                                case EXTENSION:
                                    // An extends entry that points to an interface means interface
                                    // inheritance, so it is added as an interface rather than set
                                    // as the superclass.
                                    if( refClassInfo.isInterface() ) {
                                        classInfo.addInterface( refClassInfo );
                                    } else {
                                        classInfo.setSuperClass( refClassInfo );
                                    }
                                    break;
                                case IMPLEMENTATION:
                                    classInfo.addInterface( refClassInfo );
                                default:
                                    // Nothing to do
                            }
                        }
                    }
                }
                classInfo.setStateComplete();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps the classification attribute: "extends" to EXTENSION, "implements" to IMPLEMENTATION,
     * and any other value, including a missing attribute, to NEEDS.
     */
    protected DependencyClassification getClassificationFrom( Element dependencyElement ) {
        String classification = dependencyElement.getAttribute( "classification" );
        if( "extends".equals( classification ) ) {
            return DependencyClassification.EXTENSION;
        } else if( "implements".equals( classification ) ) {
            return DependencyClassification.IMPLEMENTATION;
        } else {
            return DependencyClassification.NEEDS;
        }
    }

    protected OdemXmlContainerSpecification getSpecFor( ClassInformation classInfo ) {
        GenericClassContainer container = classInfo.getContainer();
        if( container instanceof ClassContainer ) {
            ClassContainer classContainer = (ClassContainer)container;
            // Expects the container's specification to be an OdemXmlContainerSpecification, as
            // OdemXmlContainerResolver creates it; any other specification type fails this cast.
            return (OdemXmlContainerSpecification)classContainer.getContainerSpecificationElement();
        }

        return null;
    }

    protected StringUtil str() {
        return StringUtil.current();
    }
}
