package com.zalnotra.android.remoteconfig;

/**
 * How a namespace's change came: from the local cache or from the server.
 */
public class RemoteConfigUpdateInfo {

    /**
     * True when the change came from the local cache rather than the server.
     */
    public final boolean isFromCache;

    public RemoteConfigUpdateInfo(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }
}
