/*
 * Calls page-engine modules by name against a fresh WXSDKInstance whose context is a
 * LazadaWebActivity opened on the weex route, then checks each module's effect. Calls go through
 * WXModuleManager with plain arguments, or through WXBridgeManager with a JSON array. The effects
 * checked are a started intent, a changed bundle URL, a toolbar title, a posted EventBus event, a
 * picker's answer, a tracking hit and a share chooser. Modules that answer through a JSCallback
 * write into the one-slot answer array, so a test reads answer[0] only after the call and any
 * looper work it needs. One test starts a plugin page through QAP to check that the web
 * container's setup leaves the plugin container's navigator in place.
 */
package com.zalnotra.android.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.stack.QAPActivity;
import com.taobao.qui.component.CoPageContainer;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The page-engine modules of a page-engine page, each called by the name the web container's start registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEngineModulesTest {

    private LazadaWebActivity activity;
    private WXSDKInstance page;
    /**
     * Holds only the latest value passed to the callback. JUnit builds a new test instance for
     * each test method, so no answer carries over between tests.
     */
    private final Object[] answer = new Object[1];
    /**
     * Both invoke and invokeAndKeepAlive store their data the same way, so a module may answer
     * through either one.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answer[0] = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answer[0] = data;
        }
    };

    @Before
    public void openPage() {
        activity = WebTestSupport.open("_lzd_weex_", "https://pages.lazada.sg/wow/a?wh_weex=true");
        // The instance is built on the activity, so a module that needs a context from its
        // instance gets this LazadaWebActivity.
        page = new WXSDKInstance(activity);
    }

    private Object call(String module, String method, Object... args) {
        // The arguments go in as a list in the order given, so each test passes them in the order
        // the module method takes them, callbacks included.
        return WXModuleManager.callModuleMethod(page.getInstanceId(), module, method, Arrays.asList(args));
    }

    /**
     * The app's host registered "navigator" and "location" at the start, and the web container's start leaves them: a
     * page of the web container navigates through them (the engine's own navigation for a page that is no plugin's).
     */
    @Test
    public void navigatorAndLocationOfTheHostServeTheWebContainersPage() {
        // In the bridge form, the arguments are a JSON array of strings, and the first is the
        // options object serialized as a string. The pushed URL's __original_url__ parameter is
        // then read back from the started intent's data.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "navigator", "push",
                JSONArray.parseArray("[\"{\\\"url\\\":\\\"http://native.m.zalnotra.com/_lzd_h5_?__original_url__=x\\\"}\",\"1\"]"));
        assertEquals("x", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("__original_url__"));
        // location.replace is expected to point the same instance at the new address, which shows
        // in getBundleUrl.
        call("location", "replace", "https://pages.lazada.sg/wow/b?wh_weex=true");
        assertEquals("https://pages.lazada.sg/wow/b?wh_weex=true", page.getBundleUrl());
    }

    /** A plugin page opened after the web container started still has the plugin container's navigator. */
    @Test
    public void pluginPageKeepsItsNavigatorOnceTheWebContainerStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAPAppPageIntent start = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        start.setPageValue("qap:///index.js");
        QAP.getInstance().startPage(app, start);
        // startPage only records an intent on the application, so the plugin activity is built
        // from that recorded intent to make the page actually render.
        QAPActivity plugin = Robolectric.buildActivity(QAPActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WXSDKInstance pluginPage = null;
        // Polls up to 50 times, 20 ms apart, which is about a second. Each round drains the main
        // looper and scans every live instance for a QAPWXSDKInstance whose context is this plugin
        // activity. The loop stops once one is found.
        for (int i = 0; i < 50 && pluginPage == null; i++) { // the page renders off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (WXSDKInstance wx : WXSDKManager.getInstance().getAllInstances()) {
                // A non-matching instance keeps the earlier value, so the last match in the scan
                // wins.
                pluginPage = wx instanceof QAPWXSDKInstance && wx.getContext() == plugin ? wx : pluginPage;
            }
        }
        WXBridgeManager.getInstance().callModuleMethod(pluginPage.getInstanceId(), "navigator", "setNavBarTitle",
                JSONArray.parseArray("[\"{\\\"title\\\":\\\"Orders\\\"}\",\"7\"]"));
        // The title reaches the title bar through main-looper work, which is drained before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Orders", ((CoPageContainer) plugin.findViewById(com.sc.lazada.R.id.page_container))
                .getTitleBar().getTitle().toString());
    }

    @Test
    public void navigationBarSetsTheTitle() {
        // The options go as a JSON string, and the same callback fills both callback arguments, so
        // whichever one the module calls lands in answer.
        call("navigationBar", "setTitle", "{\"title\":\"Deals\"}", callback, callback);
        assertEquals("Deals", ((LazadaWeexFragment) WebTestSupport.page(activity)).getView()
                .<androidx.appcompat.widget.Toolbar>findViewById(R.id.tool_bar).getTitle().toString());
    }

    @Test
    public void eventBusPostsTheMessage() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // The assertions run after unregister, so the event has to be delivered during send
        // itself, on this thread.
        call("eventBus", "send", "orderPaid", "{\"id\":1}");
        EventBus.getDefault().unregister(subscriber);
        assertEquals("orderPaid", subscriber.got.context);
        assertEquals("{\"id\":1}", subscriber.got.message);
    }

    @Test
    public void pickerAnswersThePickedItem() {
        // The options carry the item list and an index. Because the positive button is clicked
        // without changing the choice, index 1 of ["Red", "Blue"] is expected to come back as
        // "Blue".
        call("lapicker", "pick", new com.alibaba.fastjson.JSONObject().fluentPut("items", Arrays.asList("Red", "Blue"))
                .fluentPut("index", 1), callback);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The callback's answer arrives only once WebTestSupport.idle has run pending work, so
        // answer[0] is read after it.
        WebTestSupport.idle(0);
        // The answer is a map holding result "success" and a data map whose value is the picked
        // item.
        Map<?, ?> result = (Map<?, ?>) answer[0];
        assertEquals("success", result.get("result"));
        assertEquals("Blue", ((Map<?, ?>) result.get("data")).get("value"));
    }

    @Test
    public void appModuleGivesTheScreenSize() {
        call("LazAppModule", "getScreenSize", callback);
        // Only the type is checked, since the width itself comes from the emulated display.
        assertTrue(((Map<?, ?>) answer[0]).get("screenWidth") instanceof Integer);
    }

    /** A browser on the device that opens https://www.example.com/. */
    private void installBrowser() {
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.com/")), browser);
    }

    @Test
    public void systemBrowserOpensTheUrlOutsideTheApp() {
        installBrowser();
        call("msweexJSServices", "openSystemBrowser", "{\"url\":\"https://www.example.com/\"}", callback);
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A page may leave out the callback: the browser still opens and the call does not fail. */
    @Test
    public void systemBrowserOpensWithoutACallback() {
        installBrowser();
        call("msweexJSServices", "openSystemBrowser", "{\"url\":\"https://www.example.com/\"}");
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A failed call shows only in the "weex" log tag, so no entry there may start with this
        // method's failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("weex")) {
            assertFalse(item.msg, item.msg.startsWith("call msweexJSServices.openSystemBrowser failed"));
        }
    }

    @Test
    public void userTrackSendsTheClick() {
        // The commit takes the event type, the page name, an argument and extra params. The third
        // value is expected as _field_arg1, and the extra pos of 2 is expected as the string "2".
        call("userTrack", "commit", "click", "Page_Deals", "banner", new com.alibaba.fastjson.JSONObject().fluentPut("pos", 2));
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        // The last recorded hit is the one checked, since the tracker's list may already hold
        // earlier hits.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("banner", hit.get("_field_arg1"));
        assertEquals("2", hit.get("pos"));
    }

    @Test
    public void shareOpensTheShareSheet() {
        call("LAWXShareModule", "share", new com.alibaba.fastjson.JSONObject().fluentPut("url", "https://pages.lazada.sg/p"), callback);
        // This module answers with a plain "success" string rather than a result map.
        assertEquals("success", answer[0]);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, so the send intent sits in its EXTRA_INTENT extra.
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /** A native subscriber of the page's messages. */
    public static class Subscriber {
        /**
         * Keeps the latest event. EventBus of this package delivers to public methods named
         * onEvent by their parameter type.
         */
        MessageEvent got;

        public void onEvent(MessageEvent event) {
            got = event;
        }
    }
}
