/*
 * Drives LazVideoView inside a Robolectric activity and checks what reaches its inner video view.
 * One test checks the path handed over after start runs and the main looper drains. The other
 * checks the config's video hash after setVideoParams, on a device whose build reports a set
 * manufacturer and model. Each test builds the activity, attaches the view as its content, and
 * fills a params object before handing it over.
 */
package com.zalnotra.android.videosdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.widget.LazVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LazVideoViewTest {

    @Test
    public void aVideoUrlGoesToThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LazVideoView view = new LazVideoView(activity);
        activity.setContentView(view);
        LazVideoViewParams params = new LazVideoViewParams();
        params.mVideoId = "https://video.example.com/v/1.mp4";
        params.mBizId = "test";
        view.setVideoParams(params);
        view.start();
        // The work that start queues on the main looper must run before the inner view's path is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://video.example.com/v/1.mp4", view.getVideoView().getVideoPath());
    }

    /** A device on the incompatible list plays without a video hash. */
    @Test
    public void anIncompatibleDeviceGetsNoVideoHash() {
        // The build fields are set before the activity and view exist, so anything that reads them
        // during setVideoParams sees these values.
        ShadowBuild.setManufacturer("asus");
        ShadowBuild.setModel("ASUS_T00J");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LazVideoView view = new LazVideoView(activity);
        activity.setContentView(view);
        LazVideoViewParams params = new LazVideoViewParams();
        params.mVideoId = "https://video.example.com/v/1.mp4";
        params.mBizId = "test";
        view.setVideoParams(params);
        assertEquals("", view.getVideoView().getConfig().videoHash);
    }
}
