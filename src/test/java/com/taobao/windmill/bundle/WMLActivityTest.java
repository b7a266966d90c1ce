package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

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

/**
 * A mini app opened the way the app opens one (its url through the /mini_app/activity route): its info
 * comes from the gateway, its package from the info's package url, and its first page shows in a
 * web view under the app's title bar; the page's bridge calls reach the app's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensTheAppFromItsUrlAndRunsItsFirstPage() throws Exception {
        File pkg = folder.newFolder("pkg");
        write(new File(pkg, "app.config.json"), "{\"appType\":\"webview\",\"window\":{\"defaultTitle\":\"Demo Shop\"},"
                + "\"pages\":[{\"pageName\":\"pages/index/index\",\"pageUrl\":\"pages/index/index.html\"}]}");
        write(new File(pkg, "app.js"), "App({});");
        write(new File(pkg, "pages/index/index.html"), "<html><body>home</body></html>");
        File data = folder.newFolder("gateway");
        System.setProperty(Gateway.DIR_PROPERTY, data.getPath());
        Gateway.clearRequests();
        write(new File(data, "mtop.global.platform.miniapp.appinfo.get.json"), "{\"data\":{\"result\":[{\"appInfoModel\":"
                + "{\"appId\":\"3000001\",\"name\":\"Demo\",\"version\":\"1.0.0\",\"packageUrl\":\"" + pkg.getPath() + "\"}}]}}");

        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/mini_app/activity")
                .withString("mini_original_url", "http://native.m.shop.example/miniapp?appId=3000001").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        WMLActivity activity = Robolectric.buildActivity(WMLActivity.class, started).setup().get();
        for (int i = 0; i < 150 && !(activity.isAppJsJobFinish() && activity.getRouter() != null
                && activity.getRouter().getCurrentFragment() instanceof WMLPageFragment
                && ((WMLPageFragment) activity.getRouter().getCurrentFragment()).rootWebView != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("mtop.global.platform.miniapp.appinfo.get", Gateway.requests().get(0).api);
        assertTrue(activity.isAppJsJobFinish());
        WMLPageFragment page = (WMLPageFragment) activity.getRouter().getCurrentFragment();
        assertEquals("pages/index/index", page.getPageModel().getPageName());
        assertNotNull(findText(page.getView(), "Demo Shop"));
        assertTrue(page.rootWebView instanceof WMLUCWebView);

        // the page calls a container bridge by name; it answers with the app screen's memory storage
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = "MemoryStorage";
        call.methodName = "setItem";
        call.params = "{\"key\":\"cart\",\"value\":\"2 items\"}";
        call.webview = (WMLUCWebView) page.rootWebView;
        final String[] answer = new String[2];
        WVJsBridge.getInstance().exCallMethod(((WMLUCWebView) page.rootWebView).getEntryManager(), call,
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
        assertNotNull(answer[0]);
        assertEquals("2 items", activity.getMemoryStorage("cart"));
    }
}
