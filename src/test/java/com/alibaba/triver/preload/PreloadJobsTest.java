/*
 * Checks preload jobs that the scheduler runs at points of an app's start. gateway() points the
 * stub gateway at a fresh folder of canned answers named after each API and clears its request
 * log. start() launches an app by url through the embed view helper and captures the App the
 * helper builds. The tests then poll app values or inspect the gateway's request log and the
 * scheduler's stored results; the process-start test swaps the config proxy for one that serves a
 * component script url, and restores the host's proxy afterwards.
 */
package com.alibaba.triver.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TriverEmbedViewHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.DataPreloadJob;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.preload.core.PreloadScheduler;
import com.alibaba.triver.preload.data.DataPrefetchPoint;
import com.alibaba.triver.triver_render.render.ComponentJsCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.WidgetAppContext;
import mtopsdk.mtop.intf.Gateway;

import static com.taobao.windmill.bundle.MiniAppRun.write;

/**
 * The preload jobs the app registers with the engine, run by its scheduler at the points of an
 * app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File gateway() throws Exception {
        // Each call makes a new folder and re-points the gateway at it, so one test's answers
        // never serve another.
        File gateway = tmp.newFolder("gateway");
        System.setProperty(Gateway.DIR_PROPERTY, gateway.getPath());
        Gateway.clearRequests();
        return gateway;
    }

    /** Starts the app of the url embedded, as the engine does; the started app. */
    private static App start(String url) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array lets the anonymous subclass hand back the app it receives; the
        // method returns started[0].
        final App[] started = new App[1];
        new TriverEmbedViewHelper(activity) {
            @Override
            public AppContext createAppContext(App app, FragmentActivity activity) {
                // The only place this test gets hold of the app the helper creates.
                started[0] = app;
                return new WidgetAppContext(app, activity, 0);
            }
        }.startApp(Uri.parse(url), new Bundle());
        return started[0];
    }

    @Test
    public void shopDataIsPrefetchedWhenAShopsScreenIsCreated() throws Exception {
        File gateway = gateway();
        // The app-info answer carries the app id from the url's _ariver_appid parameter; the shop
        // page answer holds the payload whose fields end up on the app.
        write(new File(gateway, "mtop.global.platform.miniapp.appinfo.get.json"), "{\"data\":{\"result\":[{"
                + "\"appInfoModel\":{\"appId\":\"3000011\",\"version\":\"1.0.0\",\"packageUrl\":\"pkg\"}}]}}");
        write(new File(gateway, "mtop.miniapp.shop.page.fetch.json"), "{\"data\":{\"components\":{"
                + "\"shop_1\":{\"payload\":{\"shopName\":\"Corner Shop\",\"shopLogo\":\"https://img.shop.example/logo.png\"}}}}}");

        // shopId 77 in the url becomes the shopId param of the shop page fetch checked below.
        App app = start("https://m.shop.example/shop/shopindex.htm?_ariver_appid=3000011&shopId=77");
        // Prefetch completes off the test thread: poll up to 100 times at 20 ms, about two
        // seconds, until shopName appears.
        for (int i = 0; i < 100 && app.getStringValue("shopName") == null; i++) {
            Thread.sleep(20);
        }

        assertEquals("Corner Shop", app.getStringValue("shopName"));
        assertEquals("https://img.shop.example/logo.png", app.getStringValue("shopLogo"));
        boolean asked = false;
        // A matching request anywhere in the log counts, whatever its position.
        for (Gateway.Request request : Gateway.requests()) {
            asked |= "mtop.miniapp.shop.page.fetch".equals(request.api) && "77".equals(request.params.optString("shopId"));
        }
        assertEquals(true, asked);
    }

    @Test
    public void appsDataPrefetchIsSentOnceItsInfoIsKnown() throws Exception {
        File gateway = gateway();
        // Three preload entries: an mtop call, a cloud function and an entry of type ftp; answer
        // files are written only for the first two.
        write(new File(gateway, "mtop.global.platform.miniapp.appinfo.get.json"), "{\"data\":{\"result\":[{"
                + "\"appInfoModel\":{\"appId\":\"3000010\",\"version\":\"1.0.0\",\"appKey\":\"k1\",\"packageUrl\":\"pkg\"},"
                + "\"containerInfo\":{\"launchParams\":{\"preloadConfig\":["
                + "{\"type\":\"mtop\",\"params\":{\"api\":\"mtop.shop.menu.get\",\"version\":\"1.0\",\"apiParams\":{\"shop\":7}}},"
                + "{\"type\":\"cloudFunc\",\"params\":{\"name\":\"shopInfo\",\"handler\":\"main\",\"data\":{\"shop\":7}}},"
                + "{\"type\":\"ftp\",\"params\":{}}]}}}]}}");
        write(new File(gateway, "mtop.miniapp.cloud.invoke.fc.json"), "{\"data\":{\"name\":\"Corner Shop\"}}");
        write(new File(gateway, "mtop.shop.menu.get.json"), "{\"data\":{\"dish\":\"Laksa\"}}");

        App app = start("https://m.shop.example/app?_ariver_appid=3000010");

        // The last logged request is the cloud function call, sent as the cloud invoke API with
        // the function name as fcName, the handler, and the data serialised as a JSON string.
        Gateway.Request call = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.miniapp.cloud.invoke.fc", call.api);
        assertEquals("shopInfo", call.params.optString("fcName"));
        assertEquals("main", call.params.optString("handler"));
        assertEquals("{\"shop\":7}", call.params.optString("data"));
        // The scheduler and the data prefetch point keep this start's results under this token.
        long token = app.getStartParams().getLong("startToken");
        assertNotNull(PreloadScheduler.getInstance().getPreloadedResult(token, DataPreloadJob.DataPreloadResultModel.class));
        // Cloud function results are keyed by name and handler joined with a dot, here
        // shopInfo.main.
        assertEquals("Corner Shop", ((JSONObject) DataPrefetchPoint.getResults(token).get("shopInfo.main"))
                .getJSONObject("data").getString("name"));
        // a page's same call takes the prefetched answer: nothing more is sent
        int sent = Gateway.requests().size();
        List<JSONObject> answers = new ArrayList<>();
        // Same api, version and data as the mtop preload entry (v here, version there), so the
        // stored answer can serve it.
        BridgeDispatcher.dispatch("sendMtop", JSON.parseObject("{\"api\":\"mtop.shop.menu.get\",\"v\":\"1.0\",\"data\":{\"shop\":7}}"),
                new ApiContext(Robolectric.setupActivity(FragmentActivity.class)), response -> answers.add(response.get()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Laksa", answers.get(0).getJSONObject("data").getString("dish"));
        // An unchanged request count shows the answer came from the prefetch and not from the
        // gateway.
        assertEquals(sent, Gateway.requests().size());
    }

    @Test
    public void componentScriptIsFetchedAtProcessStart() throws Exception {
        File script = tmp.newFile("component.js");
        write(script, "registerComponents();");
        // Kept so the finally block restores the host's proxy whatever the preload does.
        IConfigProxy hostConfig = RVProxy.get(IConfigProxy.class);
        final Map<String, String> config = Collections.singletonMap("componentJsUrl", script.toURI().toString());
        RVProxy.set(IConfigProxy.class, new IConfigProxy() {
            @Override
            public Map<String, String> getConfigsByGroup(String group) {
                // Only the common config group returns the script url; every other group gets
                // null.
                return "triver_common_config".equals(group) ? config : null;
            }

            @Override
            public String getConfigsByGroupAndName(String group, String name) {
                return null;
            }
        });
        try {
            // Start token 1 and empty params; PROCESS_CREATE selects the point whose jobs run
            // here.
            PreloadScheduler.getInstance().preLoad(1, new HashMap<String, Object>(), PreloadScheduler.PointType.PROCESS_CREATE);
        } finally {
            RVProxy.set(IConfigProxy.class, hostConfig);
        }

        // Passing shows the job fetched the configured file url and stored its text in the
        // component cache.
        assertEquals("registerComponents();", ComponentJsCache.readComponentJs("component.js"));
    }
}
