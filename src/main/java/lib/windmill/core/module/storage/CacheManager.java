package lib.windmill.core.module.storage;

import android.content.Context;

import com.taobao.windmill.rt.runtime.AppInstance;

import app.wml.runtime.module.file.WMLFileManager;

import java.io.File;

/**
 * The files mini apps keep: the app's own cache folder, and the fetch listener that answers its
 * pages' package files.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    public AppInstance.WMLFetchListener fetchListener;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Makes the app's cache folder ready before its pages use it. */
    public void preload(Context context, String appId) {
        // Makes cache/windmill/<appId>. The result of mkdirs is ignored, so a folder that already
        // exists and one that could not be made are not told apart. A null appId gives
        // "windmill/null".
        new File(context.getCacheDir(), "windmill/" + appId).mkdirs();
    }

    public void setFetchListener(AppInstance.WMLFetchListener listener) {
        fetchListener = listener;
    }

    /** Empties one of the mini apps' folders ("tmp", "doc", "share"). */
    public void deleteDir(String name) {
        // The named folder itself is removed too, not only its contents.
        delete(new File(WMLFileManager.getInstance().getWMLAppDirectory(), name));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or an unreadable folder; then only the file itself is
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; failures are not
        // reported.
        file.delete();
    }
}
