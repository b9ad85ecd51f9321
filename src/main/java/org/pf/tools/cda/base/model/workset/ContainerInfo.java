package org.pf.tools.cda.base.model.workset;

/**
 * Extra data about the containers whose names end with a given suffix.
 */
public class ContainerInfo {

    private final String nameSuffix;
    private boolean thirdPartyFlag = false;
    private String alias = null;

    public ContainerInfo(String nameSuffix) {
        super();
        this.nameSuffix = nameSuffix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    /**
     * @return whether the containers are third-party libraries
     */
    public boolean getThirdPartyFlag() {
        return thirdPartyFlag;
    }

    /**
     * A null value counts as false.
     */
    public void setThirdPartyFlag(Boolean newValue) {
        thirdPartyFlag = Boolean.TRUE.equals(newValue);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String newValue) {
        alias = newValue;
    }
}
