// Stand-in for the maker's offline-resource cache (outside code). Offline packages are the folders a run puts under
// the app's files dir, zcache/<package name>: a package's path is its folder; an update finds the folder or fails
// (there is no package server); prefetch keeps the requested package names, the update queue has nothing to update,
// and developer actions answer that no engine is present.
package zcache.core;

import com.taobao.zcache.core.IZCacheCore;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

import com.taobao.zcachecorewrapper.model.Error;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZCacheManager implements IZCacheCore {
    private static final ZCacheManager sInstance = new ZCacheManager();
    private final Set<String> prefetched = new CopyOnWriteArraySet<>();
    private volatile boolean queueStarted;

    private static volatile ZCacheConfig sConfig;

    /** Sets the host's settings up; there are no offline packages to load with them. */
    public static void setup(ZCacheConfig config) {
        sConfig = config;
    }

    public static ZCacheManager getInstance() {
        return sInstance;
    }

    public void startUpdateQueue() {
        queueStarted = true;
    }

    @Override
    public void prefetch(List<String> packageNames) {
        if (packageNames != null) {
            prefetched.addAll(packageNames);
        }
    }

    @Override
    public void invokeDev(String action, String params, DevCallback callback) {
        if (callback != null) {
            callback.finish(false, "{\"error\":\"no offline package engine\",\"action\":\"" + action + "\"}");
        }
    }

    private static File packFolder(String packName) {
        Context context = sConfig != null && sConfig.context != null ? sConfig.context : GlobalConfig.context;
        if (context == null || packName == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "zcache"), packName);
    }

    /** The package's folder, or null when the package is not on the phone. */
    public String getPackPath(String packName, String packInfo) {
        File folder = packFolder(packName);
        return folder != null && folder.isDirectory() ? folder.getAbsolutePath() : null;
    }

    public void removePack(String packName) {
        File folder = packFolder(packName);
        if (folder != null) {
            delete(folder);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** One process holds every package here, so there is no other process's settings to sync. */
    public void syncConfig() {
    }

    /** Answers at once: the package is up to date when it is on the phone, else it can't be fetched. */
    public void updatePack(String packName, String version, int reason, UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.finish(packName, getPackPath(packName, version) != null ? null : new Error(-1, "no package " + packName));
    }
}
