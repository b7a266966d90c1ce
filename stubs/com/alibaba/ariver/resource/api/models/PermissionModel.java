// Stand-in for the mini-app engine (outside code): what an app's info allows it: the domains it may request.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;
import java.util.Set;

public class PermissionModel implements Serializable {
    private Set<String> validDomains;

    public Set<String> getValidDomains() {
        return validDomains;
    }

    public void setValidDomains(Set<String> validDomains) {
        this.validDomains = validDomains;
    }
}
