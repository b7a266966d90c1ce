/*
 * Tests DynamicLaunchActivity, which is started with a module name, a screen class name and an
 * optional params bundle. It installs the module, starts that screen with the params copied in as
 * extras, then finishes. When the install completes while the activity is paused, the screen is
 * started only after the activity resumes.
 */
package com.global.seller.center.business.dynamic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DynamicLaunchActivityTest {

    /** The launcher installs the module, then starts the named screen with the params as extras and closes. */
    @Test
    public void installsTheModuleThenStartsTheScreen() {
        Bundle params = new Bundle();
        // The bundle's entries must arrive on the started screen as plain extras, not nested under
        // "params".
        params.putString("param_mode", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicLaunchActivity.class)
                .putExtra("moduleName", "livestream")
                .putExtra("launchClassName", "com.global.seller.center.livestream.LivestreamActivity")
                .putExtra("params", params);
        DynamicLaunchActivity activity = Robolectric.buildActivity(DynamicLaunchActivity.class, intent).setup().get();
        // Idling the main looper lets the install finish and the screen start.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.global.seller.center.livestream.LivestreamActivity", started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("param_mode"));
        assertTrue(activity.isFinishing());
    }

    /** An install that finishes while the screen is paused starts the screen once the user comes back. */
    @Test
    public void installFinishedWhilePausedStartsTheScreenOnResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicLaunchActivity.class)
                .putExtra("moduleName", "livestream")
                .putExtra("launchClassName", "com.global.seller.center.livestream.LivestreamActivity");
        // The activity is paused before the looper is idled, so the install finishes while paused.
        ActivityController<DynamicLaunchActivity> controller = Robolectric.buildActivity(DynamicLaunchActivity.class, intent)
                .create().start().resume().pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming is what starts the screen and then closes the launcher.
        controller.resume();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.global.seller.center.livestream.LivestreamActivity", started.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
