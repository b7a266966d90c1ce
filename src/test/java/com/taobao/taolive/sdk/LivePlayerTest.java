/*
 * Builds a bare activity, plays a replay url through VideoFrame and checks the shared player
 * through the VideoViewManager singleton. Calling pause must stop playback. The small floating
 * window's layout params must stay inside the screen. Each test calls destroy on the singleton at
 * its end, so its player does not carry into the next test.
 */
package com.taobao.taolive.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.media.SurfaceRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.component.VideoFrame;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A room's video frame plays a replay through the shared player once its surface exists, and the
 * player manager pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    @Test
    public void replayPlaysAndPauses() {
        VideoFrame frame = playReplay(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(frame.getMediaPlayCenter().isPlaying());

        VideoViewManager.getInstance().pause();
        assertFalse(frame.getMediaPlayCenter().isPlaying());
        VideoViewManager.getInstance().destroy();
    }

    @Test
    public void smallWindowSitsOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playReplay(activity);

        assertTrue(VideoViewManager.getInstance().toSmall(activity, "room-1", 1, false));
        WindowManager.LayoutParams params = VideoViewManager.getInstance().getLayoutParams();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        String where = params.x + "," + params.y + " " + params.width + "x" + params.height;
        // The position and size string is the failure message, so a miss shows where the window
        // landed.
        assertTrue(where, params.x >= 0 && params.x + params.width <= screenWidth);
        assertTrue(where, params.y >= 0 && params.y + params.height <= screenHeight);
        VideoViewManager.getInstance().destroy();
    }

    /** Plays a replay in a room's video frame on the activity, once the frame's surface exists. */
    private static VideoFrame playReplay(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        container.addView(stub);
        activity.setContentView(container);
        String url = "https://localhost/replay.mp4";
        // Registers the url with ShadowMediaPlayer as 60000 ms long with no preparation delay; the
        // shadow needs media info for a source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        VideoFrame frame = new VideoFrame(activity);
        frame.initVideoView(stub, null, false, container);
        frame.playFromJson(null, url, true);
        TaoLiveVideoView video = frame.getMediaPlayCenter().getVideoView();
        // The cast assumes the video view renders through a SurfaceRenderView, whose shadow
        // exposes the holder's callbacks.
        SurfaceRenderView surface = (SurfaceRenderView) video.getRenderView().getView();
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never creates a surface by itself. Each callback registered on the fake
        // holder is therefore told the surface exists, which is when playback is expected to
        // start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work those callbacks posted to the main thread before the caller checks
        // isPlaying.
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }
}
