// Stand-in for the mini-app engine (outside code): a running mini-app, as the host's helpers see it: its id, start and
// scene parameters, the data the engine keeps on it by type (e.g. its AppModel) and its flags.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public interface App extends com.alibaba.ariver.kernel.api.node.Node {
    AppContext getAppContext();

    String getAppId();

    /** The parameters the app was started with. */
    Bundle getStartParams();

    /** What the engine knows of the app's start (e.g. "appInfo": its AppModel). */
    Bundle getSceneParams();

    /** The data kept under its type; null when none is. */
    <T> T getData(Class<T> type);

    <T> void setData(Class<T> type, T data);

    void putBooleanValue(String key, boolean value);

    void putStringValue(String key, String value);

    String getStringValue(String key);

    boolean isExited();

    /** The number of this start of the app (its preload results are kept under it; start param "startToken"). */
    default long getStartToken() {
        Bundle startParams = getStartParams();
        return startParams == null ? -1 : startParams.getLong("startToken", -1);
    }
}
