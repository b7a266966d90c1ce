/*
 * Calls the link module directly by its registered name on a page-engine instance id, with two
 * callbacks that each fill one slot of an answer array. The gateway is pointed at the temporary
 * folder, where a reply file named after the link API holds the canned answer. After polling the
 * main loop, the success answer must contain the app's link and the module's cache must hold it
 * under the app id.
 */
package com.taobao.windmill.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.windmill.bundle.MiniAppRun;

import lib.windmill.core.env.WindmillEnv;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import mtopsdk.mtop.intf.Gateway;

/**
 * A page-engine page asks the link module (registered at the app's start) for a mini app's link by
 * its id; the gateway's answer comes back and is kept for the next ask.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLLinkModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void requestLinkAnswersTheAppsUrl() throws Exception {
        File data = folder.getRoot();
        // Cleared in tearDown, since system properties outlive the test.
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        MiniAppRun.write(new File(data, "mtop.taobao.miniapp.applink.get.json"), "{\"data\":{\"name\":\"Demo\","
                + "\"icon\":\"https://img.example/demo.png\",\"appUrl\":\"http://native.m.shop.example/miniapp?appId=3000001\"}}");
        // Slot 0 takes the success result, slot 1 the failure result.
        final Object[] answer = new Object[2];
        // Both invoke paths store the result, so the test passes whether the module answers once
        // or keeps the callback alive.
        JSCallback ok = new JSCallback() {
            @Override
            public void invoke(Object result) {
                answer[0] = result;
            }

            @Override
            public void invokeAndKeepAlive(Object result) {
                invoke(result);
            }
        };
        JSCallback failed = new JSCallback() {
            @Override
            public void invoke(Object result) {
                answer[1] = result;
            }

            @Override
            public void invokeAndKeepAlive(Object result) {
                invoke(result);
            }
        };
        JSONObject params = new JSONObject();
        params.put("appId", "3000001");
        // The arguments are positional: params, then the success callback, then the failure
        // callback.
        WXModuleManager.callModuleMethod("link-page", WindmillEnv.LINK_MODULE, "requestLink", Arrays.asList(params, ok, failed));
        // Polls up to 50 idle steps until either callback fires.
        for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        // The failure result is the assertion message, so a failed lookup shows why.
        assertTrue(String.valueOf(answer[1]), String.valueOf(answer[0]).contains("appId=3000001"));
        // The cache is keyed by the app id passed in params.
        assertEquals("http://native.m.shop.example/miniapp?appId=3000001", WMLLink.cache.get("3000001").appUrl);
    }
}
