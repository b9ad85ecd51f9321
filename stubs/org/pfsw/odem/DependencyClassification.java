// Stand-in for the maker's org.pfsw.odem library: written from its callers in this project.
package org.pfsw.odem;

public enum DependencyClassification
{
	ANNOTATION, CLASS_CONST, CLASS_REFLECT, CONSTANT, CONTAINED_IN, CONTAINS, EXTENSION, FIELD_TYPE,
	IMPLEMENTATION, LOCAL_FIELD_TYPE, METHOD_PARAM, METHOD_RESULT, NEEDS
}
