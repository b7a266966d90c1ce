// Stand-in for the maker's native template engine (outside code; the engine under the name the older views
// use, with its calls under their short names).
package c.w.i.g0;

import android.content.Context;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import c.w.i.g0.t0.f.e_2;

public class g0 extends DinamicXEngine {

    public g0(DXEngineConfig config) {
        super(config);
    }

    /** The template as this engine has it, or null. */
    public e_2 a(e_2 item) {
        DXTemplateItem known = fetchTemplate(item);
        if (known == null) {
            return null;
        }
        if (known instanceof e_2) {
            return (e_2) known;
        }
        e_2 copy = new e_2();
        copy.a = known.a;
        copy.b = known.b;
        copy.c = known.c;
        return copy;
    }

    /** Makes a view for the template; result a is the DXRootView. */
    public w<DXRootView> a(Context context, e_2 item) {
        return new w<>(createView(context, null, item));
    }

    /** Prepares the data of a row before its view is made; nothing is cached here. */
    public void a(Context context, e_2 item, Object data, int position, Object options) {
    }

    public w<DXRootView> a(DXRootView rootView, Object data) {
        DXError error = renderTemplate(rootView, data);
        return new w<>(rootView, error);
    }
}
