// Stand-in for the maker's native template engine (outside code; the event handler base under the name the
// older handlers use, taking its own event and runtime-context classes).
package c.w.i.g0;

import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class e_2 extends AbsDXEventHandler {

    @Override
    public final void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        prepareBindEventWithArgs(args, (x) runtimeContext);
    }

    @Override
    public final void handleEvent(d.x.h.h0.x0.k.b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
        handleEvent((c.w.i.g0.o0.j.b_2) event, args, (x) runtimeContext);
    }

    public void prepareBindEventWithArgs(Object[] args, x runtimeContext) {
    }

    public void handleEvent(c.w.i.g0.o0.j.b_2 event, Object[] args, x runtimeContext) {
    }
}
