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

@RunWith(RobolectricTestRunner.class)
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
}
