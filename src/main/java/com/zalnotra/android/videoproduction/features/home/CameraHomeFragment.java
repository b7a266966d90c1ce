/*
 * Hosts a camera screen that previews and records video through a session, a compositor and a
 * camera client, all built in onCreate. The camera client sends frames to compositor extensions,
 * the recorder reads from another extension, and the display extension draws onto the SurfaceView
 * found in onCreateView. The inner CameraViewModel is the shared callback object for the camera
 * and the recorder, and it reads the outer fields directly, so it is created before those clients.
 * The lifecycle methods start and stop these parts in mirrored order. Display rotation changes
 * reconfigure the camera and resize the preview view.
 */
package com.zalnotra.android.videoproduction.features.home;

import a80.v;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;
import com.zalnotra.android.videoproduction.tixel.spielplatz.Bootstrap;
import com.zalnotra.android.videoproduction.tixel.spielplatz.dlc.CatalogNavigation;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.stage.VisionExtension;

import d80.e;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import sa0.a_2;

import va0.c;
import va0.d;

import w80.b1;
import w80.o0;
import w80.t0;

@Deprecated
public class CameraHomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CameraHomeFragment";

    public static CameraHomeFragment newInstance() {
        return new CameraHomeFragment();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (R.id.more == id || R.id.ratio == id) {

        } else if (R.id.facing == id) {
            // Toggles between 0 and 1, the values this class treats as front and back. Any other
            // current value maps to 0.
            int newFacing = cameraClient.getFacing() == 0 ? 1 : 0;
            cameraClient.setFacing(newFacing);
        } else if (R.id.record == id) {
            Toast.makeText(getActivity(), "Button", Toast.LENGTH_SHORT).show();
        } else if (R.id.back == id) {
            Intent intent = new Intent();
        }
    }

    /**
     * Added to the view model in onCreateView and removed in onDestroyView, so the pairing follows
     * each view instance.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Only display changes are acted on, by
     * passing the display manager to the view model.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {

        }

        @Override
        public void onDisplayChanged(int displayId) {
            DisplayManager displayManager = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            viewModel.onDisplayChanged(displayManager);
        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }
    };

    /* internals */

    private SessionBootstrap bootstrap;
    private SessionClient session;

    private CatalogNavigation catalogNavigation;
    private DownloadableContentCatalog catalog;

    /**
     * Created in onCreate before the camera client and the recorder, because both are handed this
     * object.
     */
    private CameraViewModel viewModel;

    /**
     * Stays null until onCreateView, and onPreviewConfigurationChanged checks for that before
     * resizing.
     */
    private SurfaceView svCamera;

    private CameraClient cameraClient;

    private Compositor compositor;

    private c recorder;

    private Button record;
    private ImageView back;
    private ImageView more;
    private ImageView ratio;
    private ImageView facing;

    private static final int REQUEST_CODE_PERMISSION = 0;

    /**
     * A non-static inner class, so it reads the fragment's cameraClient, recorder and
     * catalogNavigation fields and depends on onCreate having assigned them.
     */
    public class CameraViewModel extends BaseObservable implements //
            CameraClient.Callback, //
            MediaRecorder2.OnCompletionCallback, //
            MediaRecorder2.OnErrorCallback {
        /**
         * The last value a_2.a produced for the display rotation. It starts at 0 and is compared
         * against to skip repeated reconfiguration.
         */
        private int displayRotation;

        public void onCatalogNavigationBack(View view) {
            catalogNavigation.back();
        }

        public void onDisplayChanged(DisplayManager displayManager) {
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            int rotation = display.getRotation();
            int rotationDegree = a_2.a(rotation);
            // Equal values return early, so repeated display events for the same rotation do no
            // camera work.
            if (rotationDegree == displayRotation) {
                return;
            }

            displayRotation = rotationDegree;

            // The camera gets the raw rotation constant while the converted value is cached. The
            // preview is then resized through onConfigure and once more directly.
            cameraClient.setDisplayRotation(rotation);
            onConfigure(cameraClient);
            onPreviewConfigurationChanged();
        }

        public void onFacingClick(View view) {
            int newFacing = cameraClient.getFacing() == 0 ? 1 : 0;
            cameraClient.setFacing(newFacing);
        }

        @Bindable
        public boolean getLensFacingFront() {
            // Facing 0 counts as front, matching the toggles and setLensFacingFront.
            return cameraClient.getFacing() == 0;
        }

        public void setLensFacingFront(boolean value) {
            // true maps to 0 and false maps to 1. The early return skips setFacing when the facing
            // would not change.
            int facing = !value ? 1 : 0;
            if (facing == cameraClient.getFacing()) {
                return;
            }

            cameraClient.setFacing(facing);
        }

        @Bindable
        public Object getPreviewConfiguration() {
            return null;
        }

        @Override
        public void onOpen(CameraClient cameraClient) {

        }

        @Override
        public void onPreviewStart(final CameraClient cameraClient) {
        }

        @Override
        public void onConfigure(CameraClient cameraClient) {
            onPreviewConfigurationChanged();
        }

        @Override
        public void onStop(CameraClient cameraClient) {
        }

        @Override
        public void onError(CameraClient cameraClient, int i, @NonNull Exception exception) {
        }

        /**
         * Whether the recorder is recording.
         */
        @Bindable
        public boolean getRecording() {
            // Any nonzero result of recorder.e() counts as recording, and getRecorderReady is its
            // exact complement.
            return recorder.e() != 0;
        }

        @Bindable
        public void setRecording(boolean value) {
            if (value) {
                // A failure to start is reported only through a toast, and no other state is
                // changed here.
                d info = newRecorderCreateInfo();
                try {
                    recorder.l(info);
                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.error_recorder_start_failure, Toast.LENGTH_SHORT).show();
                }
            } else {
                recorder.stop();
            }
        }

        @Bindable
        public boolean getRecorderReady() {
            return recorder.e() == 0;
        }

        /**
         * Names the file with the date pattern resource in the default locale and places it in the
         * external cache directory. Both size pairs are taken from the preview as it is at the
         * moment recording starts.
         */
        private d newRecorderCreateInfo() {

            Context context = getContext();
            d info = new d();

            File sessionDirectory = context.getExternalCacheDir();
            String formatPattern = getString(R.string.video_file_date_format_pattern);
            String fileName = new SimpleDateFormat(formatPattern).format(new Date());
            info.a = (new File(sessionDirectory, fileName + ".mp4").getAbsolutePath());

            info.b = (cameraClient.getPreviewDisplayWidth());
            info.c = (cameraClient.getPreviewDisplayHeight());
            info.e = (cameraClient.getPreviewDisplayWidth());
            info.f = (cameraClient.getPreviewDisplayHeight());

            info.g = (48000);
            info.h = (1);

            return info;
        }

        @Override
        public void onError(MediaRecorder2 mediaRecorder2, int what, Throwable e) {
            Toast.makeText(getContext(), R.string.error_recorder, Toast.LENGTH_SHORT).show();

            recorder.stop();
        }

        @Override
        public void onCompletion(MediaRecorder2 mediaRecorder2) {
        }

        @Bindable
        public String getDisplayRotationString() {
            // The plain decimal form of the cached value, which is "0" until a rotation change is
            // seen.
            return "" + displayRotation;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        final DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // A Handler built with no looper argument binds to the calling thread's looper, so display
        // callbacks arrive on the thread that runs onCreate.
        displayManager.registerDisplayListener(displayListener, new Handler());

        // The session, the compositor and the recorder all come from this bootstrap. The
        // compositor must exist before any getExtension call below.
        bootstrap = v.a(activity, savedInstanceState);
        session = bootstrap.createSessionClient();

        viewModel = new CameraViewModel();

        String faceAuthCode = getString(R.string.alinn_face_auth_code);
        compositor = bootstrap.createCameraCompositor(session, faceAuthCode);

        // The view model is passed as the camera callback, so its onConfigure drives the preview
        // resizing.
        cameraClient = v.d(getContext(), viewModel);

        // The camera starts without permission, and onRequestPermissionsResult is the only place
        // that changes this.
        cameraClient.setPermissionGranted(false);
        // 720P (1280px) video
        cameraClient.setVideoStrategy(new e(1280));

        // start with the back camera
        cameraClient.setFacing(1);

        // The recorder is handed the view model through f and g, and its source is the
        // compositor's b1 extension.
        recorder = bootstrap.createRecorder(session);
        recorder.f(viewModel);
        recorder.g(viewModel);
        b1 recorderSource = compositor.getExtension(b1.class);
        recorder.k(recorderSource);

        // Camera output goes to two compositor consumers: the t0 extension's target, and the
        // vision extension's buffer consumer for preview frames.
        t0 cameraOutputConsumer = compositor.getExtension(t0.class);
        cameraClient.addOutputTarget(cameraOutputConsumer.h());

        VisionExtension cameraVisionConsumer = compositor.getExtension(VisionExtension.class);
        cameraClient.addCameraPreviewReceiver(cameraVisionConsumer.getBufferConsumer());

        catalog = Bootstrap.newDownloadableContentCatalog(activity);
        catalogNavigation = new CatalogNavigation(catalog);

        // Initial call configures the camera for the current rotation; the preview is sized once
        // the view exists. displayRotation starts at 0, so
        // a 0-degree display skips the reconfigure.
        viewModel.onDisplayChanged(displayManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vp_fragment_camera_home, container, false);

        back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        more = view.findViewById(R.id.more);
        more.setOnClickListener(this);
        ratio = view.findViewById(R.id.ratio);
        ratio.setOnClickListener(this);
        facing = view.findViewById(R.id.facing);
        facing.setOnClickListener(this);
        svCamera = view.findViewById(R.id.sv_camera);
        // The view stays hidden until onPreviewConfigurationChanged knows the preview size, since
        // that method is where it becomes visible.
        svCamera.setVisibility(View.GONE);
        // 创建一个SurfaceHolder句柄，Compositor会在这个句柄上完成画面显示
        SurfaceHolder surfaceHolder = svCamera.getHolder();

        o0 displayExtension = compositor.getExtension(o0.class);
        displayExtension.l(surfaceHolder);
        record = view.findViewById(R.id.record);
        record.setOnClickListener(this);
        // Added for each new view and removed in onDestroyView, so recreating the view does not
        // stack callbacks.
        viewModel.addOnPropertyChangedCallback(onPropertyChanged);

        return view;
    }

    @Override
    public void onDestroy() {
        // The compositor closes before the session it was created from, the reverse of
        // construction order.
        compositor.close();
        session.close();

        Activity activity = getActivity();
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // This undoes the registration made in onCreate, so display callbacks stop before the
        // fragment is destroyed.
        displayManager.unregisterDisplayListener(displayListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        viewModel.removeOnPropertyChangedCallback(onPropertyChanged);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Teardown runs in the reverse order of onResume: the camera first, then the compositor,
        // then the session.
        cameraClient.stop();

        compositor.onPause();

        session.onPause();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;

        // Every result must be granted. For example, CAMERA granted and RECORD_AUDIO denied leaves
        // granted false.
        for (int result : grantResults) {
            granted &= (PackageManager.PERMISSION_GRANTED == result);
        }

        if (granted) {
            cameraClient.setPermissionGranted(true);
        }
        // Passes the combined result to the camera client.
        cameraClient.setPermissionGranted(granted);
    }

    @Override
    public void onResume() {
        super.onResume();
        session.onResume();
        compositor.onResume();
        // The camera starts last, after the session and the compositor it feeds have resumed.
        cameraClient.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        session.onStart();
        this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onStop() {
        session.onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resizes the surface view to the camera preview size and shows it.
     */
    private void onPreviewConfigurationChanged() {
        // Camera callbacks can arrive before onCreateView, including the call made from onCreate.
        // Those calls return without resizing.
        if (svCamera == null) {
            return;
        }
        int previewDisplayWidth = cameraClient.getPreviewDisplayWidth();
        int previewDisplayHeight = cameraClient.getPreviewDisplayHeight();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) svCamera.getLayoutParams();
        // For a 720x1280 preview the ratio string is "720:1280", which ConstraintLayout uses to
        // size the view.
        layoutParams.dimensionRatio = previewDisplayWidth + ":" + previewDisplayHeight;
        svCamera.setLayoutParams(layoutParams);

        // Fixes the surface buffer at the preview size, however large the view is laid out.
        svCamera.getHolder().setFixedSize(previewDisplayWidth, previewDisplayHeight);
        svCamera.setVisibility(View.VISIBLE);
    }
}
