// Stand-in for the mini-app engine (outside code): the container an embedded widget app lives in: its screen, app id,
// app info and the kind of container ("widget").
package com.alibaba.triver.container;

import android.app.Activity;

import com.alibaba.ariver.resource.api.models.AppModel;

public class WidgetContainer {
    public final Activity activity;
    public final boolean fullScreen;
    public final String appId;
    public final AppModel appModel;
    public final String containerType;

    public WidgetContainer(Activity activity, boolean fullScreen, String appId, AppModel appModel, String containerType) {
        this.activity = activity;
        this.fullScreen = fullScreen;
        this.appId = appId;
        this.appModel = appModel;
        this.containerType = containerType;
    }
}
