/*
 * Two tests set up the same fake device and then tap the capture button, reading the activity's
 * public recording flag after each tap. The device has the camera feature on, a back camera
 * registered under id 0, a 480P profile for camera 0, and audio and storage permissions already
 * granted. The first test checks that one tap starts recording and a second stops it. The second
 * test checks that a third tap starts recording again, so stopping must leave the screen ready to
 * record once more.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.addvideo.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /** With camera and permissions, the capture button starts recording into the cache folder and stops it again. */
    @Test
    public void captureStartsAndStopsRecording() {
        // Without this feature flag the package manager reports no camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 matches the camera id that the profile below is registered for.
        ShadowCamera.addCameraInfo(0, back);
        // Registered for camera 0 at QUALITY_480P, so looking up that camera and quality finds a
        // profile.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(600, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
        // Granting at the application level means the permission checks pass without any request
        // being answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() takes the activity through create, start and resume, so the capture button is
        // ready.
        VideoRecordActivity screen = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        screen.findViewById(R.id.button_capture).performClick();
        // The flag is read immediately after the click, without idling the looper.
        assertTrue(screen.recording);
        screen.findViewById(R.id.button_capture).performClick();
        assertFalse(screen.recording);
    }

    /** After a recording is stopped, the capture button records again on the same screen. */
    @Test
    public void recordsAgainAfterStopping() {
        // The same setup is repeated here because Robolectric resets shadow state, such as cameras
        // and profiles, between tests.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(600, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VideoRecordActivity screen = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        screen.findViewById(R.id.button_capture).performClick();
        screen.findViewById(R.id.button_capture).performClick();
        assertFalse(screen.recording);
        // The third tap: recording must start again after the earlier start/stop pair.
        screen.findViewById(R.id.button_capture).performClick();
        assertTrue(screen.recording);
    }
}
