/*
 * Starts the test activity, lays out its list at a fixed size so its rows exist, clicks the first
 * row and checks that the next started activity is the shooting home screen.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.features.home.CameraHomeActivity;
import com.zalnotra.android.videoproduction.test.CameraTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTestActivityTest {

    @Test
    public void firstEntryOpensTheShootingScreen() {
        CameraTestActivity activity = Robolectric.buildActivity(CameraTestActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // A RecyclerView only creates child rows after measure and layout; without them
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraHomeActivity.class.getName(), intent.getComponent().getClassName());
    }
}
