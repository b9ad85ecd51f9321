/*
 * Converts a Workset model into an XML element tree and writes it as a UTF-8 workset file whose
 * name always ends in ".ws". The static store methods create a new writer and call saveWorkset or
 * saveWorksetAs; saveWorkset falls back to the workset name plus the extension when no filename is
 * set. convertToXml fills the root element in a fixed order: name, description, options,
 * variables, classpath, view filters, ignore filters and architecture. Each append method builds
 * its own element and adds it to the parent it is given. Components are written recursively, each
 * holding its container infos, package patterns and sub-components. After a successful write and
 * close, the workset takes the absolute file path and is marked clean.
 */
package org.pf.tools.cda.core.io.workset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.pf.six.Element;
import org.pf.six.XmlStreamWriter;
import org.pf.text.StringPatternCollection;
import org.pf.text.StringUtil;
import org.pf.textx.UnknownVariableException;
import org.pf.tools.cda.base.model.ComponentModel;
import org.pf.tools.cda.base.model.SoftwareComponent;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.util.StringFilterCollection;
import org.pf.tools.cda.base.model.workset.ClasspathMetadata;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.base.model.workset.ContainerInfo;
import org.pf.tools.cda.base.model.workset.Variables;

public class WorksetWriter implements WorksetXMLConstants {

  /**
   * Shared helper, used here only to leave out blank container aliases.
   */
  private static final StringUtil SU = StringUtil.current();
  /**
   * Written as the version attribute of the root Workset element.
   */
  private static final String  WORKSET_XML_VERSION     = "8";
  /**
   * Put in front of every WorksetWriterException message raised in this class.
   */
  private static final String  PREFIX  = "WorksetWriter: ";
  
  
  
  /**
   * Save the provided workset to the file path stored in worksets 
   * filename member variable.
   * <b>Note:</b> To store a workset under a different name, use 
   * <code>storeWorksetAs</code>.
   * 
   * @param workset The workset in question. 
   * @throws WorksetWriterException In case something went wrong.
   */
  public static void storeWorkset(Workset workset) throws WorksetWriterException {
    // The class has no instance fields, so a new writer per call carries no state between saves.
    WorksetWriter worksetWriter = new WorksetWriter();
    worksetWriter.saveWorkset(workset);
  }
  
  
  
  /**
   * Store the provided workset and change the workset filename to the 
   * provided filename. So whenever you want to change the filename of an
   * existing workset, use this method.
   * 
   * @param workset The workset in question.
   * @param filename The new filename of the workset.
   * @throws WorksetWriterException In case something went wrong.
   */
  public static void storeWorksetAs(Workset workset, String filename) throws WorksetWriterException {
    WorksetWriter worksetWriter = new WorksetWriter();
    worksetWriter.saveWorksetAs(workset, filename);    
  }
  
  
  
  /**
   * Save the provided workset to the file path stored in worksets 
   * filename member variable.
   * <b>Note:</b> To store a workset under a different name, use 
   * <code>saveWorksetAs</code>.
   * 
   * @param workset The workset in question. 
   * @throws WorksetWriterException In case something went wrong.
   */
  public void saveWorkset(Workset workset) throws WorksetWriterException {
    String filename = workset.getFilename();
    // With no stored filename the name is derived, e.g. a workset named "Demo" is saved as
    // "Demo.ws", which File resolves against the current working directory.
    if (filename == null) {
      filename = workset.getName() + WORKSET_FILE_EXTENSION;
    }
    saveWorksetAs(workset, filename);
  }
  
  
  
  /**
   * Store the provided workset and change the workset filename to the 
   * provided filename. So whenever you want to change the filename of an
   * existing workset, use this method.
   * 
   * @param workset The workset in question.
   * @param filename The new filename of the workset.
   * @throws WorksetWriterException In case something went wrong.
   */
  public void saveWorksetAs(Workset workset, String filename) throws WorksetWriterException {
    // force filename to end on ".ws"
    String filePath;
    // The check is case sensitive: "proj" becomes "proj.ws", "proj.ws" stays as it is, and
    // "proj.WS" becomes "proj.WS.ws".
    if (filename.endsWith(WORKSET_FILE_EXTENSION)) {
      filePath = filename;
    }
    else {
      filePath = filename + WORKSET_FILE_EXTENSION;
    }
    
    // The XML tree is built before the file is opened, so a missing workset name or a failed
    // variable lookup throws before any file is created or truncated.
    Element rootElement = convertToXml(workset);
    // let's write
    File wsFile = new File(filePath);
    Writer fileWriter = null;
    try {
      // FileOutputStream creates or truncates the file. The same encoding is passed to
      // writeWellFormedXML below, so the bytes match the encoding the document states. An
      // unsupported encoding is an IOException and is reported like any other open failure.
      fileWriter = new OutputStreamWriter(new FileOutputStream(wsFile),  XML_ENCODING);
    }
    catch (IOException e) {
      throw new WorksetWriterException(PREFIX + e.toString()); 
    }  
    XmlStreamWriter.writeWellFormedXML(rootElement, fileWriter, XML_ENCODING, 
        SCHEMA_NAME, SCHEMA_URI);
    try {
      // Closing flushes characters still buffered in the OutputStreamWriter. A failure here
      // throws, so the workset keeps its old filename and its dirty state.
      fileWriter.close();
    }
    catch (IOException e) {
      throw new WorksetWriterException(PREFIX + e.toString()); 
    }
    // These updates happen only after the write and close succeed. The absolute path means a later
    // saveWorkset writes to the same file even if the working directory changes.
    workset.setFilename(wsFile.getAbsolutePath());
    workset.beClean();
  }
  
  
  
  protected Element convertToXml(Workset workset)
    throws WorksetWriterException
  {
    // The order of the append calls below sets the order of the children in the written file.
    Element rootElement = new Element(TAG_WORKSET);
    rootElement.setAttribute(ATTR_VERSION, WORKSET_XML_VERSION);
    appendWorksetName(rootElement, workset);
    appendDescription(rootElement, workset);
    appendOptions(rootElement, workset);
    appendVariables(rootElement, workset);
    appendClasspath(rootElement, workset);
    appendViewFilters(rootElement, workset);
    appendIgnoreFilters(rootElement, workset);
    appendArchitecture(rootElement, workset);
    return rootElement;
  }
  
  
  
  protected void appendWorksetName(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    final String name = workset.getName();
    // A missing name aborts the whole save, because every other part of the document is written
    // without it.
    if (name == null) {
      throw new WorksetWriterException(PREFIX + "No workset name specified!");
    }
    Element element = new Element(TAG_WORKSET_NAME, name);
    rootElement.addChild(element);
  }
  
  
  
  protected void appendDescription(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    // No Description element is written when there is no description; an empty one is never
    // produced.
    if (workset.getDescription() != null) {
      Element element = new Element(TAG_DESCRIPTION, workset.getDescription());
      rootElement.addChild(element);      
    }
  }
  
  
  
  protected void appendOptions(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    // Options is always written, with auto-reload set to "yes" or "no".
    Element element = new Element(TAG_OPTIONS);
    element.setAttribute(ATTR_AUTO_RELOAD, boolean2String(workset.isAutoReloadable()));
    rootElement.addChild(element);
  }  
  
  
  protected void appendVariables(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    Variables variables = workset.getLocalVariables();
    // When there are no local variables, or none are named, the Variables element is left out
    // entirely rather than written empty.
    if (variables == null) {
      return; // nothing to do here
    }
    String[] varNames = variables.getVariableNames();
    if (varNames.length <= 0) {
      return; // nothing to do here
    }
    Element variablesElement = new Element(TAG_VARIABLES);
    for (int i = 0; i < varNames.length; i++) {
      String name = varNames[i];
      String value;
      try {
        // Any lookup failure stops the save, passing on the message of the
        // UnknownVariableException.
        value = variables.getValue(name);
      }
      catch (UnknownVariableException e) {
        throw new WorksetWriterException(PREFIX + e.toString()); 
      }
      Element element = new Element(TAG_VARIABLE);
      element.setAttribute(ATTR_VAR_NAME, name);
      element.setAttribute(ATTR_VAR_VALUE, value);
      variablesElement.addChild(element);
    }
    rootElement.addChild(variablesElement);
  }
  
  
  
  protected void appendClasspath(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    // Classpath is always written, even with no parts, because it carries the shortContainerNames
    // flag and is the parent of the container info.
    Element classpathTag = new Element(TAG_CLASSPATH); 
    classpathTag.setAttribute(ATTR_SHORT_CONTAINER_NAMES, 
        boolean2String(workset.isShortContainerNamesOn()));
    final Collection<ClasspathPartDefinition> definitions = workset.getClasspathParts();
    if (definitions != null && !definitions.isEmpty()) {
      for (ClasspathPartDefinition definition : definitions) {
        Element part = new Element(TAG_CLASSPATH_PART, definition.getDefinition());
        if (definition.hasSupplementaryData()) {
          part.setAttribute(ATTR_CP_PART_SUPPLEMENTARY, definition.getSupplementaryData());
        }
        String partType;
        // Only ODEM_XML is written as "odem-xml"; every other part type is written as "bin-class".
        switch (definition.getType()) {
          case ODEM_XML:
            partType = VAL_TYPE_ODEM_XML;
            break;
          default:
            partType = VAL_TYPE_BIN_CLASS;
            break;
        }
        part.setAttribute(ATTR_CP_PART_TYPE, partType);
        classpathTag.addChild(part);
      }
    }
    // Container info is attached to the Classpath element after its ClasspathPart children, so it
    // is written after the parts.
    rootElement.addChild(classpathTag);
    // container info
    appendContainerInfos(classpathTag, workset);
  }



  /**
   * Writes the workset-wide container metadata, including the third-party flag.
   * getClasspathMetadata must not return null, because isEmpty is called on it without a check.
   */
  protected void appendContainerInfos(Element parentElement, Workset workset)
    throws WorksetWriterException
  {
    final ClasspathMetadata metadata = workset.getClasspathMetadata();
    // Empty metadata leaves out the ContainerInfo element altogether.
    if (metadata.isEmpty()) {
      return;
    }
    Element infoElement = new Element(TAG_CONTAINER_INFO);
    parentElement.addChild(infoElement);
    appendContainerInfos(infoElement, metadata.getContainerMetaInfo(), true);
  }  



  /**
   * Shared by the workset-level list (addTPLFlag true) and each component's list (false).
   * Component entries record only the name suffix and the optional alias, not the third-party
   * flag.
   */
  protected void appendContainerInfos(
      Element parentElement, List<ContainerInfo> infos, boolean addTPLFlag)
    throws WorksetWriterException
  {
    for (ContainerInfo containerInfo : infos) {
      Element containerElement = new Element(TAG_CONTAINER);
      containerElement.setAttribute(ATTR_NAME_SUFFIX, containerInfo.getNameSuffix());
      if (addTPLFlag) {
        containerElement.setAttribute(ATTR_THIRD_PARTY_LIB, 
            boolean2String(containerInfo.getThirdPartyFlag()));
      }
      // The alias attribute is written only when the alias is neither null nor blank.
      if (SU.notNullOrBlank(containerInfo.getAlias())) {
        containerElement.setAttribute(ATTR_ALIAS, containerInfo.getAlias());
      }
      parentElement.addChild(containerElement);
    }
  }  
  
  
  
  protected void appendViewFilters(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    // ViewFilters is always present, even when it has no filters.
    Element viewFiltersElement = new Element(TAG_VIEW_FILTERS);  
    appendFilters(viewFiltersElement, workset.getViewFilters());
    rootElement.addChild(viewFiltersElement);
  }
  
  
  
  protected void appendIgnoreFilters(Element rootElement, Workset workset)
    throws WorksetWriterException
  {
    Element ignoreFiltersElement = new Element(TAG_IGNORE_FILTERS);  
    // The ignore filters come from the workset's follow-ignore patterns.
    appendFilters(ignoreFiltersElement, workset.getFollowIgnorePatterns());
    rootElement.addChild(ignoreFiltersElement);
  }
  
  
  
  
  
  
  
  /**
   * Writes each filter as a PatternFilter with its pattern as text and an active flag of "yes" or
   * "no". A null or empty collection leaves the parent without children.
   */
  protected void appendFilters(Element parentElement, StringFilterCollection filterColl) {
    if (filterColl == null || filterColl.isEmpty()) {
      return;
    }
    StringFilter[] filters = filterColl.getFilters();
    for (int i = 0; i < filters.length; i++) {
      Element filterPattern = new Element(TAG_FILTER, filters[i].getPattern());
      filterPattern.setAttribute(ATTR_IS_ACTIVE, boolean2String(filters[i].isActive()));
      parentElement.addChild(filterPattern);
    }
  }
  
  
  
  protected void appendArchitecture(Element parentElement, Workset workset)
    throws WorksetWriterException
  {
    Element architectureElement = new Element(TAG_ARCHITECTURE);
    appendComponentModel(architectureElement, workset);  
    parentElement.addChild(architectureElement);
  }
  
  
  
  protected void appendComponentModel(Element parentElement, Workset workset)
    throws WorksetWriterException
  {  
    ComponentModel componentModel = workset.getComponentModel();
    Element compModelElement = new Element(TAG_COMPONENT_MODEL);
    // The component model's name is stored in the same "name" attribute that individual components
    // use.
    compModelElement.setAttribute(ATTR_COMPONENT_NAME, componentModel.getName());
    appendComponents(compModelElement, componentModel.getComponents());
    parentElement.addChild(compModelElement);
  }  
  
  
  
  protected void appendComponents(Element parentElement, 
                                  SoftwareComponent[] components)
    throws WorksetWriterException
  {  
    // Recursion with appendComponentDefinitions mirrors the component tree. It stops at components
    // whose sub-component array is empty, so the arrays must not be null.
    for (int i = 0; i < components.length; i++) {
      Element componentElement = new Element(TAG_COMPONENT);
      componentElement.setAttribute(ATTR_COMPONENT_NAME, components[i].getName());
      // append container infos, package patterns and sub-components
      appendComponentDefinitions(componentElement, components[i]);
      parentElement.addChild(componentElement);
    }
  }  
  
  
  
  protected void appendComponentDefinitions(Element parentElement, 
                                            SoftwareComponent component)
    throws WorksetWriterException  
  {
    // Children of a component are written in this order: container infos without the third-party
    // flag, package patterns, then nested components.
    appendContainerInfos(parentElement, component.getContainerInfoList(), false);
    appendPackagePatterns(parentElement, component.getPackagePatterns());
    appendComponents(parentElement, component.getComponents());
  }
  
  
  
  protected void appendPackagePatterns(Element parentElement, StringPatternCollection patternCollection) 
    throws WorksetWriterException
  {
    // Each pattern string becomes one PackagePattern element whose text is the pattern.
    String[] patterns = patternCollection.getPatternStrings();
    for (int i = 0; i < patterns.length; i++) {
      Element patternElement = new Element(TAG_PACKAGE_PATTERN, patterns[i]);
      parentElement.addChild(patternElement);
    }
  }
  
  
  
  protected String boolean2String(boolean bool) {
    // Booleans are written as the words "yes" and "no", not true and false.
    return (bool)? VAL_TRUE : VAL_FALSE;
  }
  
  
  
  protected String boolean2String(Boolean bool) {
    // Unboxing means a null Boolean throws a NullPointerException here.
    return boolean2String(bool.booleanValue());
  }
  
  
 //CLASS
}
