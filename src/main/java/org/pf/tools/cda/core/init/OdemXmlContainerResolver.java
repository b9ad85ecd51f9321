/*
 * Reads ODEM XML files matched by the file-pattern scan and registers one class container for each
 * container element in the file's first context. The element itself is passed as data to
 * createClassContainer. There it is wrapped in an OdemXmlContainerSpecification for later
 * initialization.
 */
package org.pf.tools.cda.core.init;

import java.io.File;

import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.tools.cda.base.model.ClassContainer;

/**
 * Extension to FilePatternContainerResolver for resolving ODEM XML files
 */
public class OdemXmlContainerResolver extends FilePatternContainerResolver {

    @Override
    public boolean processFile( File file ) {
        Element[] containers = loadContainersFrom( file );
        for( int i = 0; i < containers.length; i++ ) {
            String containerName = containers[i].getAttribute( "name" );
            // Container elements without a usable name are skipped, because the name identifies
            // the container in the class space.
            if( !str().isNullOrBlank( containerName ) ) {
                addContainerToClassSpace( containerName, containers[i] );
            }
        }
        return true;
    }

    @Override
    protected ClassContainer createClassContainer( String containerName, Object data ) {
        // The data is always the container element handed in by processFile.
        OdemXmlContainerSpecification spec = new OdemXmlContainerSpecification( containerName, (Element)data );
        return new ClassContainer( spec, getWorkset() );
    }

    protected Element[] loadContainersFrom( File file ) {
        if( file.exists() ) {
            try {
                Element rootElement = XmlStreamReader.readFrom( file, false );
                // A file whose root is not ODEM, or that has no context, yields an empty array
                // rather than an error.
                if( "ODEM".equals( rootElement.getName() ) ) {
                    Element[] contextElements = rootElement.find( "context" );
                    if( !coll().isNullOrEmpty( contextElements ) ) {
                        // Only the first context element is read; any further contexts are
                        // ignored.
                        return contextElements[ 0 ].find( "container" );
                    }
                }
            } catch( Exception e ) {
                // Unreadable files yield no containers; the failure is logged
                getLogger().logException( e );
            }
        }
        return Element.EMPTY_ARRAY;
    }
}
