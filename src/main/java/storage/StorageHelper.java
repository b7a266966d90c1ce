package storage;

import android.content.Context;

import apfile.ApFileResolver;

import java.io.File;

/**
 * Where mini-app videos are kept: folders of the mini-app file directory ("video" for
 * recordings by default), files named by their time.
 */
public class StorageHelper {
    /**
     * Includes the dot, unlike AudioStorage.fileType, so createFileName appends it as it is.
     */
    public static final String VIDEO_TYPE = ".mp4";
    public static final String DEFAULT_DIR = "video";

    public static String getRootDir(Context context) {
        return ApFileResolver.getInstance().getRootDir();
    }

    /**
     * Makes the folder under the root but returns only the relative name with a trailing
     * separator.
     */
    public static String getSubDir(String name) {
        File dir = new File(ApFileResolver.getInstance().getRootDir(), name);
        dir.mkdirs();
        return name + File.separator;
    }

    /** The recordings folder (with a trailing separator), or null when it cannot be made. */
    public static String getStorageDir(Context context) {
        File dir = new File(getRootDir(context), DEFAULT_DIR);
        // An existing folder is reused; otherwise it is made, and null reports that making it
        // failed.
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() + File.separator : null;
    }

    public static String createFileName(String type) {
        return "VID_" + System.currentTimeMillis() + type;
    }
}
