package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import c.w.i.g0.e_2;
import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

@RunWith(RobolectricTestRunner.class)
public class DXEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void handlerRegisteredByNameAnswersAndTemplateShowsData() throws Exception {
        o0_2 engine = new o0_2(new DXEngineConfig.b_2("lazada_seller").x(2).r());
        final StringBuilder answer = new StringBuilder();
        engine.getEngine().registerEventHandler("openUrl", new e_2() {
            @Override
            public void handleEvent(b_2 event, Object[] args, x runtimeContext) {
                answer.append(((JSONObject) args[0]).optString("url")).append('@').append(runtimeContext.d() == context);
            }
        });
        Object[] args = {new JSONObject("{\"url\":\"lazada://order/list\"}")};
        assertTrue(engine.getEngine().postEvent("openUrl", args, context, null, null));
        assertEquals("lazada://order/list@true", answer.toString());
        assertFalse(engine.getEngine().postEvent("notRegistered", args, context, null, null));

        DXTemplateItem item = new DXTemplateItem();
        item.a = "lazada_order_list_item";
        item.b = 8;
        assertEquals(item, engine.f(item));
        c.w.i.g0.t0.f.e_2 template = new c.w.i.g0.t0.f.e_2();
        template.a = item.a;
        template.b = item.b;
        DXRootView view = engine.a(context, null, engine.a(template)).a;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNumber", "1024");
        assertFalse(engine.a(view, data).b());
        assertEquals("orderNumber: 1024\n", view.getText().toString());
    }
}
