package com.sc.lazada.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.global.seller.center.business.wallet.withdrawal.WithDrawalFirstActivity;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.storage.cache.disk.DiskCache;
import com.taobao.android.minivideo.album.SelectVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVideos.Recorder.class)
public class AppStartsTest {
    /**
     * Each test gets its own folder, deleted afterwards, so one test's answer files, clips and
     * view-tree.txt never reach another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Through the manifest: the Application, then the LAUNCHER screen, which sends a signed-out user to login. */
    @Test
    public void launcherOpensLoginWhenSignedOut() {
        LoginModule.getInstance().clearEmails(); // no one signed in, as on a fresh start: earlier tests leave their account
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LazadaApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity in the manifest that matches MAIN with LAUNCHER is taken; get(0)
        // throws if none matches.
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity does not stay as the screen: it finishes, and the activity it started is
        // read next.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("/login", next.getData().getPath());
    }

    /** From the start: a tap on record in the shooting screen, then start.wait, records that long (not the whole 60 s). */
    @Test
    public void tapAndWaitRecordThatLong() throws Exception {
        // The target sets a shortest clip of 500 ms, below the 1000 ms wait, and a longest of
        // 60000 ms, far above it.
        System.setProperty("start.target", "http://native.m.zalnotra.com/videoShoot?ownerType=SHOP&minDuration=500&maxDuration=60000");
        System.setProperty("start.click", "record,record"); // right after the camera is allowed
        System.setProperty("start.wait", "1000");
        System.setProperty("start.out", folder.getRoot().getPath());
        try {
            new AppStart().start();
        } finally {
            // System properties are shared by the whole JVM, so they are cleared in finally even
            // when start throws.
            for (String property : new String[]{"start.target", "start.click", "start.wait", "start.out"}) {
                System.clearProperty(property);
            }
        }
        File[] clips = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, clips.length);
        long recorded = DeviceVideos.header(clips[0]).durationMs;
        // The clip must last at least the wait. The 1500 ms ceiling leaves room for the taps and
        // the stop, and is far below the 60 s maximum.
        assertTrue(String.valueOf(recorded), recorded >= 1000 && recorded < 1500);
    }

    /** From the start: a tap on a disabled view does nothing, so an amount over the balance keeps the withdrawal on its first step. */
    @Test
    public void tapOnADisabledViewDoesNothing() throws Exception {
        // The answer file is named for its API with ".json" added. With 1200.50 available and a
        // 5000 maximum, an amount of 2000 is over the balance but not over the maximum.
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.wallet.entry.json").toPath(), ("{\"data\":{\"model\":{\"isActivated\":true,"
                + "\"available\":\"1200.50\",\"minAmount\":\"50\",\"maxAmount\":\"5000\",\"payOutRemainCount\":1,"
                + "\"withdrawStatus\":\"enable\",\"withdrawFrozenStatus\":\"enable\",\"bankCardInfo\":{}}}}").getBytes(StandardCharsets.UTF_8));
        String tree = start("start.target", "/wallet/entry", "start.click", "withdraw,amount_enter_text,amount_edit=2000,next");
        // The view tree starts with the top activity's class name, so this shows "next" did not
        // leave the first step.
        assertTrue(tree, tree.startsWith(WithDrawalFirstActivity.class.getName()));
    }

    /** A run's disk cache is in its app's own cache folder, as on Android, not in the machine's temp folder that every run shares. */
    @Test
    public void diskCacheIsTheAppsOwn() {
        File dir = new DiskCache<>(1, "diskcache", true, 1).dir;
        // The cache folder sits two levels below the app's own cache dir.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), dir.getParentFile().getParentFile());
    }

    /** The start command on an engine app's page: a bridge asking for permissions is allowed as a user would, so chooseVideo opens the album. */
    @Test
    public void startAllowsABridgesPermissionRequest() throws Exception {
        String tree = startEngineApp("start.bridge", "engine://Page:v1/chooseVideo?{\"sourceType\":[\"album\"],\"maxDuration\":60}");
        assertTrue(tree, tree.startsWith(SelectVideoActivity.class.getName()));
    }

    /** The start command on an engine app's page: its video element shows, the render answered as the page's render does. */
    @Test
    public void startShowsAnEngineAppsVideo() throws Exception {
        String tree = startEngineApp("start.embed", "video?{\"src\":\"/sdcard/clip.mp4\"}");
        assertTrue(tree, tree.contains("MyTBMiniAppVideoStd"));
    }

    /** Runs the start command on an engine app with this property (name, value); the view tree it wrote. */
    private String startEngineApp(String property, String value) throws Exception {
        // The app id in this answer must match the "start.engineApp" value below.
        Files.write(new File(folder.getRoot(), "mtop.global.platform.miniapp.appinfo.get.json").toPath(), ("{\"data\":{\"result\":[{\"appInfoModel\":"
                + "{\"appId\":\"3000010\",\"packageUrl\":\"https://m.miniapp.example/3000010/index.html\"}}]}}").getBytes(StandardCharsets.UTF_8));
        return start("start.engineApp", "3000010", property, value);
    }

    /** Runs the start command with these properties (name, value, ...) on the folder's answers; the view tree it wrote. */
    private String start(String... properties) throws Exception {
        // The answers are served from the test's folder. This is cleared in finally with the other
        // properties.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        System.setProperty("start.out", folder.getRoot().getPath());
        // The properties come as name, value pairs, so their count must be even.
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
        // The file is read from "start.out" after the properties are cleared.
        return new String(Files.readAllBytes(new File(folder.getRoot(), "view-tree.txt").toPath()), StandardCharsets.UTF_8);
    }
}
