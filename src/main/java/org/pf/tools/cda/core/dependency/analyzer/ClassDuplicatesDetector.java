/*
 * Collects classes by name while processing and reports the names held by more than one class.
 * process puts each class into a CollectorDictionary keyed by getName, with duplicates accepted.
 * getResultData then builds the map of repeated names from the collected entries.
 */
package org.pf.tools.cda.core.dependency.analyzer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.processing.AClassInformationProcessor;
import org.pf.util.CollectorDictionary;

public class ClassDuplicatesDetector
	extends AClassInformationProcessor<Map<String,List>>
{

	// === member data ===

	private CollectorDictionary classDictionary;

	protected CollectorDictionary getClassDictionary()
	{
	    return this.classDictionary;
	}

	protected void setClassDictionary( CollectorDictionary classDictionary )
	{
	    this.classDictionary = classDictionary;
	}

	// === constructors ===

	public ClassDuplicatesDetector()
	{
		// The default initial dictionary size is 800.
		this( 800 );
	}
	
	public ClassDuplicatesDetector( int classDictionarySize )
	{
		this.setClassDictionary( new CollectorDictionary(classDictionarySize) );
		// Duplicates are accepted so that a second class with an existing name is collected rather
		// than rejected.
		this.getClassDictionary().setAcceptDuplicates(true);
	}

	// === mop ===

	public boolean matches( ClassInformation obj )
	{
		// Always false, so this processor never reports a class as a match.
		return false;
	}

	public boolean process( ClassInformation obj )
	{
		this.getClassDictionary().put(obj.getName(), obj);
		
		return true;
	}

	@Override
	public Map<String,List> getResultData()
	{
		return this.extractDuplicates();
	}

	// === main functionality ===

	protected Map<String,List> extractDuplicates()
	{
		Map<String,List> duplicates = new HashMap<String,List>();
		List classList;
		for (Iterator<Map.Entry<String, List>> i = this.getClassDictionary().entrySet().iterator(); i.hasNext();)
		{
			Map.Entry<String, List> entry = i.next();
			classList = entry.getValue();
			if (classList.size() > 1)
			{
				duplicates.put(entry.getKey(), entry.getValue());
			}
		}
		
		return duplicates;
	}
}
