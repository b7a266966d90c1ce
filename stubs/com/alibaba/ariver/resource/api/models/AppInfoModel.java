// Stand-in for the mini-app engine (outside code): a mini-app's package description.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class AppInfoModel implements Serializable {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
