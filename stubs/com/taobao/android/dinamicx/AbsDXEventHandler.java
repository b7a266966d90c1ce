// Stand-in for the maker's native template engine (outside code): base of the app's event handlers.
// prepareBindEventWithArgs runs when a template binds the event, handleEvent when it fires.
package com.taobao.android.dinamicx;

import d.x.h.h0.x0.k.b_2;

public abstract class AbsDXEventHandler {

    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }

    public void handleEvent(b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
    }
}
