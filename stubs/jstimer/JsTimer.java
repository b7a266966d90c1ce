// Stand-in for the mini-app JS engine's timers (outside code): a script's setTimeout/setInterval on the worker's
// thread. No script runs here, so no timer is ever set; pause, resume and destroy keep its state.
package jstimer;

import android.os.Handler;

import com.alipay.mobile.jsengine.v8.V8;

public class JsTimer {
    private final Handler handler;
    private final String name;
    private boolean paused;

    public JsTimer(V8 runtime, String name, Handler handler) {
        this.name = name;
        this.handler = handler;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
