/*
 * Robolectric tests of how the plugin host opens pages by url and answers bridge calls.
 * openPageRoutesByUrl checks three routes: dragon urls, urls that ask for the WV web view, and
 * plugin pages that go through the loading screen into QAPCustomActivity. The bridge test gives
 * the gateway a canned answer, sets a session and calls QianNiuApi.mtop, then checks both the
 * callback's payload and the session id sent. The last test checks that a new session id reaches
 * the plugin runtime's settings. nextStarted polls because a page start follows work that one
 * looper idle does not finish.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomLoadingActivity;
import com.global.seller.center.foundation.plugin.ui.activity.WVWebviewActivity;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import common.merchant.app.base.middleware.config.UrlConstants;
import mtopsdk.mtop.intf.Gateway;
import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class PluginContainerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Recorded gateway requests are not cleared here; the test that reads them clears them
        // itself before starting.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Polls up to 100 times, each time idling the main looper, checking the application's queue of
     * started activities and then sleeping 20 ms, which is about 2 s in all. It returns null on
     * timeout, and the callers then fail with a NullPointerException.
     */
    private static Intent nextStarted() throws InterruptedException {
        // Uses the application's queue because the pages are started from the Application context,
        // not from an activity.
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void openPageRoutesByUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String dragonUrl = UrlConstants.getDragonUrlPrefix() + "/notice_activity";
        QAPInstance.getInstance().openCommonUrlPage(app, dragonUrl);
        // A dragon url is started with the url itself as the intent's data.
        assertEquals(dragonUrl, nextStarted().getDataString());

        QAPInstance.getInstance().openCommonUrlPage(app, "https://m.shop.example/help?opentype=wvwebview");
        Intent web = nextStarted();
        assertEquals(WVWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The opentype=wvwebview query selects WVWebviewActivity, and the full url travels in its
        // URL_EXTRA.
        assertEquals("https://m.shop.example/help?opentype=wvwebview", web.getStringExtra(WVWebviewActivity.URL_EXTRA));

        // anything else is a plugin page, opened in the app's container screen; the app's navigator hands such urls on
        ServiceManager.getInstance().getService(INavigatorService.class).navigate(app, "https://m.shop.example/page.html");
        Intent page = nextStarted();
        assertEquals(QAPCustomLoadingActivity.class.getName(), page.getComponent().getClassName());
        // The page record extra is what the container screen needs to rebuild the page.
        assertTrue(page.hasExtra("qapAppPageRecord"));
        // the loading screen hands the extras to QAPCustomActivity, whose page stack hosts the page
        QAPCustomActivity host = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        // Exactly one fragment means that the host built the page once from the handed-on extras.
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void bridgeAnswersMtopThroughTheBoundMainService() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Cleared so that get(0) below is this test's mtop call.
        Gateway.clearRequests();
        // This answer file is named by the API and its version joined with "@".
        Files.write(new File(folder.getRoot(), "mtop.lazada.test.get@1.0.json").toPath(),
                "{\"data\":{\"total\":3}}".getBytes(StandardCharsets.UTF_8));
        LoginModule.getInstance().setSessionId("sid-1");
        // Idling lets the new session reach listeners on the main looper before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // the host bound the main process service at start
        assertNotNull(QAPInstance.getInstance().getMainInterface());
        assertEquals("sid-1", QAPInstance.getInstance().getMainInterface().getSession());

        // Created from the plugin registry under its TAG, the same way the runtime looks the API
        // up.
        QianNiuApi api = (QianNiuApi) ApiPluginManager.pluginClasses.get(QianNiuApi.TAG).newInstance();
        api.initialize(RuntimeEnvironment.getApplication(), null);
        final List<PluginResult> results = new ArrayList<>();
        // Both success and fail add to the list, so a failure shows up in the content check below
        // rather than as a missing result.
        api.mtop("{\"api\":\"mtop.lazada.test.get\",\"v\":\"1.0\",\"param\":{\"q\":\"a\"}}", new CallbackContext() {
            @Override
            public void success(PluginResult result) {
                results.add(result);
            }

            @Override
            public void fail(PluginResult result) {
                results.add(result);
            }

            @Override
            public void notify(PluginResult result) {
            }
        });
        // The callback is delivered on the main looper, so it runs only once this idle happens.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0).toJSONString(), results.get(0).toJSONString().contains("\"total\":3"));
        // The session id set earlier is sent as the request's sid parameter.
        assertEquals("sid-1", Gateway.requests().get(0).params.getString("sid"));
    }

    @Test
    public void pluginSessionOptionsFollowANewSession() {
        LoginModule.getInstance().setSessionId("sid-7");
        // The session change reaches the plugin runtime only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sid-7", qap.common.runtime.core.QAPGlobalContext.getInstance().getSetting().getSessionId());
    }
}
