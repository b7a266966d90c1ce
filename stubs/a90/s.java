package a90;

import android.util.Log;

/**
 * Stand-in for the media SDK's error reporter (obfuscated name): c logs a caught error under its kind.
 */
public class s {
    private static final String TAG = "MediaError";

    public static void c(int kind, Throwable t) {
        Log.e(TAG, "error kind " + kind, t);
    }
}
