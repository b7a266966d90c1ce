package com.zalnotra.android.remoteconfig;

/**
 * Told when a remote config namespace it listens to changes.
 */
public interface RemoteConfigListener {

    /**
     * info tells whether the change came from the cache.
     */
    void onConfigUpdate(String nameSpace, RemoteConfigUpdateInfo info);
}
