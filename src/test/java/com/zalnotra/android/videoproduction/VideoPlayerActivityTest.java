/*
 * Drives the full-screen player through the router the way the video view opens it, then builds
 * the started activity under Robolectric. The test checks that the player decodes the
 * percent-encoded videoId into the video path, starts unmuted when videoMute is false, toggles
 * mute on the mute button and hides the select button.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zalnotra.android.videoproduction.biz.player.VideoPlayerActivity;
import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.zalnotra.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playUrlOpensThePlayerOnTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // the url LazVideoView opens for full screen
        Nav.from(app, "http://native.m.shop.example/videoPlay?videoId=https%3A%2F%2Fvideo.example.com%2Fv%2F1.mp4"
                + "&videoMute=false").start();
        // The router only records the start, so the started intent is taken from the application
        // shadow and built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        LazVideoView video = player.findViewById(R.id.videoView);
        assertEquals("https://video.example.com/v/1.mp4", video.getVideoView().getVideoPath());
        assertTrue(!video.isMute());
        // The player starts unmuted, so a single click is expected to turn mute on.
        player.findViewById(R.id.ivMute).performClick();
        assertTrue(video.isMute());
        assertEquals(View.GONE, player.findViewById(R.id.select_btn).getVisibility());
    }
}
