package storage;

import android.content.Context;

import apfile.ApFileResolver;

import java.io.File;

/**
 * Where mini-app voice recordings are kept: the "audio" folder of the mini-app file directory,
 * one file per recording named by its time.
 */
public class AudioStorage {
    public static final String fileType = "aac";

    /**
     * Makes the folder when needed; the result ends with a separator so a file name can be
     * appended directly.
     */
    public static String getDirectory(Context context) {
        File dir = new File(ApFileResolver.getInstance().getRootDir(), "audio");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getFileName(String type) {
        // type is given without a dot, as in fileType.
        return "voice_" + System.currentTimeMillis() + "." + type;
    }
}
