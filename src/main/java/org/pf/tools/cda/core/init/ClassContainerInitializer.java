package org.pf.tools.cda.core.init;

import java.io.IOException;

import org.pf.application.ApplicationContext;
import org.pf.file.ArchiveTOC;
import org.pf.file.DirectoryContents;
import org.pf.file.FileDirectoryScanner;
import org.pf.file.FileInfo;
import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.file.TableOfContents;
import org.pf.logging.Logger;
import org.pf.text.StringUtil;
import org.pf.tools.cda.base.model.ClassContainer;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.ClassPackage;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.base.model.util.ContainerSpecificationElement;
import org.pf.util.NamedValueList;

/**
 * This class collects the packages and classes of a {@link ClassContainer}
 * (archive, directory or meta data) and loads the container's manifest file.
 */
class ClassContainerInitializer
{
	/**
	 * A relative path that is appended to the container name to locate the manifest.
	 */
	public static final String MANIFEST_FILE_PATH =  "META-INF/MANIFEST.MF";

	private Workset workset = null;
	protected Workset getWorkset() { return workset; }
	protected void setWorkset(Workset newValue) {  workset = newValue; 	}
	
	ClassContainerInitializer(Workset aWorkset)
	{
		setWorkset(aWorkset);
	}
		
	/**
	 * Collect all packages of the provided {@link ClassContainer}.
	 * 
	 * @param container
	 */
	public void collectPackages(ClassContainer container)
	{
		collectPackagesInto(container);
	}
	
	
	/**
	 * Load the manifest file in the provided {@link ClassContainer} 
	 * and store its content in the container.   
	 * 
	 * @param container
	 */
	public void loadManifestFile(ClassContainer container)
	{
		String manifest = getManifestFor(container);
		container.setManifestContent(manifest);
	}
	
	

	/**
	 * Retrieve the content of the /META-INF/MANIFEST.MF file 
	 * of the provided {@link ClassContainer}.
	 * 
	 * @param container
	 * @return the manifest content or <code>null</code> if it could not be read
	 */
	protected String getManifestFor(ClassContainer container)
	{
		String manifestContents = null;	
		if (container != null)
		{
			// For example, container "lib/a.jar" gives "lib/a.jar/META-INF/MANIFEST.MF".
			FileLocator locator = FileLocator.create(
					container.getName() + "/" + MANIFEST_FILE_PATH); 
			// A missing or unreadable manifest is not an error. The content stays null and is
			// stored as null.
			try { manifestContents = fileUtil().readTextFrom(locator); }
			catch (IOException ignored) {}
		}
		
		return manifestContents;
	}

	/**
	 * Find all packages in a {@link ClassContainer} 
	 * and add them to this container.
	 * 
	 * @param container
	 */
	protected void collectPackagesInto(ClassContainer container) 
	{
		// Meta data is checked first, so it takes precedence over archive or directory. A
		// container that is not initializable, or is none of the three kinds, gets no packages.
		if (container.isInitializable())
		{
			if (container.isMetaData())
				collectFromMetaData(container);
			else
			if (container.isArchive())
			{
				collectFromArchive(container);
			}
			else
			if (container.isDirectory())
			{
				collectFromDirectory(container);
			}
		}
	}
	

	/**
	 * Creates a {@link ClassInformation} object for all files 
	 * in the provided {@link ClassContainer} that have the ".class" file extension.  
	 * 
	 * @param container
	 */
	protected void collectFromArchive(ClassContainer container) 
	{
		TableOfContents tableOfContents = null;
		try
		{
			ArchiveTOC archive = new ArchiveTOC(container.getName());
			tableOfContents = archiveTOCtoTableOfContents(container.getName(), archive.toc());
		} catch (IOException e)
		{
			// An unreadable archive is logged and leaves the container without packages. The
			// caller carries on with its other containers.
			getLogger().logException(e);
			return;
		}
		
		collectFromTOC(container, tableOfContents);
	}
	
	/**
	 * Creates a {@link ClassInformation} object for all files 
	 * in the provided {@link ClassContainer} that have the ".class" file extension.  
	 * 
	 * @param container
	 */
	protected void collectFromDirectory(ClassContainer container) 
	{
		TableOfContents tableOfContents = null;
		try
		{
			FileDirectoryScanner dirScanner = new FileDirectoryScanner();
			// The scanner already filters to *.class, but collectFromTOC checks the extension
			// again because archive TOCs are unfiltered.
			tableOfContents = dirScanner.scanDirectory(container.getName(), "*.class");
		}catch (IOException e)
		{
			// An unreadable directory is logged and leaves the container without packages.
			getLogger().logException(e);
			return;
		}
		
		collectFromTOC(container, tableOfContents);
	}
	
	/**
	 * Finds all packages in the provided {@link ClassContainer} 
	 * for which the table of contents ({@link TableOfContents}) of this 
	 * container lists entries with ".class" file extensions and adds 
	 * these packages to the provided {@link ClassContainer}. 
	 * 
	 * @param container a valid container
	 * @param tableOfContents a TOC for the entire container
	 */
	protected void collectFromTOC(ClassContainer container, TableOfContents tableOfContents) 
	{
		for (int i = 0; i < tableOfContents.size(); i++)
		{
			FileInfo[] fileInfo = tableOfContents.filesAt(i);
			// Directories with no files produce no package.
			if (fileInfo.length > 0)
			{
				ClassPackage aPackage = null;
				// For example, "org/pf/util" becomes "org.pf.util". The root directory gives an
				// empty name, which is the default package.
				String packageName = tableOfContents.dirNameAt(i).replace('/', '.');
				for (int j = 0; j < fileInfo.length; j++)
				{
					if ("class".equals(fileExtension(fileInfo[j])))
					{
						// The package is created lazily on the first class file, so directories
						// holding only other files leave no empty package behind.
						if (aPackage == null)
						{
							// We found a valid package, make sure it is registered and ready to use.
							aPackage = findOrCreatePackage(packageName, container);
						}
						
						// For example, "org.pf.util" and "Foo.class" give "org.pf.util.Foo". In
						// the default package the result is just "Foo".
						String className = 
							(packageName.length() == 0 ?
								justFileName(fileInfo[j]) :
								packageName + "." + justFileName(fileInfo[j])
							);
						
						ClassInformation classInfo = 
							aPackage.createClassInfo(className);
						
						// Classes are only registered here. The shared binary initializer analyzes
						// each one later, on first load.
						classInfo.setClassInitializer(BinaryFileClassInitializer.INSTANCE);
					}
				}
			}
		}
	}

	/**
	 * Returns the name safed in the provided {@link FileInfo} 
	 * cut to the last dot (i.o.w. without file extension).  
	 * 
	 * @param fileInfo a valid {@link FileInfo}
	 * @return
	 */
	protected String justFileName(FileInfo fileInfo)
	{
		// For example, "Foo.class" gives "Foo".
		return str().cutTail(fileInfo.getName(), ".");
	}

	/**
	 * Returns the name safed in the provided {@link FileInfo} 
	 * after the last dot (i.e.the file extension).
	 * 
	 * @param fileInfo a valid {@link FileInfo}
	 * @return
	 */
	protected String fileExtension(FileInfo fileInfo)
	{
		// For example, "Foo.class" gives "class". The caller compares case sensitively, so
		// "Foo.CLASS" is not treated as a class file.
		return str().cutHead(fileInfo.getName(), ".");
	}
	
	/**
	 * Looks up the provided package name in the 
	 * {@link ClassPackage}s of the provided {@link ClassContainer}.
	 * If no package with this name exists it will create one. 
	 * 
	 * @param packageName a valid package name to look up 
	 * @param container a valid {@link ClassContainer}
	 * @return an existing or newly created {@link ClassPackage} 
	 */
	protected ClassPackage findOrCreatePackage(String packageName, ClassContainer container)
	{
		return container.findOrCreatePackage(packageName, true);
	}
	
	/**
	 * Create a {@link TableOfContents} that contains the same data as the 
	 * provided {@link NamedValueList}.
	 * 
	 * @param archiveName the name to assign to the {@link TableOfContents} to create 
	 * @param archiveTOC a {@link NamedValueList} to capy the data from
	 * @return a new {@link TableOfContents} with the same data as the provided {@link NamedValueList}
	 */
	protected TableOfContents archiveTOCtoTableOfContents(String archiveName, NamedValueList archiveTOC)
	{
		TableOfContents tableOfContents = new TableOfContents(archiveName);
		for (int j = 0; j < archiveTOC.size(); j++)
		{
			DirectoryContents dirContents = new DirectoryContents(
				archiveTOC.nameAt(j), (FileInfo[])archiveTOC.valueAt(j));
			tableOfContents.add(dirContents);
		}
		return tableOfContents;
	}
	

	/**
	 * Collects definitions found in meta data files and
	 * uses this data to initialize the provided container with packages and classes.
	 * <p>
	 * Currently only ODEM XML container specifications are handled.
	 *
	 * @param container the {@link ClassContainer} to add data to
	 */
	protected void collectFromMetaData(ClassContainer container) 
	{
		ContainerSpecificationElement spec = container.getContainerSpecificationElement();
		// Other specification types are ignored and leave the container without packages.
		if (spec instanceof OdemXmlContainerSpecification)
		{
			OdemXmlContainerInitializer initializer = new OdemXmlContainerInitializer();
			initializer.initialize(container);
		}
	}
	
	protected Logger getLogger() { return ApplicationContext.current().getLogger(); }

	
	protected FileUtil fileUtil() { return FileUtil.current(); }
	protected StringUtil str() { return StringUtil.current(); }
}
