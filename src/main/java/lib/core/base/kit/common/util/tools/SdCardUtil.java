/*
 * Tells whether external storage is mounted for reading and writing; a read-only mount gives
 * false.
 */
package lib.core.base.kit.common.util.tools;

import android.os.Environment;

/**
 * External storage state.
 */
public class SdCardUtil {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
