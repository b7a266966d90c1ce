// Stand-in for the maker's hybrid web container (outside code): the microphone blow detector. There is no microphone
// sampling here: start/stop only track state; a host may post BLOW_MESSAGE to the handler itself.
package android.taobao.windvane.jsbridge.api;

import android.os.Handler;

public class BlowSensor {
    public static final int BLOW_HANDLER_BLOWING = 4101;
    public static final int BLOW_HANDLER_FAIL = 4102;
    private final Handler mHandler;
    private boolean mRunning;

    public BlowSensor(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }
}
