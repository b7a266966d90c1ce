// Stand-in for the maker's native template engine (outside code; the engine router under the name the list
// screens use): p registers an event handler, q a listener, f looks a template up, e makes
// templates available.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.List;

public class o0_2 extends c.w.i.g0.h0 {

    public o0_2(DXEngineConfig config) {
        super(config);
    }

    public boolean p(long eventId, AbsDXEventHandler handler) {
        return engine.registerEventHandler(eventId, handler);
    }

    public void q(IDXNotificationListener listener) {
        engine.registerNotificationListener(listener);
    }

    public DXTemplateItem f(DXTemplateItem item) {
        return engine.fetchTemplate(item);
    }

    public void e(List<DXTemplateItem> items) {
        engine.downLoadTemplates(items);
    }
}
