/*
 * Fakes a short video through Robolectric's media shadows, with a red frame at 0 s and a blue
 * frame at 2 s, then walks the upload screen, the clip screen in cover mode, and back. The picked
 * cover comes back as an activity result that the test hands to the upload screen by hand.
 * Pressing upload must send a gateway request whose coverURL file decodes to a blue picture.
 * Gateway and uploader directories are set as system properties for the run and cleared
 * afterwards; gateway requests are cleared first so the first one recorded is the upload's.
 */
package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.uploader.export.UploaderCreator;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.clip.LocalVideoClipActivity;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

/**
 * Native graphics make bitmaps hold real pixels, which the getPixel and decodeFile checks depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCoverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        // Both directories are JVM-wide properties, so they are cleared to keep them out of later
        // tests.
        System.clearProperty(UploaderCreator.DIR_PROPERTY);
    }

    /**
     * A solid 72 by 128 frame, so any pixel of it has the given colour.
     */
    private static Bitmap frame(int color) {
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        return frame;
    }

    /** The cover picked on the trim screen's cover mode (the frame of its second) is the cover the upload screen uploads. */
    @Test
    public void pickedCoverFrameIsTheUploadedCover() throws Exception {
        File video = folder.newFile("holiday.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        String path = video.getPath();
        // Duration is given in milliseconds: 5000 is 5 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, frame(Color.RED));
        // Frame times are in microseconds: 2_000_000 is the frame at 2 s.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 2_000_000, frame(Color.BLUE));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[4096]);
        com.sc.lazada.app.DevicePictures.install(null, null); // the device's media store, without videos of its own
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so the upload screen sees the device online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        System.setProperty(UploaderCreator.DIR_PROPERTY, folder.newFolder("uploads").getPath());
        // Any earlier requests are dropped so get(0) below is the upload's request.
        Gateway.clearRequests();

        VideoInfo info = new VideoInfo(path);
        info.setDuration(5000);
        info.setWidth(720);
        info.setHeight(1280);
        // The route is started first and its recorded intent is used to build the upload screen,
        // so the screen receives the videoInfo extra as a real start would.
        com.zalnotra.nav.Nav.from(app, "http://native.m.zalnotra.com/videoUpload").thenExtra().putSerializable("videoInfo", info).start();
        SimplePreviewUploadActivity upload = Robolectric.buildActivity(SimplePreviewUploadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        upload.findViewById(R.id.cover).performClick();
        // The cover click starts the clip screen for a result; its intent is reused below to build
        // that screen.
        Intent coverMode = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(2, coverMode.getIntExtra("process", 0));
        LocalVideoClipActivity cover = Robolectric.buildActivity(LocalVideoClipActivity.class, coverMode).setup().get();
        waitForCover(cover, Color.RED); // the first frame is shown at once
        RecyclerView frames = cover.findViewById(R.id.horizontalRecyclerView);
        // Measured with unspecified sizes, then laid out 1080 wide so several frame thumbnails
        // exist as children.
        frames.measure(0, 0);
        frames.layout(0, 0, 1080, 240);
        // The third thumbnail; the blue wait that follows only passes if it selected the 2 s
        // frame.
        frames.getChildAt(2).performClick();
        waitForCover(cover, Color.BLUE);
        cover.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        // Robolectric does not deliver results between built activities, so the clip screen's
        // result is passed to the upload screen here.
        shadowOf(upload).receiveResult(coverMode, Activity.RESULT_OK, shadowOf(cover).getResultIntent());

        upload.findViewById(R.id.upload).performClick();
        // The upload runs off the main thread, so the test sleeps in real time and idles the main
        // loop, for at most 300 rounds of 100 ms, until a gateway request appears.
        for (int i = 0; i < 300 && Gateway.requests().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Gateway.Request add = Gateway.requests().get(0);
        // coverURL is a file URI; its path is decoded back into a bitmap.
        Bitmap uploaded = BitmapFactory.decodeFile(Uri.parse(add.params.getString("coverURL")).getPath());
        int pixel = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        // Thresholds rather than an exact value: the centre pixel must be mostly blue with little
        // red.
        assertTrue("the frame at 2 s", Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    /** Waits for the cover mode's big cover to show a frame of that colour. */
    private static void waitForCover(LocalVideoClipActivity screen, int color) throws InterruptedException {
        android.widget.ImageView shown = screen.findViewById(R.id.cover);
        // Up to 100 rounds of idling plus a 20 ms sleep, about 2 s, until the cover shows a bitmap
        // whose corner pixel equals the colour exactly; the frames are solid, so one pixel
        // suffices.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0) == color) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no cover of colour " + Integer.toHexString(color));
    }
}
