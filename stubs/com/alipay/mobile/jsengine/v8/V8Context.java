// Stand-in for the mini-app JS engine (outside code): a separate script context of a runtime, by handle.
package com.alipay.mobile.jsengine.v8;

import java.util.concurrent.atomic.AtomicLong;

public class V8Context {
    private static final AtomicLong sHandles = new AtomicLong();

    private final V8 runtime;
    private final String name;
    private final long handle = sHandles.incrementAndGet();
    private boolean entered;

    public V8Context(V8 runtime, V8Object global, String name) {
        this.runtime = runtime;
        this.name = name;
    }

    public void enter() {
        entered = true;
    }

    public void release() {
        entered = false;
    }

    public long getContextHandle() {
        return handle;
    }
}
