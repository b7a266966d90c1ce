/*
 * A serializable bean with four settings: a target string, a refresh API string, an integer
 * refresh frequency and a local-cache flag. They are exposed through plain getters and setters
 * that make no checks.
 */
package com.global.seller.center.home.widgets.dashboard.bean;

import java.io.Serializable;

public class GetTargetInfo implements Serializable {
    public String target;
    public String refreshAPI;
    /**
     * Defaults to 0 and is stored as given. No range is enforced here, so zero or negative values
     * pass through unchanged to whoever reads the field.
     */
    public int refreshFrequency;
    public boolean userLocalCache;

    public String getRefreshAPI() {
        return refreshAPI;
    }

    public int getRefreshFrequency() {
        return refreshFrequency;
    }

    public String getTarget() {
        return target;
    }

    public boolean isUserLocalCache() {
        return userLocalCache;
    }

    public void setRefreshAPI(String refreshAPI) {
        this.refreshAPI = refreshAPI;
    }

    public void setRefreshFrequency(int refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUserLocalCache(boolean userLocalCache) {
        this.userLocalCache = userLocalCache;
    }
}
