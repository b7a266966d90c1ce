package com.sc.lazada.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.global.seller.center.foundation.session.LoginModule;
import com.taobao.android.minivideo.album.SelectVideoActivity;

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
public class AppStartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Through the manifest: the Application, then the LAUNCHER screen, which sends a signed-out user to login. */
    @Test
    public void launcherOpensLoginWhenSignedOut() {
        LoginModule.getInstance().clearEmails(); // no one signed in, as on a fresh start: earlier tests leave their account
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LazadaApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("/login", next.getData().getPath());
    }

    /** The start command: a mini app's bridge asking for permissions is allowed as a user would, so chooseVideo opens the album. */
    @Test
    public void startAllowsABridgesPermissionRequest() throws Exception {
        File pkg = folder.newFolder("pkg");
        write(new File(pkg, "app.config.json"), "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index/index\",\"pageUrl\":\"pages/index/index.html\"}]}");
        write(new File(pkg, "app.js"), "App({});");
        new File(pkg, "pages/index").mkdirs();
        write(new File(pkg, "pages/index/index.html"), "<html></html>");
        write(new File(folder.getRoot(), "mtop.global.platform.miniapp.appinfo.get.json"),
                "{\"data\":{\"result\":[{\"appInfoModel\":{\"appId\":\"3000001\",\"packageUrl\":\"" + pkg + "\"}}]}}");
        String tree = start("start.target", "http://native.m.shop.example/miniapp?appId=3000001",
                "start.bridge", "wml://VideoBridge:v1/chooseVideo?{\"sourceType\":[\"album\"],\"maxDuration\":60}");
        assertTrue(tree, tree.startsWith(SelectVideoActivity.class.getName()));
    }

    /** The start command: an engine app's page shows its video element, the render answered as the page's render does. */
    @Test
    public void startShowsAnEngineAppsVideo() throws Exception {
        write(new File(folder.getRoot(), "mtop.global.platform.miniapp.appinfo.get.json"),
                "{\"data\":{\"result\":[{\"appInfoModel\":{\"appId\":\"3000010\",\"packageUrl\":\"https://m.miniapp.example/3000010/index.html\"}}]}}");
        String tree = start("start.engineApp", "3000010", "start.embed", "video?{\"src\":\"/sdcard/clip.mp4\"}");
        assertTrue(tree, tree.contains("MyTBMiniAppVideoStd"));
    }

    /** Runs the start command with these properties (name, value, ...) and the gateway's answers in folder; the view tree it wrote. */
    private String start(String... properties) throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        System.setProperty("start.out", folder.getRoot().getPath());
        for (int i = 0; i < properties.length; i += 2) {
            System.setProperty(properties[i], properties[i + 1]);
        }
        try {
            new AppStart().start();
        } finally {
            for (int i = 0; i < properties.length; i += 2) {
                System.clearProperty(properties[i]);
            }
            System.clearProperty("start.out");
            System.clearProperty(Gateway.DIR_PROPERTY);
        }
        return new String(Files.readAllBytes(new File(folder.getRoot(), "view-tree.txt").toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
