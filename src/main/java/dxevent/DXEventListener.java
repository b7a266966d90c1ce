package dxevent;

import android.util.Log;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.Arrays;

/**
 * Told of template events no handler is registered for; they are logged and dropped.
 */
public class DXEventListener {

    private static final String TAG = "DXEventListener";

    /**
     * Subclasses can act on such events; this one only logs them.
     */
    public void onUnhandledEvent(long eventId, Object[] args, DXRuntimeContext runtimeContext) {
        // Arrays.toString prints "null" for null args.
        Log.w(TAG, "no handler for event " + eventId + " " + Arrays.toString(args));
    }
}
