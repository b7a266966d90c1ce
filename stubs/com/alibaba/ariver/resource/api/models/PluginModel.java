// Stand-in for the mini-app engine (outside code): a plugin a mini app uses (its id and versions).
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class PluginModel implements Serializable {
    private String appId;
    private String version;
    private String developerVersion;

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }
}
