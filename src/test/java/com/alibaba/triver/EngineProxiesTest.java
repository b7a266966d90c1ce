/*
 * Robolectric tests of two proxies set up at app start. RVLogger errors should reach the Android
 * log under the module name prefixed with "Triver.", and IFollowProxy.doFollow should reach the
 * gateway. The gateway reads answers from a temporary folder named by a system property. tearDown
 * clears that property so later tests don't read this folder.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.taobao.windmill.bundle.MiniAppRun;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import mtopsdk.mtop.intf.Gateway;

/**
 * The proxies the app sets on the mini-app engine at its start: the engine's log lines go out under the engine's
 * module name, and following a mini app goes through the gateway's favourite API.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineProxiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void engineErrorsAreLoggedUnderTheEnginesModule() {
        RVLogger.e("Page", "page script failed", null);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // ShadowLog keeps every logged line. The check passes if any one of them is an error
            // with tag Triver.Page and exactly this message.
            found |= item.type == Log.ERROR && "Triver.Page".equals(item.tag) && "page script failed".equals(item.msg);
        }
        assertTrue(found);
    }

    @Test
    public void followingAnAppAsksTheGateway() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The file is named after the API with .json appended. Its data.result of true is what the
        // listener should receive as followed.
        MiniAppRun.write(new File(folder.getRoot(), "mtop.taobao.miniapp.user.add.favorite.json"), "{\"data\":{\"result\":true}}");
        // A one-slot array lets the anonymous listener hand its outcome to the test. A failure
        // stores the error code instead, so the assertion reports it.
        final Object[] answer = new Object[1];
        RVProxy.get(IFollowProxy.class).doFollow("3000001", null, new IFollowProxy.IFollowListener() {
            @Override
            public void onSuccess(Boolean followed) {
                answer[0] = followed;
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                answer[0] = errorCode;
            }
        });
        // The answer arrives asynchronously. The loop calls MiniAppRun.idle(1) up to 50 times and
        // stops as soon as an answer is set.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            MiniAppRun.idle(1);
        }
        assertEquals(Boolean.TRUE, answer[0]);
    }
}
