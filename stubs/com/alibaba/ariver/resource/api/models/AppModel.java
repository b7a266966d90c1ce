// Stand-in for the mini-app engine (outside code): a mini app as the engine knows it: its id and info.
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private String appId;
    private AppInfoModel appInfoModel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }
}
