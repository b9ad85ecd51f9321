package org.pf.tools.cda.core.init;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.IClassInitializer;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.dependency.analyzer.ClassFileAnalyzer;

/**
 * This implementation of the {@link IClassInitializer} interface 
 * takes care to initialize class files from jar-, zip- or classfile directories. 
 * 
 * When initializing a class file this initializer instantiates a {@link ClassFileAnalyzer}
 * and tells it to analyze the new class then. 
 * <br>
 * <br>
 * To use this type of Initializer simply associate {@link #INSTANCE} 
 * with the class information objects found in a jar file, a zip file 
 * or a directory structure that contains class files. 
 */
public class BinaryFileClassInitializer implements IClassInitializer
{
	/**
	 * This single instance can be used for all {@link ClassInformation} objects that are derived 
	 * from class files or inner classes.
	 */
	public static final BinaryFileClassInitializer INSTANCE = new BinaryFileClassInitializer();
	
	/**
	 * The constructor is private because the initializer keeps no state, and the shared INSTANCE
	 * serves every class.
	 */
	private BinaryFileClassInitializer()
	{
		super();
	}

	
	public boolean initializeClass(ClassInformation classInfo)
	{
		// Null or already initialized class info returns false without doing any work. The
		// analyzer is created per call and bound to the workset's current class space.
		if ((classInfo != null) && (classInfo.isUninitialized()))
		{
			Workset workset =  classInfo.getWorkset();
			ClassFileAnalyzer analyzer = new ClassFileAnalyzer(workset.getClassSpace());
			analyzer.analyze(classInfo);
			return true;
		}
		
		return false;
	}
}
