/*
 * Checks that a video player url opens VideoPlayActivity and plays the video that the query api
 * returns. The gateway answers "mtop.lazada.peacock.video.query" from a file in a temporary
 * folder. The url is started through Nav, and the captured intent is resolved to the activity
 * class and used to build the activity. The looper is then advanced until the video view has a
 * path, which must be the url from the answer.
 */
package com.global.seller.center.livestream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.zalnotra.nav.Nav;

import org.junit.After;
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
import java.time.Duration;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The gateway folder property and the recorded requests are process-wide, so both are cleared
     * after the test.
     */
    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** The player url opens the app's video screen, which gives the video SDK its runtime: a video id is looked up and played. */
    @Test
    public void playerUrlLooksUpTheVideoThroughTheAppsRuntime() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The player expects the answer's first resource to carry the video url.
        Files.write(new File(folder.getRoot(), "mtop.lazada.peacock.video.query.json").toPath(),
                "{\"data\":{\"resources\":[{\"video_url\":\"https://video.example.com/v-77.mp4\"}]}}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // videoId v-77 in the query is the id the screen looks up.
        Nav.from(app, "http://native.m.shop.example/videoPlay?videoId=v-77").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks the manifest mapping, not just the intent's
        // text.
        assertEquals(VideoPlayActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        LazVideoView video = player.findViewById(R.id.videoView);
        // At most 40 rounds, each sleeping 10 ms and advancing the looper 50 ms, stopping as soon
        // as a path is set.
        for (int i = 0; i < 40 && video.getVideoView().getVideoPath() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("https://video.example.com/v-77.mp4", video.getVideoView().getVideoPath());
    }
}
