// Stand-in for the mini-app engine (outside code): one cached mini-app info with when it was fetched and last used.
package com.alibaba.triver.center.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.Serializable;

public class AppInfoDao implements Serializable {
    public String appId;
    public String version;
    /** The launch type the info was asked for; null serves any type. */
    public String type;
    public AppModel appInfo;
    public long lastRequestTimeStamp;
    public long lastUsedTimeStamp;
}
