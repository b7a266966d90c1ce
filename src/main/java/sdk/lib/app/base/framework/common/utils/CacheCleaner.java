/*
 * Deletes a named file or folder under the app's cache directory, depth first.
 */
package sdk.lib.app.base.framework.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes a named cache folder of the app.
 */
public class CacheCleaner {

    public static void clear(Context context, String name) {
        if (context == null) {
            return;
        }
        delete(new File(context.getCacheDir(), name));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so those go straight to
        // delete(). Children come first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is not checked, so a failed delete passes silently.
        file.delete();
    }
}
