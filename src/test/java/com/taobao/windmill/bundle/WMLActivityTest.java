package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexPageFragment;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

import internal.wml.core.rt.instance.AppInstanceImpl;
import lib.windmill.core.env.WindmillEnv;
import shared.windmill.runtime.impl.weex.app.WeexAppContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import mtopsdk.mtop.intf.Gateway;

/**
 * A mini app opened the way the app opens one (its url through the /mini_app/activity route): its info
 * comes from the gateway, its package from the info's package url, and its first page shows in a
 * web view under the app's title bar; the page's bridge calls reach the app's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches exactly, or null when
     * none does.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensTheAppFromItsUrlAndRunsItsFirstPage() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();

        // The constructor cleared the request list, so the first request is the app info lookup.
        assertEquals("mtop.global.platform.miniapp.appinfo.get", Gateway.requests().get(0).api);
        assertTrue(activity.isAppJsJobFinish());
        WMLPageFragment page = run.page();
        assertEquals("pages/index/index", page.getPageModel().getPageName());
        // This title comes from window.defaultTitle in the app config.
        assertNotNull(findText(page.getView(), "Demo Shop"));
        assertTrue(page.rootWebView instanceof WMLUCWebView);

        // the page calls a container bridge by name; it answers with the app screen's memory storage
        assertNotNull(run.call("MemoryStorage", "setItem", "{\"key\":\"cart\",\"value\":\"2 items\"}")[0]);
        // The stored value is read back directly from the activity's memory storage.
        assertEquals("2 items", activity.getMemoryStorage("cart"));
        // through the web container too, a bridge that answers by its return value answers the page
        assertTrue(run.call("AudioBridge", "canPlayType", "{\"mediaType\":\"audio/mp3\"}")[0].contains("\"data\":\"probably\""));
        // the app's worker calls a bridge that answers by its return value
        AppInstanceImpl app = (AppInstanceImpl) activity.getRuntimeInstance();
        // Worker answers are not returned here. They arrive as "bridgeResult" messages, which
        // answer() reads.
        app.dispatchInvokeBridge("AudioBridge.canPlayType", WeexAppContext.WORKER, "{\"mediaType\":\"audio/mp3\"}");
        assertEquals("probably", answer(app, "AudioBridge.canPlayType").getString("data"));
    }

    @Test
    public void runsAPageEngineAppsPageInThePageEngine() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        // Rewritten before open(), so this config replaces the default one. Its page url is
        // absolute and carries a query.
        MiniAppRun.write(new File(folder.getRoot(), "pkg/app.config.json"), "{\"window\":{\"defaultTitle\":\"Demo Shop\"},"
                + "\"pages\":[{\"pageName\":\"pages/index/index\",\"pageUrl\":\"https://pages.shop.example/index.js?tab=new\"}]}");
        WMLActivity activity = run.open();

        WMLWeexPageFragment page = (WMLWeexPageFragment) activity.getRouter().getCurrentFragment();
        assertNotNull(findText(page.getView(), "Demo Shop"));
        // The absolute page url becomes the bundle url, with its query kept.
        assertTrue(page.mWxSDKInstance.getBundleUrl().endsWith("index.js?tab=new"));
        // The engine's root view must not be the first child of the page's root view.
        assertTrue(page.mRootView.indexOfChild(page.mWxSDKInstance.getRootView()) > 0);
        // The progress line is hidden once the page is up.
        assertEquals(View.GONE, page.mProgressLine.getVisibility());
    }

    /** The answers the page-engine app's worker got, by api. */
    static JSONObject answer(AppInstanceImpl app, String api) {
        // Scans in arrival order and returns the first matching result, so a second answer to the
        // same api is never seen. Returns null when no answer came.
        for (Object message : app.worker.messages) {
            Object data = ((JSONObject) message).get("data");
            if ("bridgeResult".equals(((JSONObject) message).getString("type")) && api.equals(((JSONObject) data).getString("api"))) {
                return ((JSONObject) data).getJSONObject("result");
            }
        }
        return null;
    }

    @Test
    public void aPageEngineAppRunsInItsRuntimeWhichAnswersItsBridgeCalls() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        MiniAppRun.write(new File(folder.getRoot(), "pkg/app.config.json"), "{\"pages\":[{\"pageName\":\"pages/index/index\","
                + "\"pageUrl\":\"pages/index/index.js\"}]}");
        // Here the page url names a package .js file, so the page renders through the runtime's
        // WXAppRenderer.
        MiniAppRun.write(new File(folder.getRoot(), "pkg/pages/index/index.js"), "// the page's code");
        WMLActivity activity = run.open();
        WeexAppContext app = (WeexAppContext) activity.getRuntimeInstance();
        // its package page renders through the runtime; the page's channel reaches the app's worker
        WMLSDKInstance page = ((WXAppRenderer) run.page().renderer).getWXSDKInstance();
        // The page posts on the app channel, and the text must show up among the worker's
        // messages.
        WXModuleManager.callModuleMethod(page.getInstanceId(), WindmillEnv.CHANNEL, "postMessage",
                Collections.singletonList(new HashMap<>(Collections.singletonMap("text", "hello app"))));
        assertTrue(app.worker.messages.toString().contains("hello app"));

        // a container bridge (a web-container plugin on the app's page-less web view) answers success
        app.dispatchInvokeBridge("MemoryStorage.setItem", WeexAppContext.WORKER, "{\"key\":\"cart\",\"value\":\"2 items\"}");
        assertEquals("2 items", activity.getMemoryStorage("cart"));
        assertEquals("SUCCESS", answer(app, "MemoryStorage.setItem").getString("status"));
        // a page-engine module answers through the engine's fail callback; a name nothing has is not supported
        app.dispatchInvokeBridge("wmlLink.requestLink", WeexAppContext.WORKER, "{}");
        // With empty params the module fails with PARAMS_EMPTY, which is answered with status
        // FAILED.
        assertEquals("PARAMS_EMPTY", answer(app, "wmlLink.requestLink").getString("errorCode"));
        assertEquals("FAILED", answer(app, "wmlLink.requestLink").getString("status"));
        // A name that neither a bridge nor a module has answers NOT_SUPPORTED.
        app.dispatchInvokeBridge("Cashier.pay", WeexAppContext.WORKER, "{}");
        assertEquals("NOT_SUPPORTED", answer(app, "Cashier.pay").getString("status"));
    }
}
