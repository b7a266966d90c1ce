package com.alibaba.triver.cannal_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.cannal_engine.canvas.FcanvasWeexComponent;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.engine.WidgetRootView;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.windmill.core.env.WindmillEnv;
import widgeterror.WidgetError;

import static com.taobao.windmill.bundle.MiniAppRun.write;

/**
 * The widget runtime as the app registers it: the canvas component by its page-engine name, and a
 * widget app whose info the gateway answers, rendered through the widget renderer into its host's
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void canvasComponentByItsNameMakesItsCanvasAndSendsTouches() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> events = new ArrayList<>();
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, Map<String, Object> data) {
                events.add(ref + " " + type + (data == null ? "" : " " + data.get("touches")));
            }
        });
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("id", "chart");
        attrs.put("width", "300");
        attrs.put("height", "150");

        WXComponent component = instance.createComponent(WindmillEnv.CANVAS, "c1", null, attrs);

        FcanvasWeexComponent canvas = (FcanvasWeexComponent) component;
        assertEquals("Widget_" + instance.getInstanceId() + "_chart", canvas.mCanvasInstance.getCanvasId());
        assertSame(canvas.mCanvasInstance.getCanvasView(), ((FrameLayout) canvas.getHostView()).getChildAt(0));
        assertEquals("[c1 ready]", events.toString());
        long now = SystemClock.uptimeMillis();
        canvas.getHostView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("c1 touchstart [{"));
    }
}
