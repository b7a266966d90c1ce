// Stand-in for the mini-app JS engine (outside code, a native script engine): no script runs here; a runtime takes
// scripts until it is released.
package com.alipay.mobile.jsengine.v8;

public class V8 {
    private static String sFlags = "";
    private final String globalAlias;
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
    }

    public void executeVoidScript(byte[] script, String scriptName, int type) {
        checkReleased();
    }

    public Object executeObjectScript(String script) {
        checkReleased();
        return new V8Object(this);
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
