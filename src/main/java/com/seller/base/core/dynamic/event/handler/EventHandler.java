package com.seller.base.core.dynamic.event.handler;

import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;

import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

/**
 * Base of the older template event handlers, which take the event and runtime context under
 * their older names: the engine's calls are handed to handleEvent(b_2, Object[], x) and
 * prepareBindEventWithArgs(Object[], x).
 */
public abstract class EventHandler extends AbsDXEventHandler {

    @Override
    public void handleEvent(d.x.h.h0.x0.k.b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
        handleEvent((b_2) event, args, context(runtimeContext));
    }

    /**
     * Does nothing by default; a subclass overrides only the overloads it needs.
     */
    public void handleEvent(b_2 event, Object[] args, x runtimeContext) {
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        prepareBindEventWithArgs(args, context(runtimeContext));
    }

    public void prepareBindEventWithArgs(Object[] args, x runtimeContext) {
    }

    private static x context(DXRuntimeContext c) {
        // An x is used as it is; any other context gets a new x built from its parts on each call.
        return c instanceof x ? (x) c : new x(c.e(), c.u(), c.getRootView(), c.getData(), c.I());
    }
}
