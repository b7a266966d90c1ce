// Stand-in for the mini-app JS engine (outside code): an object a script returned.
package com.alipay.mobile.jsengine.v8;

public class V8Object {
    private final V8 runtime;

    public V8Object(V8 runtime) {
        this.runtime = runtime;
    }

    public V8 getRuntime() {
        return runtime;
    }
}
