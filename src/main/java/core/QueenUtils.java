package core;

import android.opengl.GLES20;
import android.util.Log;

import com.taobao.android.libqueen.QueenEngine;

/**
 * Checks and GL helpers of the beauty engine.
 */
public class QueenUtils {
    private static final String TAG = "QueenUtils";

    /**
     * The engine renders on one thread; a call from another one is reported.
     */
    public static void checkEngine(QueenEngine engine) {
        long current = Thread.currentThread().getId();
        // -1 means no render thread is recorded yet, so any thread passes. A mismatch only logs
        // and never throws.
        if (engine.renderThreadId != -1 && engine.renderThreadId != current) {
            Log.w(TAG, "engine used on thread " + current + ", renders on " + engine.renderThreadId);
        }
    }

    public static void deleteTexture(int textureId) {
        // GL calls need the texture's context current on this thread.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
