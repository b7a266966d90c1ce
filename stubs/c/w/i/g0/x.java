// Stand-in for the maker's native template engine (outside code; the runtime context under the name the
// older handlers use): d() is the context, n() the view the event came from.
package c.w.i.g0;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.l0_2;

public class x extends DXRuntimeContext {

    public x(Context context, View nativeView, DXRootView rootView, Object data, l0_2 userContext) {
        super(context, nativeView, rootView, data, userContext);
    }

    public Context d() {
        return e();
    }

    public View n() {
        return u();
    }
}
