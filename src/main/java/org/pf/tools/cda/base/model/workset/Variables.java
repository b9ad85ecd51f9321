package org.pf.tools.cda.base.model.workset;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pf.textx.UnknownVariableException;

/**
 * Named variable values of a workset, kept in the order they were first set.
 */
public class Variables {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public Variables() {
        super();
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /**
     * @throws UnknownVariableException when no variable of that name is set
     */
    public String getValue(String name) throws UnknownVariableException {
        if (!values.containsKey(name)) {
            throw new UnknownVariableException(name);
        }
        return values.get(name);
    }

    public String[] getVariableNames() {
        return values.keySet().toArray(new String[values.size()]);
    }

    /**
     * @return an unmodifiable view of the variables, name to value
     */
    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(values);
    }
}
