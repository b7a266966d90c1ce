/*
 * Runs under Robolectric. The two canvas tests create the component through a page-engine instance
 * and check its canvas id, its views and the events that reach the bridge's JS receiver. One test
 * checks the image provider's package-folder rule. The two widget tests point the gateway at a
 * temporary folder with gateway(), where a JSON file named after an API answers it. They start the
 * widget with startWidget, which fills the shared host, states and answers fields that the tests
 * check afterwards.
 */
package com.alibaba.triver.cannal_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.windmill.core.env.WindmillEnv;
import imageprovider.CanvasImageProvider;
import widgeterror.WidgetError;
import zcache.core.ZCacheConfig;
import zcache.core.ZCacheManager;

import static com.taobao.windmill.bundle.MiniAppRun.write;

/**
 * The widget runtime as the app registers it: the canvas component by its page-engine name, and a
 * widget app whose info the gateway answers, rendered through the widget renderer into its host's
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Gives each test a fresh folder that is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void canvasComponentByItsNameMakesItsCanvasAndSendsTouches() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> events = new ArrayList<>();
        // The receiver is set on the bridge singleton, so each canvas test installs its own before
        // it creates a component.
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, Map<String, Object> data) {
                // Records entries such as "c1 touchstart [{...}]".
                events.add(ref + " " + type + (data == null ? "" : " " + data.get("touches")));
            }
        });
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("id", "chart");
        attrs.put("width", "300");
        attrs.put("height", "150");

        // Created by the registered canvas name, so the test also checks that the name is
        // registered.
        WXComponent component = instance.createComponent(WindmillEnv.CANVAS, "c1", null, attrs);

        FcanvasWeexComponent canvas = (FcanvasWeexComponent) component;
        // The id is built from the instance id and the "id" attribute. For example, instance "5"
        // gives "Widget_5_chart".
        assertEquals("Widget_" + instance.getInstanceId() + "_chart", canvas.mCanvasInstance.getCanvasId());
        assertSame(canvas.mCanvasInstance.getCanvasView(), ((FrameLayout) canvas.getHostView()).getChildAt(0));
        // Exactly one ready event is sent when the component is created.
        assertEquals("[c1 ready]", events.toString());
        long now = SystemClock.uptimeMillis();
        // A down event at (10,20) must add one touchstart event carrying a touches list.
        canvas.getHostView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("c1 touchstart [{"));
    }

    @Test
    public void canvasLaidOutAgainKeepsItsCanvas() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> events = new ArrayList<>();
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, Map<String, Object> data) {
                events.add(ref + " " + type);
            }
        });
        WXSDKInstance instance = new WXSDKInstance(activity);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("id", "chart");
        attrs.put("width", "300");
        attrs.put("height", "150");
        FcanvasWeexComponent canvas = (FcanvasWeexComponent) instance.createComponent(WindmillEnv.CANVAS, "c1", null, attrs);
        Object first = canvas.mCanvasInstance;

        // A second layout pass must create no new canvas and send no second ready.
        canvas.onFinishLayout();

        assertSame(first, canvas.mCanvasInstance);
        assertEquals("[c1 ready]", events.toString());
    }

    /**
     * Set by gateway(); tests that call it must do so before startWidget.
     */
    private File gateway;
    private FrameLayout host;
    /**
     * Filled by the listeners that startWidget attaches.
     */
    private final List<TRWidgetConstant.WidgetState> states = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    /** Starts the widget app 3000009 in a screen's view, as a host does, and waits for its render's answer. */
    private TRWidgetWrapper startWidget(Bundle params) throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        host = new FrameLayout(activity);
        activity.setContentView(host);
        TRWidgetWrapper wrapper = new TRWidgetWrapper(activity, host, new TRWidgetInstance.StateListener() {
            @Override
            public void onStateChanged(TRWidgetConstant.WidgetState state) {
                states.add(state);
            }
        });
        wrapper.wrapRenderListener(new TRWidgetWrapper.RenderListener() {
            public void onRenderSuccess(View view) {
                answers.add(view);
            }

            public void onRenderError(WidgetError error, Map<String, String> bizExtras) {
                answers.add(error.errorCode + " " + error.errorAction);
            }

            public void onCreateAppContext(App app) {
            }

            public void onJSError(String jsError) {
            }

            public void onDebugConsoleLog(String msg) {
            }

            public void onDebugConsoleError(String msg) {
            }

            public void onWidgetInit(boolean isSuccess) {
            }
        });
        wrapper.initViewHelper();
        wrapper.start("https://m.shop.example/widget?_ariver_appid=3000009", 300, 200, params);
        // Runs main-looper tasks every 20 ms for up to 100 rounds (about 2 s) until the first
        // answer. It returns even with none, and the assertions then see an empty list.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return wrapper;
    }

    private void gateway() throws Exception {
        gateway = tmp.newFolder("gateway");
        // The system property is what points the gateway at the folder.
        System.setProperty(mtopsdk.mtop.intf.Gateway.DIR_PROPERTY, gateway.getPath());
    }

    @Test
    public void canvasLoadsAFileImageOnlyFromItsAppsPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZCacheConfig zcache = new ZCacheConfig();
        zcache.context = context;
        // Sets up the cache with the app context, so the app's package folder sits under
        // filesDir/zcache/<appId>, as the path below assumes.
        ZCacheManager.setup(zcache);
        File pack = new File(new File(context.getFilesDir(), "zcache"), "3000012");
        assertTrue(pack.mkdirs());
        File inPack = new File(pack, "logo.png");
        File elsewhere = new File(context.getCacheDir(), "logo.png");
        for (File picture : new File[]{inPack, elsewhere}) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A real 2x2 PNG, so that decoding succeeds wherever the path is allowed.
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // No App is passed; the provider must find the folder by app id alone.
        CanvasImageProvider images = new CanvasImageProvider(null, "3000012");

        assertNotNull(images.loadImage(inPack.toURI().toString()));
        // The file is the same picture with the same name, so only its location decides the null.
        assertNull(images.loadImage(elsewhere.toURI().toString()));
    }

    @Test
    public void widgetAppRendersThroughTheWidgetRenderIntoItsView() throws Exception {
        File pkg = tmp.newFolder("widget");
        write(new File(pkg, "index.worker.js"), "Page({data: {}});");
        File framework = tmp.newFile("appx-canal.js");
        write(framework, "var canal = {};");
        gateway();
        // The app-info answer gives a packageUrl pointing at the local widget folder.
        write(new File(gateway, "mtop.global.platform.miniapp.appinfo.get.json"), "{\"data\":{\"result\":[{\"appInfoModel\":"
                + "{\"appId\":\"3000009\",\"name\":\"Sales card\",\"version\":\"1.0.0\",\"packageUrl\":\"" + pkg.toURI() + "\"}}]}}");
        Bundle params = new Bundle();
        // The "apifm" option points the widget at the local framework script.
        params.putString("apifm", framework.toURI().toString());

        TRWidgetWrapper wrapper = startWidget(params);

        // The render answer's view is the host itself.
        assertEquals("[" + host + "]", answers.toString());
        assertEquals("[SUCCESS]", states.toString());
        WidgetRootView root = (WidgetRootView) host.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof RenderContainer);
        // Both launch steps must be recorded; the message prints the whole map on failure.
        assertTrue(wrapper.launchMonitorData.toString(), wrapper.launchMonitorData.containsKey("widgetFrameworkLoaded")
                && wrapper.launchMonitorData.containsKey("widgetPageJsLoaded"));
        wrapper.destroy();
    }

    @Test
    public void widgetWhoseInfoCantBeHadFailsWithARetry() throws Exception {
        // An empty gateway folder has no answer for the app-info call.
        gateway();

        startWidget(new Bundle());

        // Expects the error code followed by its suggested action.
        assertEquals("[FAIL_SYS_API_NOT_FOUNDED refresh]", answers.toString());
        assertEquals("[FAILED]", states.toString());
        // A failed render adds nothing to the host.
        assertEquals(0, host.getChildCount());
    }
}
