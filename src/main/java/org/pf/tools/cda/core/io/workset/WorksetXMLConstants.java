/*
 * Holds the names shared by code that reads or writes workset files: XML tag names, attribute
 * names and values, the DTD identifiers, the encoding and the file extension. WorksetWriter
 * implements this interface so it can use the names without qualification. Tag and attribute
 * values are package-private, while the schema, encoding and file constants are public.
 */
package org.pf.tools.cda.core.io.workset;

public interface WorksetXMLConstants {

  /**
   * Used to build WORKSET_DTD_FILENAME.
   */
  public static final String  SCHEMA_VERSION           = "1.8";
  public static final String  SCHEMA_NAME              = "-//PFSW//DTD WORKSET 1.8";
  public static final String  SCHEMA_FILENAME          = "workset-1.8.dtd";
  public static final String  SCHEMA_URI_BASE          = "http://dependency-analyzer.org/schema/dtd/";
  /**
   * Evaluates to SCHEMA_URI_BASE followed by "workset-1.8.dtd". The writer passes it, together
   * with SCHEMA_NAME, to writeWellFormedXML.
   */
  public static final String  SCHEMA_URI               = SCHEMA_URI_BASE + SCHEMA_FILENAME;
  /**
   * Used both for the OutputStreamWriter and for the encoding passed to writeWellFormedXML, so the
   * two must stay the same.
   */
  public static final String  XML_ENCODING             = "UTF-8";

  
  // TAGS
  static final String  TAG_WORKSET               = "Workset";
  static final String  TAG_WORKSET_NAME          = "WorksetName";
  static final String  TAG_DESCRIPTION           = "Description";
  static final String  TAG_VIEW_FILTERS          = "ViewFilters";
  static final String  TAG_IGNORE_FILTERS        = "IgnoreFilters";
  static final String  TAG_FILTER                = "PatternFilter";
  static final String  TAG_CLASSPATH             = "Classpath";
  static final String  TAG_CLASSPATH_PART        = "ClasspathPart";
  static final String  TAG_CONTAINER_INFO        = "ContainerInfo";
  static final String  TAG_CONTAINER             = "Container";
  static final String  TAG_VARIABLES             = "Variables";
  static final String  TAG_VARIABLE              = "Variable";
  static final String  TAG_OPTIONS               = "Options";  
  static final String  TAG_ARCHITECTURE          = "Architecture";  
  static final String  TAG_COMPONENT_MODEL   = "ComponentModel";
  static final String  TAG_COMPONENT         = "Component";
  static final String  TAG_PACKAGE_PATTERN       = "PackagePattern";
  static final String  TAG_DEPENDENCIES      = "Dependencies";
  
  // ATTRIBUTES
  static final String  ATTR_VERSION          = "version";
  static final String  ATTR_IS_ACTIVE        = "active";
  /**
   * ATTR_VAR_NAME and ATTR_COMPONENT_NAME have the same value, "name", but are used on different
   * elements.
   */
  static final String  ATTR_VAR_NAME         = "name";
  static final String  ATTR_VAR_VALUE        = "value";
  static final String  ATTR_AUTO_RELOAD      = "auto-reload";
  static final String  ATTR_SHORT_CONTAINER_NAMES = "shortContainerNames";
  static final String  ATTR_COMPONENT_NAME   = "name";
  static final String  ATTR_JAVA_VERSION     = "java-version";
  static final String  ATTR_NAME_SUFFIX       = "nameSuffix";
  static final String  ATTR_THIRD_PARTY_LIB   = "thirdPartyLibrary";
  static final String  ATTR_ALIAS             = "alias";
  static final String  ATTR_CP_PART_TYPE         = "type";
  static final String  ATTR_CP_PART_SUPPLEMENTARY = "supplementary";
  
  // ATTRIBUTE VALUES
  static final String VAL_TYPE_BIN_CLASS = "bin-class";
  /**
   * The writer uses "odem-xml" for ODEM_XML classpath parts and "bin-class" for all others.
   */
  static final String VAL_TYPE_ODEM_XML  = "odem-xml";
  /**
   * Written by boolean2String for every flag attribute, such as active, auto-reload and
   * thirdPartyLibrary.
   */
  static final String VAL_TRUE = "yes";
  static final String VAL_FALSE = "no";
  
  
  // datafiles
  public static final String  WORKSET_DTD_FILENAME     = "workset-" + SCHEMA_VERSION + ".dtd";
  /**
   * saveWorksetAs appends this extension to any filename that does not already end with it.
   */
  public static final String  WORKSET_FILE_EXTENSION   = ".ws";
  
  
 //INTERFACE
}
