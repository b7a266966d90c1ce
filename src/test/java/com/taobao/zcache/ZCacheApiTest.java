/*
 * Builds a call context naming the ZCacheAPI plugin and its prefetch method, as a page would, and
 * sends it through the web container's bridge with a failure and a success callback. The checks
 * run straight after exCallMethod without idling any loop, so the plugin must answer within the
 * call.
 */
package com.taobao.zcache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZCacheApiTest {

    @Test
    public void prefetchAnswersThroughItsRegisteredName() {
        // the app's start registered the plugin with the web container; a page calls it by that name
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = "ZCacheAPI";
        call.methodName = "prefetch";
        // Params map two package names to 1; only the success status of the answer is checked.
        call.params = "{\"pkgA\":1,\"pkgB\":1}";
        final String[] answer = new String[2];
        WVJsBridge.getInstance().exCallMethod(new WVPluginEntryManager(RuntimeEnvironment.getApplication(), null), call,
                new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answer[1] = result;
                    }
                }, new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answer[0] = result;
                    }
                });
        // Checked immediately: both callbacks must already have run, or not at all, when
        // exCallMethod returns.
        assertNull(answer[1]);
        assertNotNull(answer[0]);
        // The answer text is the message if the success marker is missing.
        assertTrue(answer[0], answer[0].contains("HY_SUCCESS"));
    }
}
