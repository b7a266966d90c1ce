// Stand-in for the mini-app engine (outside code): how long a mini app's cached info may be used before it is
// fetched again (sync wait, async refresh, in ms), and the important apps whose info is kept fresh.
package com.alibaba.triver.center;

import java.io.Serializable;
import java.util.List;

public class AcceleratorConfig implements Serializable {
    public long maxSyncTime = AppInfoCenterInternal.DEFAULT_MAX_SYNC_TIME * 1000;
    public long maxAsyncTime = AppInfoCenterInternal.DEFAULT_MAX_ASYNC_TIME * 1000;
    public List<ConfigItem> important;

    public long getMaxSyncTime() {
        return maxSyncTime;
    }

    public long getMaxAsyncTime() {
        return maxAsyncTime;
    }

    /** The important app's item, or null when the app is not an important one. */
    public ConfigItem getImportantConfig(String appId) {
        if (important == null || appId == null) {
            return null;
        }
        for (ConfigItem item : important) {
            if (item != null && appId.equals(item.appId)) {
                return item;
            }
        }
        return null;
    }

    public static class ConfigItem implements Serializable {
        public String appId;
        /** When the app's info last changed on the server; a new value marks the cached info stale. */
        public long timeStamp;
        /** "syncLoad" or "asyncLoad": how stale info of the app is fetched again. */
        public String strategy;
        public boolean expired;
    }
}
