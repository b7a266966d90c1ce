// Stand-in for the mini-app engine (outside code): a mini app as the engine knows it: its id and info.
package com.alibaba.ariver.resource.api.models;

public class AppModel {
    private String appId;
    private AppInfoModel appInfoModel;
    private ContainerModel containerInfo;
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

    /** What the app may request; null when the info gave no permission part. */
    public PermissionModel getPermissionModel() {
        return permissionModel;
    }

    public void setPermissionModel(PermissionModel permissionModel) {
        this.permissionModel = permissionModel;
    }
}
