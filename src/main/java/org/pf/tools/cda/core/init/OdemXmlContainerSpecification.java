/*
 * Holds the XML element of one ODEM container and answers lookups into it. Namespace elements
 * stand for packages. A class is found by matching its package name to a namespace and its simple
 * name to a type element. That type's first dependencies child supplies the depends-on entries
 * read by OdemXmlClassInitializer.
 */
package org.pf.tools.cda.core.init;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.pf.six.Element;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.util.ContainerSpecificationElement;
import org.pf.util.CollectionUtil;

/**
 * Container specification element for ODEM XML containers
 */
public class OdemXmlContainerSpecification extends ContainerSpecificationElement {
    /**
     * The container element from the ODEM file; every lookup starts from it, so it must be
     * non-null before any find method runs.
     */
    private Element containerXml = null;

    protected Element getContainerXml() {
        return containerXml;
    }

    protected void setContainerXml( Element newValue ) {
        containerXml = newValue;
    }

    public OdemXmlContainerSpecification( String containerName, Element xml ) {
        super( containerName );
        setName( containerName );
        setContainerXml( xml );
    }

    public boolean isMetaData() {
        return true;
    }

    public Element[] getNamespaceElements() {
        return getContainerXml().findChildren( "namespace", null );
    }

    /**
     * Searches in order for an exact name match, so the first match wins and null means no such
     * package; the name itself must not be null.
     */
    public Element getNamespaceElement( String name ) {
        Element[] namespaces = getNamespaceElements();
        for( Element namespace : namespaces ) {
            if( name.equals( namespace.getAttribute( "name" ) ) ) {
                return namespace;
            }
        }
        return null;
    }

    public Element getTypeElement( ClassInformation classInfo ) {
        Element namespace = getNamespaceElement( classInfo.getPackageName() );
        if( namespace != null ) {
            Map attributes = new HashMap();
            attributes.put( "name", classInfo.getName() );
            Element[] typeElements = namespace.findChildren( "type", attributes );
            if( !coll().isNullOrEmpty( typeElements ) ) {
                // A name that matches two or more type elements is treated as unresolved and gives
                // null, the same as no match.
                if( typeElements.length == 1 ) {
                    return typeElements[ 0 ];
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: a missing type or dependencies child gives an empty array, and only the
     * first dependencies child is read.
     */
    public Element[] getDependencyElements( ClassInformation classInfo ) {
        Element typeElement = getTypeElement( classInfo );
        if( typeElement == null ) {
            return Element.EMPTY_ARRAY;
        } else {
            Element[] dependencies = typeElement.findChildren( "dependencies" );
            if( coll().isNullOrEmpty( dependencies ) ) {
                return Element.EMPTY_ARRAY;
            } else {
                return dependencies[ 0 ].findChildren( "depends-on" );
            }
        }
    }

    /**
     * The content comes from XML already loaded rather than from the file, so the specification is
     * marked valid without checking the file argument.
     */
    protected void init( File file ) {
        setValid( true );
    }

    protected CollectionUtil coll() {
        return CollectionUtil.current();
    }
}
