/*
 * Camera preview and recording screen. onCreate uses SessionSupport and the session bootstrap to
 * build a session, a compositor, a recorder and a camera client. It links them through compositor
 * extensions: audio into the recorder, camera output into the compositor, and preview buffers into
 * the vision extension. Resume runs session, compositor, camera in that order, and pause runs the
 * reverse. Camera and audio permissions are requested on each start. The inner ViewModel is the
 * callback target for both camera and recorder, tracks display rotation and starts or stops
 * recording.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;
import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;
import com.zalnotra.android.videoproduction.tixel.spielplatz.dlc.DownloadableContentAdapter;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.stage.VisionExtension;

import mediaengine.Recorder;

import camera.DefaultVideoStrategy;

import display.RotationSupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import recorder.RecorderCreateInfo;

import stage.AudioExtension;
import stage.CameraExtension;

import support.SessionSupport;

public class CameraFragment extends Fragment {

    private static final int REQUEST_CODE_PERMISSION = 0;

    private DownloadableContentAdapter catalogAdapter;
    private DownloadableContentCatalog catalog;
    private CatalogNavigation catalogNavigation;
    private CameraClient cameraClient;
    private Compositor compositor;
    private SessionBootstrap bootstrap;
    private SessionClient session;
    private Recorder recorder;
    private ViewModel viewModel;

    /**
     * Removed in onDestroyView, and its body reacts to no property.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Only display changes are handled, by
     * re-reading the rotation.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Looks the service up through getActivity on every change.
            DisplayManager displayManager = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            viewModel.onDisplayChanged(displayManager);
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };

    /**
     * Returns no view, so the fragment shows nothing of its own.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        DisplayManager displayManager = (DisplayManager)activity.getSystemService(Context.DISPLAY_SERVICE);
        // A new Handler binds to the looper of the thread running onCreate, and display callbacks
        // are delivered on that thread.
        displayManager.registerDisplayListener(displayListener, new Handler());

        // savedInstanceState is passed through, so the bootstrap is created with whatever state
        // was saved.
        bootstrap = SessionSupport.newSessionBootstrap(activity, savedInstanceState);
        session = bootstrap.createSessionClient();

        // The ViewModel must exist before newCameraClient and the recorder callbacks, because it
        // is the callback for both.
        viewModel = new ViewModel();
        String licensePath = getString(R.string.alinn_face_auth_code);
        compositor = bootstrap.createCameraCompositor(session, licensePath);

        cameraClient = SessionSupport.newCameraClient(getContext(), viewModel);
        // The client starts out unpermitted, and onRequestPermissionsResult flips this to true.
        cameraClient.setPermissionGranted(false);
        cameraClient.setVideoStrategy(new DefaultVideoStrategy(1280));
        // Recording starts on the back camera, so getLensFacingFront first reads true.
        cameraClient.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);

        recorder = bootstrap.createRecorder(session);
        recorder.setOnCompletionCallback(viewModel);
        recorder.setOnErrorCallback(viewModel);

        AudioExtension audioReceiver = compositor.getExtension(AudioExtension.class);
        // Audio reaches the recorder through the compositor's AudioExtension rather than straight
        // from a microphone source.
        recorder.setAudioSource(audioReceiver);

        CameraExtension cameraReceiver = compositor.getExtension(CameraExtension.class);
        // Camera frames are sent to the compositor's camera extension.
        cameraClient.addOutputTarget(cameraReceiver.getOutputTarget());

        VisionExtension vision = compositor.getExtension(VisionExtension.class);
        // Preview buffers are also handed to the vision extension's consumer.
        cameraClient.addCameraPreviewReceiver(vision.getBufferConsumer());

        catalog = Bootstrap.newDownloadableContentCatalog(activity);
        catalogNavigation = new CatalogNavigation(catalog);

        // Applies the initial rotation. Because displayRotation starts at 0, a conversion of 0
        // degrees returns early and the camera client's rotation is not set here.
        viewModel.onDisplayChanged(displayManager);
    }

    @Override
    public void onDestroy() {
        // The compositor is closed before the session it was created from.
        compositor.close();
        session.close();

        DisplayManager displayManager = (DisplayManager)getActivity().getSystemService(Context.DISPLAY_SERVICE);
        displayManager.unregisterDisplayListener(displayListener);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter may never have been created, so it is unbound only when present.
        if (catalogAdapter != null) {
            catalogAdapter.unbind();
        }
        viewModel.removeOnPropertyChangedCallback(onPropertyChanged);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops the camera first, then pauses the compositor and the session, the reverse of
        // onResume.
        cameraClient.stop();
        compositor.onPause();
        session.onPause();
        super.onPause();
    }

    /**
     * Reads the preview size and discards both values.
     */
    private void onPreviewConfigurationChanged() {
        cameraClient.getPreviewDisplayWidth();
        cameraClient.getPreviewDisplayHeight();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission result marks the client permitted. Neither requestCode nor grantResults
        // is read.
        cameraClient.setPermissionGranted(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        session.onResume();
        compositor.onResume();
        // The camera starts only after the session and compositor have resumed.
        cameraClient.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        session.onStart();
        // Asks on every start. The answer is handled by onRequestPermissionsResult.
        requestPermissions(
            new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            },
            REQUEST_CODE_PERMISSION
        );
    }

    @Override
    public void onStop() {
        session.onStop();
        super.onStop();
    }

    /**
     * Non-static inner class, so it reads the fragment's cameraClient and recorder fields
     * directly.
     */
    public class ViewModel
        extends BaseObservable
        implements

        CameraClient.Callback,

        MediaRecorder2.OnCompletionCallback,
        MediaRecorder2.OnErrorCallback {

        /**
         * Last rotation applied, in degrees as returned by RotationSupport.toDegrees. Starts at 0.
         */
        private int displayRotation;

        @Bindable
        public Object getPreviewConfiguration() {
            return null;
        }

        @Bindable
        public String getDisplayRotationString() {
            return String.valueOf(displayRotation);
        }

        @Bindable
        public boolean getLensFacingFront() {
            // True when facing is CAMERA_FACING_BACK. setLensFacingFront maps true to that same
            // constant, so the getter and setter agree.
            return cameraClient.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        @Bindable
        public boolean getRecorderReady() {
            // A recorder state of 0 counts as ready, and any other value counts as recording.
            return 0 == recorder.getState();
        }

        @Bindable
        public boolean getRecording() {
            return 0 != recorder.getState();
        }

        public void onCatalogNavigationBack(View view) {
            catalogNavigation.back();
        }

        public void onDisplayChanged(DisplayManager displayManager) {
            // Always queries display 0, the default display.
            int rotation = displayManager.getDisplay(0).getRotation();
            int degrees = RotationSupport.toDegrees(rotation);
            // Compares converted degrees. An event that leaves the rotation unchanged neither
            // touches the camera nor calls onConfigure.
            if (degrees == this.displayRotation) {
                return;
            }
            this.displayRotation = degrees;
            // the camera client gets the raw display rotation, not the converted value
            cameraClient.setDisplayRotation(rotation);

            // Invokes the callback's onConfigure directly after the rotation changes.
            onConfigure(cameraClient);
        }

        public void setLensFacingFront(boolean value) {
            int facing = value ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Setting the same facing again is skipped, so the camera is not reconfigured for
            // nothing.
            if (facing == cameraClient.getFacing()) {
                return;
            }
            cameraClient.setFacing(facing);
        }

        @Bindable
        public void setRecording(boolean value) {
            if (value) {
                RecorderCreateInfo createInfo = newRecorderCreateInfo();
                // A start failure is caught and shown as a short toast, and the recorder is not
                // started.
                try {
                    recorder.start(createInfo);
                } catch (Exception exception) {
                    Context context = getContext();
                    Toast.makeText(context, R.string.error_recorder_start_failure, Toast.LENGTH_SHORT)
                        .show();
                }
            } else {
                recorder.stop();
            }
        }

        // camera client
        @Override
        public void onConfigure(@NonNull CameraClient cameraClient) {
        }

        @Override
        public void onError(@NonNull CameraClient cameraClient, int i, @NonNull Exception exception) {
        }

        @Override
        public void onOpen(@NonNull CameraClient cameraClient) {
        }

        @Override
        public void onPreviewStart(@NonNull final CameraClient cameraClient) {
        }

        @Override
        public void onStop(@NonNull CameraClient cameraClient) {

        }

        // media recorder 2
        @Override
        public void onCompletion(MediaRecorder2 mediaRecorder) {
        }

        @Override
        public void onError(MediaRecorder2 mediaRecorder, int i, Throwable exception) {
            // After any recorder error, shows a toast and then stops the recorder.
            Toast.makeText(getContext(), R.string.error_recorder, Toast.LENGTH_SHORT)
                .show();

            recorder.stop();
        }

        private RecorderCreateInfo newRecorderCreateInfo() {
            Context context = getContext();

            RecorderCreateInfo createInfo = new RecorderCreateInfo();
            // The file goes into the app's external cache directory and is named by the current
            // time plus ".mp4".
            File saveFile = context.getExternalCacheDir();
            String dateFormat = getString(R.string.video_file_date_format_pattern);
            // The pattern comes from resources and is formatted in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            String timestamp = sdf.format(new Date());
            File file = new File(saveFile, timestamp + ".mp4");
            createInfo.path = (file.getAbsolutePath());
            // Both the output size and the video size are taken from the current preview display
            // size.
            createInfo.width = cameraClient.getPreviewDisplayWidth();
            createInfo.height = cameraClient.getPreviewDisplayHeight();
            createInfo.videoWidth = cameraClient.getPreviewDisplayWidth();
            createInfo.videoHeight = cameraClient.getPreviewDisplayHeight();
            // Audio is recorded at 48000 Hz in mono.
            createInfo.audioSampleRate = 48000;
            createInfo.audioChannelCount = 1;

            return createInfo;
        }
    }

}
