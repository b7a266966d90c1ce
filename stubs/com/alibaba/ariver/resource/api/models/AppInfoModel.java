// Stand-in for the mini-app engine (outside code): a mini-app's package description: its id, name, logo, version,
// key, where its package is, and its licenses (the scopes and APIs it may use, as JSON); its developer version and the
// template it is made from.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AppInfoModel implements Serializable {
    private String appId;
    private String name;
    private String logo;
    private String desc;
    private String version;
    private String appKey;
    private String packageUrl;
    private JSONObject licenses;
    private String developerVersion;
    private TemplateConfigModel templateConfig;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public JSONObject getLicenses() {
        return licenses;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    private java.util.List<PluginModel> plugins;

    /** The plugins the app uses. */
    public java.util.List<PluginModel> getPlugins() {
        return plugins;
    }

    public TemplateConfigModel getTemplateConfig() {
        return templateConfig;
    }
}
