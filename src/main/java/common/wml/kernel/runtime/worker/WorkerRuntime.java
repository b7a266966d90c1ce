package common.wml.kernel.runtime.worker;

import com.taobao.windmill.rt.worker.AppWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The worker side of a mini app: the scripts it was given (framework, DSL, module API, app and
 * plugins, in load order) and the messages posted to it. The JS engine that would run them is not
 * part of this build, so they are kept for the app to read.
 */
public class WorkerRuntime implements AppWorker {

    /** One script the worker was given: its name and code. */
    public static class Script {
        public final String name;
        public final String code;

        Script(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Single adds are thread-safe, but iterating these lists needs a lock on the list.
     */
    public final List<Script> scripts = Collections.synchronizedList(new ArrayList<Script>());
    public final List<Object> messages = Collections.synchronizedList(new ArrayList<>());
    public WorkerStateListener stateListener;
    public volatile boolean terminated;

    public void loadScript(String name, String code) {
        // Null code is skipped. After terminate nothing new is kept, but scripts already kept
        // stay.
        if (!terminated && code != null) {
            scripts.add(new Script(name, code));
        }
    }

    public void postMessage(Object message) {
        if (!terminated) {
            // Messages that arrive after terminate are dropped.
            messages.add(message);
        }
    }

    public void setStateListener(WorkerStateListener listener) {
        stateListener = listener;
    }

    public void terminate() {
        // Set before the listener runs, so the listener sees a terminated worker; a second call
        // notifies again.
        terminated = true;
        if (stateListener != null) {
            stateListener.onWorkerStateChanged("terminated");
        }
    }
}
