// Stand-in for the mini-app engine (outside code): a mini app as the engine knows it: its id, info and the extra
// information its server gave (e.g. bizType).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    private String appId;
    private AppInfoModel appInfoModel;
    private ContainerModel containerInfo;
    private JSONObject extendInfos;
    private PermissionModel permissionModel;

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

    /** The container part of the app's info (its launch params); null when the info gave none. */
    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo;
    }

    /** The app's deployed version (its info's version). */
    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    /** null when the server gave the app no permissions. */
    public PermissionModel getPermissionModel() {
        return permissionModel;
    }

    public void setPermissionModel(PermissionModel permissionModel) {
        this.permissionModel = permissionModel;
    }
}
