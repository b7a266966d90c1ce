/*
 * Records a video with the device camera into the app's external cache directory, switching
 * between start and stop each time the capture button is tapped. onResume picks and opens a
 * camera, points the preview at it and settles the recording quality; onPause and onDestroy
 * release it again. A tap that starts recording first asks for audio and storage permissions, then
 * reopens the camera if needed, prepares a MediaRecorder and starts it. The shared `recording`
 * flag decides which branch the next tap takes and whether onPause keeps the camera. Camera and
 * recorder are always released together on failure, with the recorder reset before the camera is
 * locked back.
 */
package com.sc.lazada.addproduct.addvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

import base.permission.MultiPermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoRecordActivity extends AbsBaseActivity{
    private Camera camera;
    private CameraPreview cameraPreview;
    private LinearLayout previewContainer;

    /**
     * Both flags are static, so they are shared by every instance and outlive a recreated
     * activity. `frontCamera` is set as a side effect of findFrontCamera/findBackCamera and read
     * when reopening the camera and when choosing the orientation hint.
     */
    private static boolean frontCamera = false;
    private static boolean torchEnabled = false;

    /**
     * Holds a CamcorderProfile quality constant. chooseVideoQuality replaces it with the saved or
     * best supported value, and prepareMediaRecorder passes it to CamcorderProfile.get.
     */
    private int quality = CamcorderProfile.QUALITY_480P;
    private long timestamp;
    public MediaRecorder mediaRecorder;
    private String outputPath;
    /**
     * True only between a successful mediaRecorder.start() and the next stop, so it picks the
     * capture button's branch and lets onPause keep the camera open.
     */
    public boolean recording = false;

    /**
     * commit() writes the preference synchronously before the field is updated.
     */
    private void saveQuality(int quality) {
        SharedPreferences pref = getSharedPreferences("RECORDING", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("QUALITY", quality);
        edit.commit();
        this.quality = quality;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when there is none; `frontCamera`
     * changes only when a match is found.
     */
    private int findBackCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                frontCamera = false;
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Mirror of findBackCamera for the first front-facing camera; sets `frontCamera` to true on a
     * match.
     */
    private int findFrontCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCamera = true;
                return camIdx;
            }
        }
        return -1;
    }

    private boolean hasCameraFeature(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Loads the saved quality (480P when none is stored), writes it back, then swaps it for the
     * best profile camera `id` offers if it is unsupported. Example: saved 1080P on a camera with
     * only 480p and 720p gives quality 720P.
     */
    private void chooseVideoQuality(int id) {
        SharedPreferences pref = getSharedPreferences("RECORDING", Context.MODE_PRIVATE);
        quality = pref.getInt("QUALITY", CamcorderProfile.QUALITY_480P);
        saveQuality(quality);
        List<String> supportedQuality = new ArrayList<>();
        // The checks run in ascending order, so bestQuality ends as the highest of 720p, 1080p and
        // 2160p found, staying 480P when none of those exist.
        int bestQuality = CamcorderProfile.QUALITY_480P;
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)) {
            supportedQuality.add("480p");
        }
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)) {
            supportedQuality.add("720p");
            bestQuality = CamcorderProfile.QUALITY_720P;
        }
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P)) {
            supportedQuality.add("1080p");
            bestQuality = CamcorderProfile.QUALITY_1080P;
        }
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)) {
            supportedQuality.add("2160p");
            bestQuality = CamcorderProfile.QUALITY_2160P;
        }
        // fall back to the highest supported profile when the saved one is unavailable
        if (!CamcorderProfile.hasProfile(id, quality)) {
            quality = bestQuality;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);

        previewContainer = (LinearLayout) findViewById(R.id.camera_preview);
        // `camera` is still null here, so the preview starts without a camera; onResume hands it
        // one through refreshCamera.
        cameraPreview = new CameraPreview(this, camera);
        previewContainer.addView(cameraPreview);

        View captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    try {
                        // MediaRecorder.stop() throws a RuntimeException when no valid data was
                        // recorded, for example after a very quick second tap; it is caught so
                        // cleanup still runs.
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Undoes the orientation lock taken when recording started.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    releaseMediaRecorder();
                    recording = false;
                    releaseCamera();
                    releaseMediaRecorder();

                } else {
                    // onGranted runs the whole start sequence; onDenied does nothing, so the
                    // button simply stays idle.
                    MultiPermissionHelper
                            .with(VideoRecordActivity.this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})
                            .setMessage(getString(R.string.lazada_addproduct_permisson_require_video_record))
                            .onGranted(new Runnable() {
                                @Override
                                public void run() {
                                    // Setup runs only after RECORD_AUDIO and
                                    // WRITE_EXTERNAL_STORAGE are granted. On failure both camera
                                    // and recorder are released, so the camera is reopened here
                                    // before the next attempt.
                                    if (camera == null) {
                                        camera = Camera.open(frontCamera ? findFrontCamera() : findBackCamera());
                                        cameraPreview.refreshCamera(camera);
                                    }
                                    // prepareMediaRecorder has already released the recorder when
                                    // it returns false; the camera is also released so a later
                                    // attempt reopens it.
                                    if (!prepareMediaRecorder()) {
                                        Toast.makeText(VideoRecordActivity.this, R.string.lazada_addproduct_error_camera_init_failed, Toast.LENGTH_SHORT).show();
                                        releaseCamera();
                                        releaseMediaRecorder();
                                        return;
                                    }
                                    // Start and the orientation lock run on the UI thread whatever
                                    // thread the permission helper calls onGranted from.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                mediaRecorder.start();
                                                // Set right after start() succeeds, so the next tap
                                                // takes the stop branch.
                                                recording = true;
                                                // Locking the current orientation keeps a rotation
                                                // from recreating the activity, which would run
                                                // onDestroy and stop the recording.
                                                int videoOrientation = getResources().getConfiguration().orientation;
                                                if (videoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                } else {
                                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                                }
                                            } catch (Exception ex) {
                                                // `recording` stays false here, so the next tap
                                                // tries to start again.
                                                ex.printStackTrace();
                                                releaseMediaRecorder();
                                                Toast.makeText(VideoRecordActivity.this, R.string.lazada_addproduct_error_camera_init_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            })
                            .onDenied(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }).start();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a camera feature nothing is opened and `camera` stays null.
        if (!hasCameraFeature(getApplicationContext())) {
            return;
        }

        // Only runs when no camera is open, that is on first resume or after onPause released it.
        if (camera == null) {
            releaseCamera();
            // The old flag is saved because findFrontCamera overwrites it. Example: flag false and
            // a front camera at index 1 gives true, then the else branch sees the saved false and
            // switches to the back camera, resetting the flag. With no front camera the back
            // camera is always used.
            boolean lastFrontCamera = frontCamera;
            int id = findFrontCamera();
            if (id < 0) {
                id = findBackCamera();
                if (torchEnabled) {
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            } else {
                if (!lastFrontCamera) {
                    id = findBackCamera();
                    if (torchEnabled) {
                        cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                }
            }
            this.camera = Camera.open(id);
            cameraPreview.refreshCamera(camera);
            // Quality is chosen for the same camera id that was opened.
            chooseVideoQuality(id);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording goes on while paused; otherwise the camera is let go and onResume opens it again.
        if (!recording) {
            releaseCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running recording is stopped before release so the file is finalized; the same
        // RuntimeException is tolerated as in the capture handler.
        if (recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recording = false;
        }
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * Builds and prepares a recorder on the open camera; returns true when it is ready to start,
     * or false after releasing it. `camera` must be non-null on entry.
     */
    public boolean prepareMediaRecorder() {

        mediaRecorder = new MediaRecorder();

        // The camera must be unlocked before MediaRecorder can take it over; releaseMediaRecorder
        // locks it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // Sources are set before setProfile, because MediaRecorder accepts a profile only once
        // both audio and video sources are configured.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Only portrait needs a hint: 270 degrees for the front camera and 90 for the back;
        // landscape recordings keep the sensor's orientation.
        int videoOrientation = getResources().getConfiguration().orientation;
        if (videoOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (frontCamera) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }
        }

        // The single-argument get takes no camera id, so the profile is looked up by quality
        // alone.
        CamcorderProfile cProfile = CamcorderProfile.get(quality);
        mediaRecorder.setProfile(cProfile);

        File folder = new File("/mnt/sdcard/videokit");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The file name is the current epoch milliseconds, for example 1234567890123.mp4 in the
        // external cache directory.
        String timeStamp = String.valueOf((new Date()).getTime());
        outputPath = this.getExternalCacheDir().getPath() + "/" + timeStamp + ".mp4";

        File f = new File(outputPath);
        if (f.exists()) {
            f.delete();
        }

        mediaRecorder.setOutputFile(outputPath);

        mediaRecorder.setMaxDuration(600000); // Set max duration in 10 Minutes

        try {
            // prepare() turns both state and I/O failures into false after releasing the recorder.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            return false;
        }

        return true;
    }


    /**
     * The preview is detached before the camera is released so it never keeps a released camera.
     */
    public void releaseCamera() {
        if (camera != null) {
            cameraPreview.refreshCamera(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing when no recorder exists; otherwise it resets and releases the recorder and then
     * takes the camera back with lock().
     */
    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock();           // lock camera for later use
        }
    }

}
