/*
 * Loads a workset definition from an XML file and builds a Workset model from it. The static
 * readWorkset opens the file, parses it into an Element tree and hands the root to
 * createWorksetFrom, which requires exactly one WorksetName. It then fills the workset in a fixed
 * order: description, options, variables, classpath, view filters, ignore filters and
 * architecture. Each take method looks up child tags, checks how many there are and reports a
 * structural problem as a WorksetReaderException. Classpath, ViewFilters and IgnoreFilters must
 * each occur exactly once, while Variables, ContainerInfo and Architecture are optional but may
 * occur at most once. Software components are read recursively, so nested Component tags become
 * subcomponents of their parent.
 */
package org.pf.tools.cda.core.io.workset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.pf.application.ApplicationContext;
import org.pf.logging.Logger;
import org.pf.six.Element;
import org.pf.six.XmlStreamReader;
import org.pf.text.StringUtil;
import org.pf.tools.cda.base.model.ComponentModel;
import org.pf.tools.cda.base.model.SoftwareComponent;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.StringFilter;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinition;
import org.pf.tools.cda.base.model.workset.ClasspathPartDefinitionType;
import org.pf.tools.cda.base.model.workset.ContainerInfo;
import org.pf.tools.cda.base.model.workset.Variables;
import org.pf.tools.cda.core.Module;
import org.pf.util.Bool;
import org.pf.util.CollectionUtil;
import org.xml.sax.SAXException;

public class WorksetReader implements WorksetXMLConstants
{
    /**
     * Entry point for callers: wraps the name in a File, so a relative name resolves against the
     * process working directory, and reads it with a fresh reader.
     */
    public static Workset readWorkset(String filename) throws WorksetReaderException
    {
        final WorksetReader reader = new WorksetReader();
        return reader.readWorkset(new File(filename));
    }
    
    /**
     * Protected so instances come only from the static entry point or from subclasses that
     * override the take and collect steps.
     */
    protected WorksetReader()
    {
    }

    
    /**
     * Turns each failure into a WorksetReaderException whose localized message contains the file's
     * absolute path. A missing file, an I/O problem, a SAX parse error and a parser configuration
     * error each get their own message text.
     */
    protected Workset readWorkset(File wsFile) throws WorksetReaderException
    {
        Workset workset = null;
        final InputStream inputStream;
        try
        {
            inputStream = new FileInputStream(wsFile);
        }
        catch(FileNotFoundException e)
        {
            final String msg = getText(
                    Module.MSG_FILE_0_NOT_EXISTING, 
                    new Object[]{wsFile.getAbsolutePath()});
            throw new WorksetReaderException(msg);
        }
        
        final Element rootElement;
        try
        {
            // Besides the stream, the parser gets the directory that contains the workset file.
            rootElement = XmlStreamReader.loadFrom(inputStream, 
                    wsFile.getParent(),
                    false);
        }
        catch(IOException e)
        {
            final String msg = getText(
                    Module.MSG_CANNOT_LOAD_WORKSET_0_1, 
                    new Object[]{wsFile.getAbsolutePath(), e.getMessage()});
            throw new WorksetReaderException(msg);
        }
        catch(SAXException e)
        {
            final String msg = getText(
                    Module.MSG_ERROR_PARSING_WORKSET_0_1, 
                    new Object[]{wsFile.getAbsolutePath(), e.getMessage()});
            throw new WorksetReaderException(msg);
        }
        catch(ParserConfigurationException e)
        {
            final String msg = getText(
                    Module.MSG_PARSER_ERROR_WORKSET_0_1, 
                    new Object[]{wsFile.getAbsolutePath(), e.getMessage()});
            throw new WorksetReaderException(msg);
        }
        // Parsing succeeded, so any exception from here on comes from the structural checks in
        // createWorksetFrom.
        workset = createWorksetFrom(rootElement);
        // Records the absolute path even when the caller passed a relative name, so the workset
        // knows its source file.
        workset.setFilename(wsFile.getAbsolutePath());
        return workset;
    }

    
    /**
     * Needs exactly one WorksetName child, so both zero and two such tags are rejected. The first
     * take step that throws ends the whole read, and no partly built workset is returned.
     */
    protected Workset createWorksetFrom(Element rootElement) throws WorksetReaderException
    {
        Workset workset = null;
        Element[] elements = rootElement.findChildren(TAG_WORKSET_NAME);
        if(elements != null && elements.length == 1)
        {
            String value = elements[0].getText();
            // An element without text cannot give a workset name.
            if(value == null)
            {
                throw new WorksetReaderException("Tag <WorksetName> is empty.");
            }
            workset = new Workset(value);
            takeDescription(workset, rootElement);        
            takeOptions(workset, rootElement);
            takeVariables(workset, rootElement);
            takeClasspathDefinition(workset, rootElement);
            takeViewFilters(workset, rootElement);
            takeIgnoreFilters(workset, rootElement);
            takeArchitecture(workset, rootElement);
        }
        else
        {
            throw new WorksetReaderException("One tag <WorksetName> expected.");
        }
        return workset;
    }

    
    /**
     * The description is optional; without one the workset keeps whatever description it had after
     * construction.
     */
    protected void takeDescription(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final String description = getDescriptionUnder(parentElement);
        if(description == null)
        {
            return;
        }
        workset.setDescription(description);
    }

    
    /**
     * Auto reload is set only when exactly one Options tag exists, so none or several leave the
     * workset unchanged. A missing autoReload attribute means false.
     */
    protected void takeOptions(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final Element[] descOptions = parentElement.findChildren(TAG_OPTIONS);
        if(descOptions != null && descOptions.length == 1)
        {
            workset.setAutoReloadable(
                    getBoolean(descOptions[0], ATTR_AUTO_RELOAD, false));
        }
    }

    
    /**
     * Requires exactly one IgnoreFilters container and adds its filters in document order.
     */
    protected void takeIgnoreFilters(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final Iterator iter = getFilters(parentElement, TAG_IGNORE_FILTERS);
        while(iter.hasNext())
        {
            workset.addIgnoreFilter((StringFilter)iter.next());
        }
    }

    /**
     * Same rule as the ignore filters: exactly one ViewFilters container, with filters added in
     * document order.
     */
    protected void takeViewFilters(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final Iterator iter = getFilters(parentElement, TAG_VIEW_FILTERS);
        while(iter.hasNext())
        {
            workset.addViewFilter((StringFilter)iter.next());
        }
    }

    /**
     * The classpath is mandatory and may appear only once. Short container names default to false
     * when the attribute is missing.
     */
    protected void takeClasspathDefinition(Workset workset, Element parentElement) throws WorksetReaderException
    {
        Element[] elements = parentElement.findChildren(TAG_CLASSPATH);
        if(elements.length == 1)
        {
            final Element classpathTag = elements[0];
            workset.setShortContainerNames(getBoolean(classpathTag, ATTR_SHORT_CONTAINER_NAMES, false));
            List definitions = collectClasspathParts(classpathTag);
            // Parts are added in the order they appear in the document.
            for(Iterator iter = definitions.iterator(); iter.hasNext(); )
            {
                workset.addClasspathPartDefinition((ClasspathPartDefinition)iter.next());
            }
            // Container metadata is read from inside the Classpath tag, after all classpath parts
            // have been added.
            takeContainerInfoData(workset, classpathTag);
        }
        else
        {
            throw new WorksetReaderException("One tag <Classpath> expected.");
        }
    }
    
    
    /**
     * ContainerInfo is optional, but a second one is rejected. Each Container child becomes an
     * entry in the workset's classpath metadata.
     */
    protected void takeContainerInfoData(Workset workset, Element classpathTag) throws WorksetReaderException
    {
        Element[] elements = classpathTag.findChildren(TAG_CONTAINER_INFO);
        if(coll().isNullOrEmpty(elements))
        {
            return;
        }
        
        if(elements.length != 1)
        {
            throw new WorksetReaderException("Only one tag <ContainerInfo> expected.");
        }
        final List<ContainerInfo> containerInfos = getContainerInfos(elements[0]);
        if(coll().isNullOrEmpty(containerInfos)==false)
        {
            for(ContainerInfo info : containerInfos)
            {
                workset.getClasspathMetadata().addContainerInfo(info);
            }
        }
    }

    
    /**
     * Variables are optional. When present, the collected set is handed to the workset as its
     * local variables.
     */
    protected void takeVariables(Workset workset, Element parentElement) throws WorksetReaderException
    {
        Element[] elements = parentElement.findChildren(TAG_VARIABLES);
        
        if(coll().isNullOrEmpty(elements))
        {
            return;
        }

        if(elements.length == 1)
        {
            Variables varContainer = collectVariables(elements[0]);
            workset.setLocalVariables(varContainer);
        }
        else
        {
            throw new WorksetReaderException("Only one tag <Variables> expected.");
        }
    }

    
    /**
     * At most one Architecture tag is allowed, and an absent one leaves the workset without a
     * component model.
     */
    protected void takeArchitecture(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final Element[] architectureElements = parentElement.findChildren(TAG_ARCHITECTURE);
        
        if(coll().isNullOrEmpty(architectureElements))
        {
            return;
        }
        if(architectureElements.length>1)
        {
            throw new WorksetReaderException("Element Architecture must not occur more than once!");
        }
        takeComponentModels(workset, architectureElements[0]);
    }

    
    /**
     * Only the first ComponentModel tag is read; any further ones are ignored. Its name attribute
     * must not be blank, and all top-level components found under it are added to the model before
     * the model is set on the workset.
     */
    protected void takeComponentModels(Workset workset, Element parentElement) throws WorksetReaderException
    {
        final Element[] modelElements = parentElement.findChildren(TAG_COMPONENT_MODEL);
        
        if(coll().isNullOrEmpty(modelElements))
        {
            return;
        }
        final String name = modelElements[0].getAttribute(ATTR_COMPONENT_NAME);
        if(str().isNullOrBlank(name))
        {
            throw new WorksetReaderException("Attribute name of <ComponentModel> must not be null.");
        }
        final ComponentModel componentModel = new ComponentModel(name, workset);
        final List<SoftwareComponent> components = getComponents(workset, modelElements[0]);
        for(SoftwareComponent component : components)
        {
            componentModel.addComponent(component);
        }
        workset.setComponentModel(componentModel);
    }

    
    /**
     * Reads every Container child. The nameSuffix attribute is required and the alias is optional;
     * both are trimmed, so " util.jar " is stored as "util.jar". The third-party flag defaults to
     * false. No children yield an empty list, not null.
     */
    protected List<ContainerInfo> getContainerInfos(Element parent) throws WorksetReaderException
    {
        final List<ContainerInfo> result = new ArrayList<ContainerInfo>();
        final Element[] elements = parent.findChildren(TAG_CONTAINER);
        if(coll().isNullOrEmpty(elements))
        {
            return result;
        }
        for(int i=0; i<elements.length; i++)
        {
            String value = elements[i].getAttribute(ATTR_NAME_SUFFIX);
            if(str().isNullOrBlank(value))
            {
                throw new WorksetReaderException("Missing or empty attribute: nameSuffix in tag <ContainerInfo>");
            }
            ContainerInfo containerInfo = new ContainerInfo(value.trim());
            containerInfo.setThirdPartyFlag(getBoolean(elements[i], ATTR_THIRD_PARTY_LIB, false));
            value = elements[i].getAttribute(ATTR_ALIAS);
            if(str().notNullOrBlank(value))
            {
                containerInfo.setAlias(value.trim());
            }
            result.add(containerInfo);
        }
        return result;
    }

    /**
     * Recurses together with getComponent. Each Component tag is read in full, including its own
     * nested Component tags, before the next sibling is read. No Component children yield a new
     * empty list.
     */
    protected List getComponents(Workset workset, Element parentElement) throws WorksetReaderException
    {
        Element[] componentTags = parentElement.findChildren(TAG_COMPONENT);
        if(coll().isNullOrEmpty(componentTags))
        {
            return new ArrayList();
        }
        final List<SoftwareComponent> components = new ArrayList<SoftwareComponent>(componentTags.length);
        for(int i=0; i<componentTags.length; i++)
        {
            components.add(getComponent(workset, componentTags[i]));
        }
        return components;
    }
    
    /**
     * A component must have a non-blank name; the error message names the tag that lacks it.
     */
    protected SoftwareComponent getComponent(Workset workset, Element componentElement) throws WorksetReaderException
    {
        final String name = componentElement.getAttribute(ATTR_COMPONENT_NAME);
        if(str().isNullOrBlank(name))
        {
            throw new WorksetReaderException(new StringBuilder()
            .append("Attribute name missing in <")
            .append(componentElement.getName())
            .append(">.")
            .toString());
        }
        SoftwareComponent swComponent = new SoftwareComponent(name, workset);
        // Passes null when the component has no Description child.
        swComponent.setDescription(getDescriptionUnder(componentElement));
        addContainerInfos(workset, componentElement, swComponent);
        addPackagePatterns(workset, componentElement, swComponent);
        // Nested components go through the same reading path as top-level ones, so nesting can be
        // as deep as the XML.
        final List<SoftwareComponent> subComponents = getComponents(workset, componentElement);
        for(SoftwareComponent component : subComponents)
        {
            swComponent.addComponent(component);
        }
        return swComponent;
    }

    
    /**
     * Uses the same Container rules as the classpath metadata, but the entries are attached to
     * this component only.
     */
    protected void addContainerInfos(Workset workset, Element componentElement, SoftwareComponent swComponent) throws WorksetReaderException
    {
        final List<ContainerInfo> containerInfos = getContainerInfos(componentElement);
        if(coll().isNullOrEmpty(containerInfos)==false)
        {
            for(ContainerInfo info : containerInfos)
            {
                swComponent.addContainerInfo(info);
            }
        }
    }

    
    /**
     * The raw text of each PackagePattern tag is added as is, without trimming.
     */
    protected void addPackagePatterns(Workset workset, Element componentElement, SoftwareComponent swComponent) throws WorksetReaderException
    {
        final Element[] patternTags = componentElement.findChildren(TAG_PACKAGE_PATTERN);
        if(coll().isNullOrEmpty(patternTags))
        {
            return;
        }
        for(int i=0; i<patternTags.length; i++)
        {
            swComponent.addPackagePattern(patternTags[i].getText());
        }
    }

    /**
     * Any count other than one container tag, including zero, is rejected. The tag name appears in
     * the message.
     */
    protected Iterator getFilters(Element parentElement, String tagName) throws WorksetReaderException
    {
        final Element[] elements = parentElement.findChildren(tagName);
        if(elements.length != 1)
        {
            throw new WorksetReaderException(new StringBuilder()
            .append("One tag <")
            .append(tagName)
            .append("> expected.")
            .toString());
        }
        List filters = collectFilters(elements[0]);
        return filters.iterator();
    }    

    
    /**
     * Wraps the text of each PackagePattern child in a StringFilter, keeping document order.
     */
    protected List collectPackagePatterns(Element patternsContainer)
    {
        final List patterns = new ArrayList();
        final Element[] elements = patternsContainer.findChildren(TAG_PACKAGE_PATTERN);
        for(int i=0; i<elements.length; i++)
        {
            final StringFilter pattern = new StringFilter(elements[i].getText());
            patterns.add(pattern);
        }
        return patterns;
    }
    
    /**
     * A filter is active unless its isActive attribute says otherwise; when the attribute is
     * missing it defaults to true.
     */
    protected List collectFilters(Element filterContainer)
    {
        final List filters = new ArrayList();
        final Element[] elements = filterContainer.findChildren(TAG_FILTER);
        for(int i=0; i<elements.length; i++)
        {
            final StringFilter filter = new StringFilter(elements[i].getText());
            filter.isActive(isTrue(elements[i], ATTR_IS_ACTIVE, true));
            filters.add(filter);
        }
        return filters;
    }

    
    /**
     * The type is switched to ODEM_XML only when the type attribute equals the constant exactly
     * (case-sensitive). Any other value, or none, leaves the definition's default type.
     * Supplementary data is stored trimmed and only when it is not blank.
     */
    protected List<ClasspathPartDefinition> collectClasspathParts(Element classpathTag)
    {
        final List<ClasspathPartDefinition> definitions = new ArrayList<ClasspathPartDefinition>();
        final Element[] elements = classpathTag.findChildren(TAG_CLASSPATH_PART);
        for(int i=0; i<elements.length; i++)
        {
            ClasspathPartDefinition definition = new ClasspathPartDefinition(elements[i].getText());
            final String partType = elements[i].getAttribute(ATTR_CP_PART_TYPE);
            if(VAL_TYPE_ODEM_XML.equals(partType))
            {
                definition.setType(ClasspathPartDefinitionType.ODEM_XML);
            }
            final String supplementary = elements[i].getAttribute(ATTR_CP_PART_SUPPLEMENTARY);
            if(str().notNullOrBlank(supplementary))
            {
                definition.setSupplementaryData(supplementary.trim());
            }
            definitions.add(definition);
        }
        return definitions;
    }

    
    protected Variables collectVariables(Element variablesElement)
    {
        final Variables varContainer = new Variables();
        final Element[] elements = variablesElement.findChildren(TAG_VARIABLE);
        for(int i=0; i<elements.length; i++)
        {
            final String varName = elements[i].getAttribute(ATTR_VAR_NAME);
            final String varValue = elements[i].getAttribute(ATTR_VAR_VALUE);
            // A Variable tag that lacks either its name or its value attribute is skipped without
            // an error.
            if(varName != null && varValue != null)
            {
                varContainer.setValue(varName, varValue);
            }
        }
        return varContainer;
    }
    
    /**
     * Returns the text of the first Description child and ignores any further ones. It returns
     * null when there is no such child.
     */
    protected String getDescriptionUnder(final Element parentElement)
    {
        Element[] descElements = parentElement.findChildren(TAG_DESCRIPTION);
        if(coll().isNullOrEmpty(descElements))
        {
            return null;
        }
        return descElements[0].getText();
    }

    protected boolean isTrue(final Element element, final String attrName, boolean defaultValue)
    {
        return getBool(element, attrName, defaultValue).isTrue();
    }
    
    protected Boolean getBoolean(final Element element, final String attrName, boolean defaultValue)
    {
        return getBool(element, attrName, defaultValue).asBoolean();
    }
    
    /**
     * The default is used only when the attribute is missing. A present value, whatever its
     * content, is interpreted by Bool.
     */
    protected Bool getBool(final Element element, final String attrName, boolean defaultValue)
    {
        final String value = element.getAttribute(attrName);
        if(value == null)
        {
            return Bool.get(defaultValue);
        }
        return Bool.get(value);
    }
    
    
    /**
     * Message texts come from the Module, so exception messages are localized.
     */
    protected String getText(final String textId)
    {
        return Module.getText(textId);
    }
    
    
    protected String getText(final String textId, Object[] params)
    {
        return Module.getText(textId, params);
    }
    
    /**
     * Looks up the current application context on every call instead of keeping a reference.
     */
    protected ApplicationContext appContext()
    {
        return ApplicationContext.current();
    }

    protected Logger getLogger()
    {
        return appContext().getLogger();
    }

    /**
     * Returns the current utility instance on every call; str() below works the same way.
     */
    protected CollectionUtil coll()
    {
        return CollectionUtil.current();
    }

    protected StringUtil str()
    {
        return StringUtil.current();
    }
}
