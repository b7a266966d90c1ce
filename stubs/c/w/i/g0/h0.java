// Stand-in for the maker's native template engine (outside code; the engine router the views hold): hands
// template lookups, view making and rendering to its engine.
package c.w.i.g0;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;

import java.util.List;

import c.w.i.g0.t0.f.e_2;

public class h0 {
    protected final g0 engine;

    public h0(DXEngineConfig config) {
        this.engine = new g0(config);
    }

    public g0 getEngine() {
        return engine;
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        engine.registerNotificationListener(listener);
    }

    public e_2 a(e_2 item) {
        return engine.a(item);
    }

    public void a(List<e_2> items) {
        engine.downLoadTemplates(items);
    }

    public w<DXRootView> a(Context context, ViewGroup parent, e_2 item) {
        return new w<>(engine.createView(context, parent, item));
    }

    public w<DXRootView> a(DXRootView rootView, Object data) {
        DXError error = engine.renderTemplate(rootView, data);
        return new w<>(rootView, error);
    }
}
