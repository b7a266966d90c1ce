/*
 * Tests the hooks that join the mini-app container to the app's gateway and login: the app-info
 * client registered with RVProxy, and LocalHelper's handling of an expired session. Canned answers
 * are JSON files in a temporary folder, which answer() sets as the Gateway directory. The Gateway
 * request log is cleared before and after each test, so index 0 is always the first request made
 * inside the test.
 */
package com.global.seller.center.foundation.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.request.appinfo.TriverAppModel;
import com.global.seller.center.foundation.login.MtopLoginImpl;
import com.global.seller.center.foundation.miniapp.business.LocalHelper;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class MiniAppHooksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // the app's start already asked the gateway (with an account left signed in by earlier tests, for the
        // plugin packages); only the calls made here count
        Gateway.clearRequests();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Sets the directory property on every call, so a test turns canned answers on just by calling
     * answer(). Files are named after the API with a .json suffix.
     */
    private void answer(String api, String json) throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The app-info proxy the start registers: a failed answer still names the main app, with the error. */
    @Test
    public void appInfoProxyAsksTheAppInfoApiAndMapsAFailureToTheMainApp() throws Exception {
        // The canned failure has a code before "::" and a data object whose reason should reach
        // the model's extInfo.
        answer("mtop.global.platform.miniapp.appinfo.get", "{\"ret\":[\"FAIL_BIZ_NO_APP::no such app\"],\"data\":{\"reason\":\"x\"}}");
        AppRequestParams params = new AppRequestParams();
        params.mainRequest = new Pair<>("3000001", "*");

        List<TriverAppModel> models = RVProxy.get(AppInfoClient.class).requestAppInfo(params);

        Gateway.Request sent = Gateway.requests().get(0);
        // The request names the apps as a JSON array of objects that hold only the appId.
        assertEquals("[{\"appId\":\"3000001\"}]", sent.params.getString("apps"));
        assertEquals(1, models.size());
        assertFalse(models.get(0).success);
        assertEquals("FAIL_BIZ_NO_APP", models.get(0).errorCode);
        // Even the failed model reports the requested app id, and the answer's data object comes
        // back as extInfo.
        assertEquals("3000001", models.get(0).getAppInfoModel().getAppId());
        assertEquals("x", models.get(0).extInfo.getString("reason"));
    }

    /** A mini-app call answered "session expired" signs in again through the gateway client's login adapter. */
    @Test
    public void sessionExpiredSignsInAgain() throws Exception {
        answer(MtopLoginImpl.AUTO_LOGIN_API, "{\"data\":{\"sid\":\"sid2\",\"module\":[\"c=1\"],\"sessionExpireTime\":82800000}}");
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        LoginModule.getInstance().switchEmail("s@shop.my", account);
        // Resets the shared login instance so this renewal starts from a fresh state after the
        // account switch.
        MtopLoginImpl.getInstance().reset();
        final Context context = RuntimeEnvironment.getApplication();
        // LocalHelper is built on a RunningApp whose app context returns the test application,
        // which gives it a Context. onLoginCanceled is stubbed out to do nothing.
        LocalHelper helper = new LocalHelper(new RunningApp("3000001", null, null) {
            @Override
            public AppContext getAppContext() {
                return new AppContext() {
                    @Override
                    public Context getContext() {
                        return context;
                    }
                };
            }
        }) {
            @Override
            public void onLoginCanceled() {
            }
        };

        // The assertions expect this call to report the response as handled and leave the helper
        // waiting for login, while the renewal goes to the gateway in the background.
        boolean handled = helper.handleSessionExpired(new MtopResponse("mtop.test.api", "1.0", LocalHelper.SESSION_EXPIRED_CODE, "expired"));
        // Polls at most 100 rounds of 20 ms until the session id becomes sid2 from the canned
        // renewal answer.
        for (int i = 0; i < 100 && !"sid2".equals(LoginModule.getInstance().getSessionId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(handled);
        assertTrue(helper.waitingForLogin);
        // The first request recorded after setUp must be the auto-login call.
        assertEquals(MtopLoginImpl.AUTO_LOGIN_API, Gateway.requests().get(0).api);
        assertEquals("sid2", LoginModule.getInstance().getSessionId());
    }
}
