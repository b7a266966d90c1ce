/*
 * Builds a test mini app on disk: a package folder with config, app script and two HTML pages,
 * plus a gateway folder whose appinfo answer points the package url at that folder. open routes to
 * the mini app activity, builds the started WMLActivity and idles until a page is ready. page
 * finds the page in front. call sends a bridge call from that page's web view and returns a
 * two-slot array that the bridge fills later, so callers idle and poll. open must come before page
 * and call.
 */
package com.taobao.windmill.bundle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexPageFragment;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

/**
 * Test helper: a mini app ("3000001", two pages) whose info the gateway answers from a folder, opened
 * as the app opens one, and calls from its page's web view to bridges by name.
 */
public class MiniAppRun {
    public final File root;
    public final File data;
    public WMLActivity activity;

    /**
     * The gateway directory property is global and is set here, so the test classes clear it in
     * their teardown.
     */
    public MiniAppRun(File root) throws Exception {
        this.root = root;
        File pkg = new File(root, "pkg");
        write(new File(pkg, "app.config.json"), "{\"appType\":\"webview\",\"window\":{\"defaultTitle\":\"Demo Shop\"},"
                + "\"pages\":[{\"pageName\":\"pages/index/index\",\"pageUrl\":\"pages/index/index.html\"},"
                + "{\"pageName\":\"pages/detail/detail\",\"pageUrl\":\"pages/detail/detail.html\"}]}");
        write(new File(pkg, "app.js"), "App({});");
        write(new File(pkg, "pages/index/index.html"), "<html><body>home</body></html>");
        write(new File(pkg, "pages/detail/detail.html"), "<html><body>detail</body></html>");
        data = new File(root, "gateway");
        // Set before any request so the gateway reads its answers from data; requests logged
        // earlier are cleared.
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        Gateway.clearRequests();
        // packageUrl is the local pkg path, so the app's files come from the folder written above.
        answer("mtop.global.platform.miniapp.appinfo.get", "{\"data\":{\"result\":[{\"appInfoModel\":"
                + "{\"appId\":\"3000001\",\"name\":\"Demo\",\"version\":\"1.0.0\",\"packageUrl\":\"" + pkg.getPath() + "\"}}]}}");
    }

    public static void write(File file, String text) throws Exception {
        // Creates missing parent folders, so nested paths such as pages/index/index.html can be
        // written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The gateway's answer to an API. */
    public void answer(String api, String json) throws Exception {
        // One file per API, named api.json, under the gateway folder.
        write(new File(data, api + ".json"), json);
    }

    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // The sleep gives background threads time to post results before the main looper runs
            // them.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page in front (a tabbed app's current tab page). */
    public WMLPageFragment page() {
        // Null when the activity has no router yet; the last line also gives null when the front
        // fragment is not a WMLPageFragment.
        Object current = activity.getRouter() == null ? null : activity.getRouter().getCurrentFragment();
        if (current instanceof WMLTabFragment) {
            current = ((WMLTabFragment) current).getCurrentFragment();
        }
        return current instanceof WMLPageFragment ? (WMLPageFragment) current : null;
    }

    /** Opens the app by its url through the app's /mini_app/activity route and waits for its first page. */
    public WMLActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/mini_app/activity")
                .withString("mini_original_url", "http://native.m.shop.example/miniapp?appId=3000001").navigation(app);
        // Robolectric records the intent instead of launching it, so the activity is built from it
        // by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(WMLActivity.class, started).setup().get();
        // Up to 150 rounds of idle(1), at least 3 seconds of sleep. Stops once the app script job
        // is done and the front is either a page with its root web view or a WMLWeexPageFragment.
        // On timeout the activity is returned anyway.
        for (int i = 0; i < 150 && !(activity.isAppJsJobFinish() && (page() != null && page().rootWebView != null
                || activity.getRouter() != null && activity.getRouter().getCurrentFragment() instanceof WMLWeexPageFragment)); i++) {
            idle(1);
        }
        return activity;
    }

    /** A call from the current page to module.method: {answer, failure}. */
    public String[] call(String module, String method, String params) {
        // Requires a current page with a web view, which open waits for; the cast assumes that web
        // view is a WMLUCWebView.
        WMLUCWebView page = (WMLUCWebView) page().rootWebView;
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = module;
        call.methodName = method;
        call.params = params;
        call.webview = page;
        // Slot 0 takes the success result and slot 1 the failure. Both stay null until the bridge
        // answers, which may be after this method returns.
        final String[] answer = new String[2];
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), call, new IJsApiFailedCallBack() {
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
        return answer;
    }
}
