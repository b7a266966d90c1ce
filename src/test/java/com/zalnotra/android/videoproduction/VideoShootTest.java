package com.zalnotra.android.videoproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.home.CameraHomeActivity;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;
import com.zalnotra.android.videoproduction.utils.VpSharePreference;
import com.zalnotra.nav.Nav;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class VideoShootTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** The shooting url opens the two-tab screen: consent asked once and kept; the library tab lists the shop's videos. */
    @Test
    public void shootUrlAsksConsentAndListsTheShopsVideos() throws Exception {
        Files.write(new File(folder.getRoot(), "mtop.lazada.merchant.media.file.queryFiles.json").toPath(),
                ("{\"data\":{\"data\":{\"dataSource\":[{\"storeName\":\"v1\",\"name\":\"Unboxing\",\"duration\":\"12\","
                        + "\"croAuditStatus\":1,\"ratio\":\"9:16\",\"url\":\"https://video.example.com/v1.mp4\","
                        + "\"coverUrl\":\"https://img.example.com/v1.jpg\"}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        Application app = RuntimeEnvironment.getApplication();

        Nav.from(app, "http://native.m.zalnotra.com/videoShoot?ownerType=SHOP&maxDuration=60000").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("showDialog", false);
        CameraHomeActivity home = Robolectric.buildActivity(CameraHomeActivity.class, intent).setup().get();

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VpSharePreference.getPreferences(app).getBoolean("key_laz_vp_authorized", false));

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mtop.lazada.merchant.media.file.queryFiles", Gateway.requests().get(Gateway.requests().size() - 1).api);
        RecyclerView list = home.findViewById(R.id.content_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A clip shot with the camera goes, as the session's video, to the upload screen. */
    @Test
    public void recordedClipGoesToTheUploadScreen() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Nav.from(app, "http://native.m.zalnotra.com/videoShoot?minDuration=3000&maxDuration=60000").start();
        ActivityController<CameraHomeActivity> controller =
                Robolectric.buildActivity(CameraHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the screen comes back from the permission check with the camera allowed
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        CameraHomeActivity home = controller.get();

        home.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(4000);
        home.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(SimplePreviewUploadActivity.class.getName(), upload.getComponent().getClassName());
        VideoInfo clip = (VideoInfo) upload.getSerializableExtra("videoInfo");
        assertTrue(clip.getPath().endsWith(".mp4"));
        assertTrue(clip.getDuration() >= 3000);
    }
}
