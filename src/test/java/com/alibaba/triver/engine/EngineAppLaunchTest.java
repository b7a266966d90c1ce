/*
 * Launches engine apps through RVAppLauncher while the gateway answers each API from a JSON file
 * in a temporary folder named after that API. The gateway keeps a static list of requests, which
 * setUp clears and the tests count or inspect. launch resets the outcome fields, starts the app
 * and polls the main looper until onStarted or onFailed fires, then idles once more. The tests
 * check the first page's url, the worker's readiness and teardown, reuse of cached app info, a
 * gateway error, an offline package folder, and the authorize settings page. On that page they
 * check the switches, the token and change requests and the scope values kept in storage.
 */
package com.alibaba.triver.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.integration.RVAppLauncher;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.kit.common.base.utils.RuntimeUtils;
import app.core.kit.render.web.WebViewRender;
import app.core.kit.worker.jsi.bridge.JsiWorker;
import mtopsdk.mtop.intf.Gateway;
import zcache.core.ZCacheConfig;
import zcache.core.ZCacheManager;

/**
 * An engine app started through the engine's kernel: its info from the gateway (cached for the next start), the web
 * engine's init, its first page in the web view (or its offline package), its worker, and its permission settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineAppLaunchTest {
    /**
     * The app info API: its answer file describes the app, and appInfoRequests counts calls to it.
     */
    private static final String APP_INFO = "mtop.global.platform.miniapp.appinfo.get";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<Activity> screen;
    private Activity activity;
    private TriverEngineImpl engine;
    private Render render;
    private String failure;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        // The gateway reads its answer files from the folder in this system property, and its
        // recorded requests are static, so both are reset before each test.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
    }

    @After
    public void tearDown() {
        // Clearing the property stops a later test from reading this test's deleted folder.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    private void answer(String api, String json) throws Exception {
        // The gateway's answer for an API is the file "<api>.json" in the folder.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void appInfo(String appId, String scopes) throws Exception {
        answer(APP_INFO, "{\"data\":{\"result\":[{\"appInfoModel\":{\"appId\":\"" + appId + "\",\"name\":\"Stock helper\","
                + "\"version\":\"1.2.0\",\"appKey\":\"k" + appId + "\",\"packageUrl\":\"https://m.miniapp.example/" + appId
                + "/index.html\",\"licenses\":{\"scopes\":" + scopes + "}}}]}}");
    }

    private void launch(String appId, Bundle params) {
        // Clearing the outcome fields stops an earlier launch's result from ending the wait loop
        // at once.
        engine = null;
        render = null;
        failure = null;
        RVAppLauncher.launch(activity, appId, params, new RVAppLauncher.Callback() {
            @Override
            public void onStarted(TriverEngineImpl startedEngine, Render firstPage) {
                engine = startedEngine;
                render = firstPage;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                failure = errorCode + ": " + errorMessage;
            }
        });
        // Waits up to 200 rounds of 20 ms, about 4 seconds, and stops as soon as either callback
        // has fired; if neither fires, render and failure stay null and the test's asserts fail.
        for (int i = 0; i < 200 && render == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // A final idle runs any work posted by the callback itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt during a wait becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private int appInfoRequests() {
        int count = 0;
        for (Gateway.Request request : Gateway.requests()) {
            // Only app info calls count; token and scope change calls are left out.
            count += APP_INFO.equals(request.api) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void engineAppOpensItsFirstPageInTheWebViewAndKeepsItsInfo() throws Exception {
        appInfo("3000007", "[]");

        launch("3000007", null);

        // The failure text, if any, is shown when the first page is not a web view render.
        assertTrue(failure, render instanceof WebViewRender);
        assertEquals("https://m.miniapp.example/3000007/index.html", shadowOf((WMLTRWebView) render.getView()).getLastLoadedUrl());
        JsiWorker worker = (JsiWorker) engine.getEngineRouter().getWorkerById("3000007");
        assertTrue(worker.isBridgeReady() && worker.isRenderReady());
        assertEquals(1, appInfoRequests());

        // A second launch of the same app must start from the cached info, so the count stays at
        // 1.
        launch("3000007", null);
        assertNotNull(render);
        assertEquals("the cached info starts the app again", 1, appInfoRequests());
        // Destroying the activity must also destroy the app's worker.
        screen.destroy();
        assertTrue("the app's worker stops with its screen", worker.isDestroyed());
    }

    @Test
    public void appTheGatewayRefusesDoesNotStart() throws Exception {
        // A ret entry "CODE::message" is reported to onFailed as the code and the message, shown
        // here joined as "CODE: message".
        answer(APP_INFO, "{\"ret\":[\"FAIL_BIZ_NO_APP::no such app\"]}");

        launch("3000404", null);

        assertEquals("FAIL_BIZ_NO_APP: no such app", failure);
    }

    @Test
    public void offlinePackageOnThePhoneIsOpenedFromItsFolder() throws Exception {
        appInfo("3000008", "[]");
        // ZCache is set up with the application context, and a folder files/zcache/<appId> marks
        // the app's package as on the phone.
        ZCacheConfig zcache = new ZCacheConfig();
        zcache.context = activity.getApplication();
        ZCacheManager.setup(zcache);
        File pack = new File(new File(activity.getFilesDir(), "zcache"), "3000008");
        assertTrue(pack.mkdirs());

        Bundle params = new Bundle();
        params.putString("page", "pages/stock");
        launch("3000008", params);

        // The page param becomes the url fragment after the local index.html path.
        assertEquals("file://" + new File(pack, "index.html").getAbsolutePath() + "#pages/stock",
                shadowOf((WMLTRWebView) render.getView()).getLastLoadedUrl());
    }

    @Test
    public void settingsPageSyncsAScopeTurnedOffWithTheServer() throws Exception {
        // Two scopes are kept on the server, and the camera scope is marked local.
        appInfo("3000009", "[{\"scopeName\":\"scope.userInfo\",\"displayName\":\"Your profile\"},"
                + "{\"scopeName\":\"scope.location\",\"displayName\":\"Your location\"},"
                + "{\"scopeName\":\"scope.camera\",\"displayName\":\"Your camera\",\"local\":true}]");
        // The token API answers with token tk1.
        answer("mtop.taobao.openlink.miniapp.auth.token.get", "{\"data\":{\"accessToken\":\"tk1\"}}");
        Bundle params = new Bundle();
        params.putString("page", RuntimeUtils.AUTHORIZE_PAGE);
        launch("3000009", params);
        assertTrue(render instanceof AuthorizeSettingRenderNew);
        activity.setContentView(render.getView());
        // Switches are read from the list starting at index 1 in scope order, profile first and
        // camera third.
        ViewGroup list = (ViewGroup) ((ViewGroup) render.getView()).getChildAt(0);
        Switch profile = (Switch) list.getChildAt(1);
        assertEquals("Your profile", profile.getText().toString());

        // Turning the profile off asks for a new token covering only the scopes still on the
        // server, here just scope.location; the local camera scope is never sent.
        profile.performClick();
        // The gateway call runs off the main thread, so the test waits before reading the last
        // request.
        sleep(300);
        Gateway.Request token = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.taobao.openlink.miniapp.auth.token.get", token.api);
        assertEquals("[\"scope.location\"]", token.params.getString("authScopes"));

        // Turning the profile back on goes through the change API with the token stored from the
        // first request.
        profile.performClick();
        sleep(300);
        Gateway.Request change = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("the stored token is used for the change", "mtop.taobao.miniapp.auth.change", change.api);
        assertEquals("tk1", change.params.getString("accessToken"));

        Account seller = new Account();
        seller.userId = "u1";
        // A seller is logged in before the local switch, whose choice is stored under the app id
        // with the key scope name + "scope".
        LoginModule.getInstance().switchEmail("s@shop.my", seller);
        ((Switch) list.getChildAt(3)).performClick();
        assertEquals("a local scope's choice is kept on the phone", "false",
                RVProxy.get(KVStorageProxy.class).getString("3000009", "scope.camerascope"));
    }

    @Test
    public void scopesTurnedOffOnTheSettingsPageAreKeptOff() throws Exception {
        appInfo("3000013", "[{\"scopeName\":\"scope.userInfo\",\"displayName\":\"Your profile\"},"
                + "{\"scopeName\":\"scope.location\",\"displayName\":\"Your location\"}]");
        answer("mtop.taobao.openlink.miniapp.auth.token.get", "{\"data\":{\"accessToken\":\"tk1\"}}");
        KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        // Both scopes start as allowed in storage.
        storage.putString("3000013", "scope.userInfoscope", "true"); // both allowed when the app asked
        storage.putString("3000013", "scope.locationscope", "true");
        Bundle params = new Bundle();
        params.putString("page", RuntimeUtils.AUTHORIZE_PAGE);
        launch("3000013", params);
        activity.setContentView(render.getView());
        ViewGroup list = (ViewGroup) ((ViewGroup) render.getView()).getChildAt(0);

        ((Switch) list.getChildAt(1)).performClick();
        sleep(300);
        // Once the new token arrives, the profile scope it leaves out is stored as false.
        assertEquals("the new token leaves the profile out", "false", storage.getString("3000013", "scope.userInfoscope"));
        ((Switch) list.getChildAt(2)).performClick();
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("false", storage.getString("3000013", "scope.userInfoscope"));
        assertEquals("false", storage.getString("3000013", "scope.locationscope"));
    }

    @Test
    public void settingsPageTurnsAScopeBackWhenItsTokenCantBeHad() throws Exception {
        appInfo("3000012", "[{\"scopeName\":\"scope.userInfo\",\"displayName\":\"Your profile\"},"
                + "{\"scopeName\":\"scope.location\",\"displayName\":\"Your location\"}]");
        // No answer file exists for the token API, so its request cannot be answered.
        Bundle params = new Bundle();
        params.putString("page", RuntimeUtils.AUTHORIZE_PAGE);
        launch("3000012", params);
        activity.setContentView(render.getView());
        ViewGroup list = (ViewGroup) ((ViewGroup) render.getView()).getChildAt(0);
        Switch profile = (Switch) list.getChildAt(1);
        boolean before = profile.isChecked();

        profile.performClick();
        sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mtop.taobao.openlink.miniapp.auth.token.get", Gateway.requests().get(Gateway.requests().size() - 1).api);
        // Because the token could not be had, the switch must return to the state it had before
        // the click.
        assertEquals("the switch shows what the server still has", before, profile.isChecked());
    }
}
