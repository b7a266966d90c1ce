/*
 * Checks the performance-reward screen end to end under Robolectric. The app's navigator turns the
 * scheme-and-host link into an activity intent, and the test builds the activity from that intent.
 * The reward layout is given a fixed 720x1280 size. With storage permissions granted, a tap on the
 * share button must start a chooser wrapping an ACTION_SEND whose stream is a readable content uri
 * with read permission granted.
 */
package com.global.seller.center.home.widgets.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DashBoardPerformanceRewardTest {

    /**
     * /dashboard/performance_reward shares its reward panel as a picture through the share sheet once
     * storage access is granted, as a content uri the receiving app is allowed to read.
     */
    @Test
    public void sharesTheRewardPanelAsAPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/dashboard/performance_reward");
        // Under Robolectric, navigate only records the start; the test takes the recorded intent
        // and builds the activity from it itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        DashBoardPerformanceRewardActivity activity = Robolectric.buildActivity(DashBoardPerformanceRewardActivity.class, open).setup().get();
        // Measures the panel at an exact 720x1280 and then lays it out, so the picture's size does
        // not depend on the emulated display.
        activity.rewardRootLayout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.rewardRootLayout.layout(0, 0, 720, 1280);

        // Permissions are granted before the click, so the share takes its permitted path rather
        // than asking for access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.setTargetButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme()); // a granted content uri, not a file path
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the content resolver shows the uri resolves to a non-empty
        // picture, not just a well-formed address.
        InputStream in = app.getContentResolver().openInputStream(picture);
        assertTrue(in.read() != -1);
        in.close();
    }
}
