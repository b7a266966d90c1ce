/*
 * Opens a mini app in a temporary folder and checks what the container's start wires up. A message
 * posted to a page's client id reaches that page's onMessage, and one with no target reaches the
 * app's worker. The page-view events go to the user-track tracker. A page reads and removes
 * prefetched data. The voice-over module answers by name, and two image components are created by
 * name. A plugin failure is mapped to a page status.
 */
package com.taobao.windmill.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVResult;
import android.widget.ImageView;

import com.alibaba.aliweex.adapter.component.WXBlueImageView;
import com.alibaba.android.prefetchx.core.data.DataStorage;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.windmill.bundle.MiniAppRun;
import com.taobao.windmill.bundle.WMLActivity;
import com.ut.mini.UTAnalytics;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.rt.web.module.invoke.WVFailCallback;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

import common.windmill.runtime.bridge.callback.CallbackPromise;
import lib.windmill.core.env.WindmillEnv;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.Gateway;

/**
 * What the container's start registers besides the bridges: a page's channel to its app ("windmill": a message
 * posted to a page's id reaches that page's onMessage), the prefetch plugin (a page reads and drops its prefetched
 * data), the page-engine module and components by their names, and the user-track service the app's start
 * registers (the mini app's screen is tracked under its page name).
 */
@RunWith(RobolectricTestRunner.class)
public class PageChannelAndEngineModulesTest {
    /**
     * Gives each test a fresh root folder to hold the mini app that MiniAppRun opens.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clears the gateway directory property after each test so a value set during one run doesn't
     * reach the next.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void aMessagePostedToAPageReachesItsOnMessage() throws Exception {
        // open() returns the mini app's activity (the tracking test uses it), so it must run
        // before any call through the run.
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // The returned array is filled only when a message arrives, which is why it is read after
        // posting and idling.
        String[] heard = run.call(WindmillEnv.CHANNEL, "onMessage", "{}");
        // The root web view's client id is the address a page message is posted to.
        String clientId = ((WMLUCWebView) run.page().rootWebView).getClientId();
        run.call(WindmillEnv.CHANNEL, "postMessage", "{\"target\":\"" + clientId + "\",\"text\":\"hello page\"}");
        MiniAppRun.idle(5);
        assertTrue(String.valueOf(heard[0]), String.valueOf(heard[0]).contains("hello page"));
        // with no target it reaches the app's worker
        run.call(WindmillEnv.CHANNEL, "postMessage", "{\"text\":\"hello app\"}");
        // A postMessage with no target lands in the app worker's message list rather than in any
        // page's onMessage.
        assertTrue(((WVAppInstance) run.activity.getRuntimeInstance()).worker.messages.toString().contains("hello app"));
    }

    @Test
    public void theAppsScreenIsTrackedByTheUserTrackService() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();
        // Each event string is built as kind, activity and value, for example "name <activity>
        // Page_MiniApp" and "url <activity> pages/index/index.html".
        java.util.List<String> events = UTAnalytics.getInstance().getDefaultTracker().pageEvents;
        assertTrue(events.contains("name " + activity + " Page_MiniApp"));
        assertTrue(events.contains("url " + activity + " pages/index/index.html"));
    }

    @Test
    public void aPageReadsAndDropsItsPrefetchedData() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // Data saved under a key can be read back by a page that passes that same key as the raw
        // params, not as JSON.
        DataStorage.getInstance().save("shop/home", "{\"items\":3}");
        String[] read = run.call(WindmillEnv.PREFETCH_PLUGIN, "getResult", "shop/home");
        assertEquals("{\"items\":3}", read[0]);
        run.call(WindmillEnv.PREFETCH_PLUGIN, "removeResult", "shop/home");
        String[] again = run.call(WindmillEnv.PREFETCH_PLUGIN, "getResult", "shop/home");
        // After removeResult the read fails, and the failure string begins with
        // DataStorage.NO_DATA followed by "|".
        assertTrue(String.valueOf(again[1]), String.valueOf(again[1]).startsWith(DataStorage.NO_DATA + "|"));
    }

    @Test
    public void pageEngineModuleAndComponentsAnswerByName() {
        WindmillEnv.getInstance().init(RuntimeEnvironment.getApplication(), null);
        final Object[] answer = new Object[1];
        // invokeAndKeepAlive forwards to invoke, so the answer lands in answer[0] whichever one
        // the module uses.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object result) {
                answer[0] = result;
            }

            @Override
            public void invokeAndKeepAlive(Object result) {
                invoke(result);
            }
        };
        Map<String, String> read = new HashMap<>();
        read.put("value", "Order shipped");
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The instance gets a render container before the module call and before components are
        // created through it.
        instance.setRenderContainer(new RenderContainer(RuntimeEnvironment.getApplication()));
        // The argument list holds the options map first and the callback second, matching how the
        // module method is called by name.
        WXModuleManager.callModuleMethod(instance.getInstanceId(), WindmillEnv.VOICE_OVER_MODULE, "read", Arrays.asList(read, callback));
        // The module answers through the callback with a map whose errorDesc gives the
        // voice-status message.
        assertEquals("please check the voice status", ((Map<?, ?>) answer[0]).get("errorDesc"));

        // Components are created from their registered type name with an attribute map; topHeight
        // 20 yields a WXBlueImageView host view.
        WXComponent blur = instance.createComponent(WindmillEnv.BLUE_IMAGE, "b1", null, Collections.<String, Object>singletonMap("topHeight", 20));
        assertTrue(blur.getHostView() instanceof WXBlueImageView);
        WXComponent gif = instance.createComponent(WindmillEnv.GIF_IMAGE, "g1", null, Collections.<String, Object>singletonMap("resize", "cover"));
        assertNotNull(gif);
        // For a resize value of "cover", the image's host view is expected to use FIT_CENTER.
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) gif.getHostView()).getScaleType());
    }

    @Test
    public void aContainerPluginsPermissionFailureReachesThePageAsNoPermission() {
        final List<Map<String, Object>> failures = new ArrayList<>();
        // resolve ignores its result, so only rejections are collected, in the order the failures
        // are reported.
        CallbackPromise promise = new CallbackPromise() {
            @Override
            public void resolve(Map<String, Object> result) {
            }

            @Override
            public void reject(Map<String, Object> result) {
                failures.add(result);
            }
        };
        // The two results map in order: the no-permission result becomes NO_PERMISSION and the
        // closed result becomes USER_DENIED.
        new WVFailCallback(promise).fail(WVResult.RET_NO_PERMISSION.toJsonString());
        new WVFailCallback(promise).fail(WVResult.RET_CLOSED.toJsonString());
        assertEquals("NO_PERMISSION", failures.get(0).get("status"));
        assertEquals("USER_DENIED", failures.get(1).get("status"));
    }
}
