/*
 * Covers how a seller sign-in sets up the buyer session of the live runtime, and how web-container
 * plugins, called by name, hand that session to live pages. Canned gateway answers are written to
 * a fresh temporary folder, and the requests are cleared after each test. Each scenario first
 * starts the anchor activity, then calls a plugin's execute with a callback context whose success
 * and fail callbacks both record into one slot. The tests vary whether the sign-in answer exists
 * and whether its cookie names a domain.
 */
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
        // The sign-in answer nests the session two "data" levels deep. Its userId "7077" is what
        // the runtime and the plugin are both expected to expose.
        Files.write(new File(folder.getRoot(), "mtop.lazada.live.seller.login.json").toPath(),
                ("{\"data\":{\"data\":{\"loginSession\":{\"userId\":\"7077\",\"sid\":\"sid-1\"},"
                        + "\"globalUserDTO\":{\"fullName\":\"Ana Buyer\",\"email\":\"ana@example.com\"}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // The anchor screen is set up first so that the live runtime exists before notifyLogin is
        // called.
        Robolectric.buildActivity(AnchorLandActivity.class).setup();

        LazLivePushSDKRuntime.getInstance().notifyLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The buyer id is checked only after the looper is idled, since the sign-in request
        // completes through posted work.
        assertEquals("7077", LazLivePushSDKRuntime.getInstance().getBuyUserId());

        final String[] answer = new String[1];
        // Creates the plugin by its registered name, as a page would. The null argument stands
        // where the calling web view would go.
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
        // Both callbacks write the same slot, so success and fail both parse here, and the fields
        // decide the result; the parse throws if neither callback ran.
        JSONObject data = new JSONObject(answer[0]);
        assertEquals("7077", data.getString("userId"));
        assertEquals("Ana Buyer", data.getString("nick"));
    }

    /**
     * The cookie has only a Path and no Domain attribute, which makes it host-only.
     */
    private static final String HOST_ONLY_COOKIE_SESSION =
            "{\"data\":{\"data\":{\"loginSession\":{\"userId\":\"7077\",\"sid\":\"sid-1\",\"cookies\":[\"sid=sid-1; Path=/\"]},"
                    + "\"globalUserDTO\":{\"fullName\":\"Ana Buyer\"}}}}";

    /**
     * Unlike the helper in the other files, this one also sets the directory property with every
     * write, so a test needs no separate step.
     */
    private void serve(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
    }

    /** A live screen opens, then its page calls the named web-container plugin as its script would; the page's answer. */
    private static JSONObject callFromLivePage(String plugin, String action, String params) throws Exception {
        Robolectric.buildActivity(AnchorLandActivity.class).setup();
        final String[] answer = new String[1];
        WVPluginManager.createPlugin(plugin, RuntimeEnvironment.getApplication(), null).execute(action, params,
                new WVCallBackContext(null, "t2", plugin, action, result -> answer[0] = result, result -> answer[0] = result));
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(answer[0]);
    }

    /** A buyer session whose cookie names no domain (a host-only cookie) still reaches a page that switches the buyer. */
    @Test
    public void buyerSwitchWithAHostOnlyCookieAnswersSuccess() throws Exception {
        // A buyer switch sends the presenter choice and then signs the buyer in, so both answers
        // are needed for "success".
        serve("mtop.lazada.live.seller.presenter.choose", "{\"data\":{}}");
        serve("mtop.lazada.live.seller.login", HOST_ONLY_COOKIE_SESSION);
        assertEquals("success", callFromLivePage("LazLiveSDKModule", "buyerChoose", "{\"buyerUserId\":\"7077\"}").getString("result"));
    }

    /** The same session reaches a page that signs the buyer in through the user plugin. */
    @Test
    public void pageSignInWithAHostOnlyCookieGetsTheBuyer() throws Exception {
        serve("mtop.lazada.live.seller.login", HOST_ONLY_COOKIE_SESSION);
        assertEquals("7077", callFromLivePage("LAWVUserInfo", "login", "{}").getString("userId"));
    }

    /** A buyer switch whose buyer sign-in then fails answers the page with fail. */
    @Test
    public void buyerSwitchWhoseSignInFailsAnswersFail() throws Exception {
        serve("mtop.lazada.live.seller.presenter.choose", "{\"data\":{}}");
        // Only the presenter choice is answered. The missing sign-in answer is what makes the
        // switch report "fail".
        assertEquals("fail", callFromLivePage("LazLiveSDKModule", "buyerChoose", "{\"buyerUserId\":\"7077\"}").getString("result"));
    }
}
