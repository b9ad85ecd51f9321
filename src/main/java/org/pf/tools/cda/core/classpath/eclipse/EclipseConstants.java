/*
 * Holds the name of Eclipse's workspace metadata folder.
 */
package org.pf.tools.cda.core.classpath.eclipse;

public interface EclipseConstants {

	String METADATA_FOLDER_NAME = ".metadata";

}
