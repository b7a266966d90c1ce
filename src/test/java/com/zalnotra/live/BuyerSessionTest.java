package com.zalnotra.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.zalnotra.live.common.AnchorLandActivity;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class BuyerSessionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * A seller's sign-in gives the live runtime the buyer session it streams as, which the web
     * container's user plugin, called by name, hands to a live page.
     */
    @Test
    public void sellerLoginGivesLivePagesTheBuyerSession() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.lazada.live.seller.login.json").toPath(),
                ("{\"data\":{\"data\":{\"loginSession\":{\"userId\":\"7077\",\"sid\":\"sid-1\"},"
                        + "\"globalUserDTO\":{\"fullName\":\"Ana Buyer\",\"email\":\"ana@example.com\"}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AnchorLandActivity.class).setup();

        LazLivePushSDKRuntime.getInstance().notifyLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7077", LazLivePushSDKRuntime.getInstance().getBuyUserId());

        final String[] answer = new String[1];
        WVApiPlugin plugin = WVPluginManager.createPlugin("LAWVUserInfo", app, null);
        plugin.execute("getUserInfo", "{}", new WVCallBackContext(null, "t1", "LAWVUserInfo", "getUserInfo",
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answer[0] = result;
                    }
                }, new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answer[0] = result;
                    }
                }));
        JSONObject data = new JSONObject(answer[0]);
        assertEquals("7077", data.getString("userId"));
        assertEquals("Ana Buyer", data.getString("nick"));
    }
}
