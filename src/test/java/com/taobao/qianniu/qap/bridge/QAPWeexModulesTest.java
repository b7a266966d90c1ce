/*
 * Exercises the QAP Weex container from the host app. openPage starts a page by URI and
 * openPageByUrl starts one through the navigator service, and both build the hosting activity from
 * the started intent. pageInstance then polls WXSDKManager for the QAPWXSDKInstance bound to that
 * activity. The tests create components, call the "qap", "navigator" and "actionSheet" modules
 * through WXBridgeManager, and capture callback answers by id with a JSReceiver.
 */
package com.taobao.qianniu.qap.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.bridge.we.component.ActionSheetPickerDialog;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.stack.QAPActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QAPWeexModulesTest {

    /**
     * Set by each open helper and read by pageInstance to pick the instance whose context is this
     * activity, so an instance from a page opened earlier is skipped.
     */
    private android.app.Activity activity;

    private QAPWXSDKInstance openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAP.b(app);
        QAPAppPageIntent page = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        page.setPageValue("qap:///index.js");
        // startPage only starts an activity, and the next line builds that activity from the
        // started intent so the page actually renders.
        QAP.getInstance().startPage(app, page);
        activity = Robolectric.buildActivity(QAPActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return pageInstance();
    }

    /** A JS page opened by url through the app's navigator, hosted by the app's page screen. */
    private QAPWXSDKInstance openPageByUrl(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class).navigate(app, url);
        Intent started = null;
        // Up to 100 rounds of 20 ms, idling each time, until the navigator starts an activity.
        // started stays null and the next line throws if it never does.
        for (int i = 0; i < 100 && started == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        // Only the extras are carried over, into an explicit intent for QAPCustomActivity, so that
        // class hosts the page whatever component the navigator named.
        activity = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(started.getExtras())).setup().get();
        return pageInstance();
    }

    private QAPWXSDKInstance pageInstance() throws Exception {
        // Rendering is asynchronous, so it polls for about 1 s and needs a root view before
        // returning. It returns null when no instance matches.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (WXSDKInstance wx : WXSDKManager.getInstance().getAllInstances()) {
                if (wx instanceof QAPWXSDKInstance && wx.getRootView() != null && wx.getContext() == activity) {
                    return (QAPWXSDKInstance) wx;
                }
            }
        }
        return null;
    }

    @Test
    public void chartComponentShowsTheDataItIsGiven() throws Exception {
        QAPWXSDKInstance instance = openPage();
        WXComponent chart = instance.createComponent("linechart", "c1", null, null);
        // setData takes one JSON string that holds one data set with two points.
        instance.callComponentMethod("c1", "setData", java.util.Collections.singletonList(
                "{\"dataSets\":[{\"label\":\"gmv\",\"entries\":[{\"x\":0,\"y\":1},{\"x\":1,\"y\":3}]}]}"));
        assertEquals(2, ((LineChart) chart.getHostView()).getData().getEntryCount());
    }

    @Test
    public void webComponentHostsAPageWebView() throws Exception {
        WXComponent web = openPage().createComponent("web", "w1", null, null);
        // The web component wraps its web view in a container, and the web view is child 0.
        assertTrue(((android.view.ViewGroup) web.getHostView()).getChildAt(0) instanceof com.taobao.qianniu.qap.container.h5.IQAPWebView);
    }

    @Test
    public void pageModulesReachThePluginsAndAnswerTheirCallbacks() throws Exception {
        QAPWXSDKInstance instance = openPage();
        final Map<String, Object> answers = new HashMap<>();
        // Each callback's data is stored under its callback id, so the asserts below read answers
        // by the id passed in the call.
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
                answers.put(callbackId, data);
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, Map<String, Object> data) {
            }
        });

        // callSync takes the plugin name, the method and a JSON params string, and it returns the
        // result directly instead of through a callback.
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "qap", "callSync",
                JSONArray.parseArray("[\"LocalStorage\",\"setItemSync\",\"{\\\"key\\\":\\\"a\\\",\\\"value\\\":\\\"b\\\"}\"]"));
        // Reading key "a" returns the value stored by the call above.
        Object value = WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "qap", "callSync",
                JSONArray.parseArray("[\"LocalStorage\",\"getItemSync\",\"{\\\"key\\\":\\\"a\\\"}\"]"));
        assertEquals("b", ((JSONObject) value).get("data"));

        // Params come first and callback id "7" follows it.
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "navigator", "setNavBarTitle",
                JSONArray.parseArray("[\"{\\\"title\\\":\\\"Orders\\\"}\",\"7\"]"));
        // The answer and the title change are posted to the main looper and appear only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QAP_SUCCESS", ((JSONObject) answers.get("7")).get("status"));
        assertEquals("Orders", ((com.taobao.qui.component.CoPageContainer) activity.findViewById(com.sc.lazada.R.id.page_container))
                .getTitleBar().getTitle().toString());

        // an async call's answer goes to the page's callback ids
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText("TRACK-88412");
        // The arguments are the plugin, the method, the params and three ids, and the success data
        // arrives under the first id, "8".
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "qap", "call",
                JSONArray.parseArray("[\"ClipBoardPlugin\",\"getString\",\"{}\",\"8\",\"9\",\"10\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TRACK-88412", ((JSONObject) answers.get("8")).get("data"));

        // a page opened by url with a query gets the query's values as its page params
        instance = openPageByUrl("qap:///debug/stock.js?sku=KT-204");
        // The page's query "sku=KT-204" is read back by key through EnvPlugin.
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "qap", "call",
                JSONArray.parseArray("[\"EnvPlugin\",\"getPageParam\",\"{\\\"key\\\":\\\"sku\\\"}\",\"11\",\"12\",\"\"]"));
        // The loop stops once either id "11" or "12" is answered. The value under "12" goes into
        // the failure message.
        for (int i = 0; i < 100 && !answers.containsKey("11") && !answers.containsKey("12"); i++) { // answered off the UI thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.valueOf(answers.get("12")), "KT-204", ((JSONObject) answers.get("11")).get("data"));
    }

    @Test
    public void actionSheetWithoutCancelIndexListsEveryOption() throws Exception {
        QAPWXSDKInstance instance = openPage();
        // The options are given without a cancel index, and the last three arguments are callback
        // ids.
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "actionSheet", "show",
                JSONArray.parseArray("[\"{\\\"options\\\":[\\\"Ship\\\",\\\"Print\\\"]}\",\"1\",\"2\",\"3\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        ActionSheetPickerDialog dialog = (ActionSheetPickerDialog) ShadowDialog.getLatestDialog();
        // Both options are listed, and neither is dropped as a cancel entry.
        assertEquals(java.util.Arrays.asList("Ship", "Print"), dialog.options);
    }
}
