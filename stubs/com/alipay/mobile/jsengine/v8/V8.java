// Stand-in for the mini-app JS engine (outside code, a native script engine): no script runs here. A runtime keeps
// the names of the scripts it was given, in order, until it is released.
package com.alipay.mobile.jsengine.v8;

import java.util.ArrayList;
import java.util.List;

public class V8 {
    private static String sFlags = "";
    private final String globalAlias;
    private final List<String> executedScripts = new ArrayList<>();
    private boolean released;

    private V8(String globalAlias) {
        this.globalAlias = globalAlias;
    }

    /** A runtime whose global object is named {@code globalAlias}; the other arguments are the engine's options and host. */
    public static V8 createV8Runtime(String globalAlias, String tempDirectory, Object options, Object host) {
        return new V8(globalAlias);
    }

    public static void setFlags(String flags) {
        sFlags = flags;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    public void executeVoidScript(String script, String scriptName, int type) {
        checkReleased();
        executedScripts.add(scriptName == null ? "" : scriptName);
    }

    public void executeVoidScript(byte[] script, String scriptName, int type) {
        checkReleased();
        executedScripts.add(scriptName == null ? "" : scriptName);
    }

    public Object executeObjectScript(String script) {
        checkReleased();
        executedScripts.add(script);
        return new V8Object(this);
    }

    /** The names of the scripts run so far (the script itself when it has no name). */
    public List<String> getExecutedScripts() {
        return new ArrayList<>(executedScripts);
    }

    public void pumpMessageLoop(boolean idle) {
    }

    public void enableDebugAgent(String url) {
    }

    public void dispatchPluginEvent(int type, String data, int id) {
    }

    public void dispatchFrontendMessage(long contextId, String message) {
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("runtime " + globalAlias + " is released");
        }
    }
}
