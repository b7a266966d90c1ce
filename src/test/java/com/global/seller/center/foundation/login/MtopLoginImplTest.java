/*
 * Robolectric tests of what happens when a gateway call comes back with an expired session and the
 * saved refresh token is used to sign in again. Each test points the Gateway directory property at
 * a temporary folder holding one JSON answer file per API name, signs in a fake account, and fires
 * a request or login call. It then pumps the main looper in a bounded poll until a result appears,
 * and checks the Gateway's recorded requests. The directory property and the request log are
 * process-wide, so tearDown clears both after every test.
 */
package com.global.seller.center.foundation.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.sc.lazada.app.MainActivity;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class MtopLoginImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * System properties and the Gateway request log outlive a single test, so clearing them keeps
     * one test's canned answers and request counts out of the next.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Writes the body as UTF-8 to a file named after the API, for example "mtop.test.orders.json".
     * The file only takes effect once the folder's path is set as the Gateway directory property.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Counts the recorded requests whose api matches exactly. Each send counts, so a call that is
     * resent once after sign-in gives 2.
     */
    private int sent(String api) {
        int n = 0;
        for (Gateway.Request r : Gateway.requests()) {
            n += api.equals(r.api) ? 1 : 0;
        }
        return n;
    }

    /**
     * Switches the login module to an account with session id sid1 and refresh token t1. The
     * renewal test checks that t1 is what goes out as the auto-login "t" parameter.
     */
    private void signIn() {
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        LoginModule.getInstance().switchEmail("s@shop.my", account);
    }

    /** The session cannot be renewed: the login page opens with session_fail over the current screen. */
    @Test
    public void failedRenewalOpensLoginWithSessionFail() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer("mtop.test.orders", "{\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::session expired\"]}");
        answer(MtopLoginImpl.AUTO_LOGIN_API, "{\"ret\":[\"FAIL_BIZ_TOKEN_EXPIRED::token expired\"]}");
        signIn();
        // The login implementation is a shared instance, so it is reset after signing in and
        // before a renewal is driven.
        MtopLoginImpl.getInstance().reset();
        // A real MainActivity is built so the login screen it starts can be read from its shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NetUtil.request("mtop.test.orders", null, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
            }
        });
        Intent next = null;
        // Polls at most 100 rounds of about 20 ms each, roughly two seconds, idling the main
        // looper so work posted back to it runs. If nothing starts in that time, next stays null
        // and the assertions throw a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("session_fail", false));
    }

    /** A renewal that fails (token expired) lets the next sign-in call ask the server again and answers it. */
    @Test
    public void failedRenewalLetsTheNextLoginAskAgain() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Clearing the log again here drops anything sent before this test, so the count below
        // covers only these two login calls.
        Gateway.clearRequests();
        answer(MtopLoginImpl.AUTO_LOGIN_API, "{\"ret\":[\"FAIL_BIZ_TOKEN_EXPIRED::token expired\"]}");
        signIn();
        MtopLoginImpl.getInstance().reset();
        final List<String> result = new ArrayList<>();
        onLoginListener listener = new onLoginListener() {
            @Override
            public void onLoginSuccess() {
                result.add("success");
            }

            @Override
            public void onLoginFail() {
                result.add("fail");
            }
        };

        // Each call waits until its own callback has fired, that is until result.size() reaches
        // the call number, before the next login call starts.
        for (int call = 1; call <= 2; call++) {
            MtopLoginImpl.getInstance().login(listener, false);
            for (int i = 0; i < 100 && result.size() < call; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        // Two auto-login sends for two calls show that the failed first renewal did not stop the
        // second call from asking the server.
        assertEquals(2, sent(MtopLoginImpl.AUTO_LOGIN_API));
        assertEquals(2, result.size());
    }

    /** A call answered "session expired": the start's login adapter signs in again with the token and resends it. */
    @Test
    public void expiredSessionSignsInAgainAndResends() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        answer("mtop.test.orders", "{\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::session expired\"]}");
        // The renewal answer carries the new session id sid2, which the assertions below expect
        // the login module to adopt.
        answer(MtopLoginImpl.AUTO_LOGIN_API, "{\"data\":{\"sid\":\"sid2\",\"module\":[\"c=1\"],\"sessionExpireTime\":82800000}}");
        signIn();
        final List<String> result = new ArrayList<>();

        NetUtil.request("mtop.test.orders", null, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                result.add(retCode);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                result.add(retCode);
            }
        });
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, sent(MtopLoginImpl.AUTO_LOGIN_API));
        // Index 1 is the auto-login request because the original orders call is recorded first.
        Gateway.Request autoLogin = Gateway.requests().get(1);
        assertEquals("t1", autoLogin.params.getString("t"));
        assertEquals("sid2", LoginModule.getInstance().getSessionId());
        // Two orders sends are the original and the resend after sign-in. The canned orders answer
        // stays "session expired", so that is the code the listener records.
        assertEquals(2, sent("mtop.test.orders"));
        assertEquals("FAIL_SYS_SESSION_EXPIRED", result.get(0));
    }
}
