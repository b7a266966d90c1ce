package com.sc.lazada.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.global.seller.center.foundation.session.LoginModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVideos.Recorder.class)
public class AppStartsTest {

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

    /** From the start: a tap on record in the shooting screen, then start.wait, records that long (not the whole 60 s). */
    @Test
    public void tapAndWaitRecordThatLong() throws Exception {
        File out = Files.createTempDirectory("start").toFile();
        System.setProperty("start.target", "http://native.m.zalnotra.com/videoShoot?ownerType=SHOP&minDuration=500&maxDuration=60000");
        System.setProperty("start.click", "My videos,Shoot,record,record"); // the tabs restart the camera once it is allowed
        System.setProperty("start.wait", "1000");
        System.setProperty("start.out", out.getPath());
        try {
            new AppStart().start();
        } finally {
            for (String property : new String[]{"start.target", "start.click", "start.wait", "start.out"}) {
                System.clearProperty(property);
            }
        }
        File[] clips = RuntimeEnvironment.getApplication().getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, clips.length);
        long recorded = DeviceVideos.header(clips[0]).durationMs;
        assertTrue(String.valueOf(recorded), recorded >= 1000 && recorded < 1500);
    }
}
