// Stand-in for the mini-app engine (outside code): the permissions a mini app's server gave it (an app with one is an
// open-API app: its calls carry its access token), with the domains it may request.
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
