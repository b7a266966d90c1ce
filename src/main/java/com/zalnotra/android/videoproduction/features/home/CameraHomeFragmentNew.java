/*
 * Runs the video-recording camera screen: it builds a capture session, camera compositor, camera
 * client, audio capture device and recorder from one session bootstrap, and lays out the preview
 * and controls over them. initData wires these pieces together and initViews binds the views, in
 * that order, because initViews reads the compositor, recorder and params that initData sets. The
 * fragment's own lifecycle callbacks and a shared ControllerViewModel signal both drive the same
 * inner pause, stop, start and resume steps. The record button or the progress view calls
 * setRecording, and the recorder's state event then updates the UI and leads either to deleting a
 * too-short clip or to opening the preview screen.
 */
package com.zalnotra.android.videoproduction.features.home;

import support.SessionSupport;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zalnotra.android.base.LazActivity;
import com.zalnotra.android.videoproduction.CameraOverlayBinding;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.features.album.LocalVideoThumbnailTask;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.features.connector.DLCConnector;
import com.zalnotra.android.videoproduction.features.connector.IConnector;
import com.zalnotra.android.videoproduction.features.connector.vm.DLCContentViewModel;
import com.zalnotra.android.videoproduction.features.upload.SimplePreviewUploadActivity;
import com.zalnotra.android.videoproduction.missing.ProjectCompat;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.ui.BreatheInterpolator;
import com.zalnotra.android.videoproduction.ui.RecordProgressView;
import com.zalnotra.android.videoproduction.utils.FileUtils;
import com.zalnotra.android.videoproduction.utils.Flow;
import com.zalnotra.android.videoproduction.utils.RomUtils;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.StickerTrack;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import io.reactivex.plugins.RxJavaPlugins;

import mediaengine.Recorder;
import recorder.RecorderCreateInfo;

import stage.DisplayExtension;
import stage.CameraExtension;

public class CameraHomeFragmentNew extends Fragment implements View.OnClickListener,
        CameraClient.Callback, MediaRecorder2.OnCompletionCallback, MediaRecorder2.OnErrorCallback {

    private static final String TAG = "CameraHomeActivity";
    private static final int REQUEST_CODE_LOCAL_VIDEO = 3;
    private static final int REQUEST_CODE_ALBUM_ALL = 2;
    private static final int REQUEST_CODE_UPLOAD = 1;
    private static final int REQUEST_CODE_PERMISSION = 0;

    private CameraClient cameraClient;

    /**
     * Last display rotation value from handleDisplayChanged, compared there so the camera is only
     * reconfigured when it changes; starts at 0.
     */
    private int displayRotation;

    private AudioCaptureDevice audioCapture;
    private SessionBootstrap bootstrap;
    private SessionClient session;
    private Compositor compositor;
    private VisionExtension visionExtension;

    private SurfaceView svCamera;
    private ImageView record;
    private ImageView ratioView;
    private ImageView lighting;
    private ImageView facing;
    private ImageView back;
    private View recordBg;
    private Recorder recorder;
    private RecorderCreateInfo recorderCreateInfo;
    private View view;
    private LocalVideoThumbnailTask thumbnailTask;
    private RecordProgressView progressView;

    /**
     * Set when the user switches camera and cleared by onConfigure when it skips the configure
     * that follows the switch.
     */
    private boolean changedBySwitchingCamera;

    private Project project;
    /**
     * Uptime in milliseconds taken when the recorder reports the started state; the stopped state
     * subtracts it to get the clip length.
     */
    private long startTime;
    private RecorderModel modelRecorder;

    private ControllerViewModel controllerViewModel;
    private HomeViewModel viewModel;

    private View cameraOverlay;
    private CameraOverlayBinding bindingCameraOverlay;

    private View stickerBtn;
    private View stickerText;

    private Group topGroup;

    private View overLayout;
    private static final int MSG_DISMISS_VIDEO_SHORT_ALERT = 1111;
    private DLCContentViewModel dlcContentViewModel;
    private final Map<String, String> deepLinkParams = new HashMap<>();
    private IConnector dlcConnect;
    /**
     * Tracks what the UI last asked for; the stop path checks modelRecorder.isRecording() instead.
     */
    boolean isRecording = false;
    /**
     * Breathing scale animation on recordBg, created each time recording starts and cancelled when
     * it stops.
     */
    private AnimatorSet recordAnimator;

    /**
     * Stores the params in the arguments bundle under the class's simple name, the same key
     * initData reads them back with.
     */
    public static CameraHomeFragmentNew newInstance(VideoParams params) {
        CameraHomeFragmentNew fragment = new CameraHomeFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putParcelable(VideoParams.class.getSimpleName(), params);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.vp_fragment_camera_home_new, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData(savedInstanceState);
        initViews();

    }

    /**
     * Builds the whole capture pipeline; the ordering matters because each object comes from one
     * made earlier (session, then compositor, then camera output target, then audio capture and
     * recorder, then RecorderModel).
     */
    private void initData(Bundle savedInstanceState) {
        initRxJava();

        // HomeViewModel is scoped to the activity, so params written here are the same object
        // other fragments of that activity see and mutate.
        viewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewModel.params = bundle.getParcelable(VideoParams.class.getSimpleName());
        }

        controllerViewModel = ViewModelProviders.of(getActivity()).get(ControllerViewModel.class);
        // Camera and audio are created without permission and only start capturing once this
        // shared LiveData reports true.
        controllerViewModel.getPermissionGranted().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean permissionGranted) {
                if (permissionGranted) {
                    cameraClient.setPermissionGranted(true);
                    audioCapture.setPermissionGranted(true);
                }
            }
        });
        // The activity can pause or resume capture through this LiveData, which runs the same
        // inner steps as onPause/onStop or onStart/onResume.
        controllerViewModel.getLifeMonitor().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isPaused) {
                if (isPaused) {
                    innerOnPause();
                    innerOnStop();
                } else {
                    innerOnStart();
                    innerOnResume();
                }
            }
        });

        dlcContentViewModel = ViewModelProviders.of(getActivity()).get(DLCContentViewModel.class);

        DisplayManager dm = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);

        bootstrap = SessionSupport.newSessionBootstrap(getActivity(), savedInstanceState);

        session = bootstrap.createSessionClient();
        project = session.getProject();
        // The project is read before initialize, then reset, and the sub-mission is set to
        // recording.
        session.initialize();
        ProjectCompat.reset(project);
        session.setSubMission(SubMission.RECORE);

        String visionAuthCode = getString(R.string.alinn_face_auth_code);
        compositor = bootstrap.createCameraCompositor(session, visionAuthCode);
        visionExtension = compositor.getExtension(VisionExtension.class);
        // The camera writes its frames into this holder, which the compositor owns, not into the
        // on-screen SurfaceView.
        SurfaceHolder holder = compositor.getExtension(CameraExtension.class).getOutputTarget();

        cameraClient = SessionSupport.newCameraClient(getActivity(), this);
        cameraClient.setPermissionGranted(false);
        // Front/back is stored as 0 or 1; the flash code treats 0 as the facing where the
        // flashlight is not offered.
        cameraClient.setFacing(1);
        cameraClient.addOutputTarget(holder);
        // Face vision is optional; when the compositor has the extension it also receives raw
        // preview buffers.
        if (visionExtension != null) {
            cameraClient.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }

        // The Handler is bound to the calling thread's looper, so audio capture callbacks come
        // back on it.
        audioCapture = bootstrap.createAudioCaptureDevice(session, new Handler());

        recorder = bootstrap.createRecorder(session);
        recorder.setOnCompletionCallback(this);
        recorder.setOnErrorCallback(this);
        recorder.setAudioSource(audioCapture.getAudioSource());
        // Each recorder event re-reads the recording state and forwards it to
        // onRecordStateChanged, which drives the start/stop UI.
        recorder.setOnEventCallback(new OnEventCallback<MediaRecorder2, Void>() {
            @Override
            public void onEvent(MediaRecorder2 target, Void data) {
                onRecordStateChanged(target.getRecordingState());
            }
        });

        // The engine's recorder takes the picture from the camera compositor itself: there is no
        // timeline extension to hand it.

        modelRecorder = new RecorderModel(getContext(), audioCapture, project, recorder);
        modelRecorder.setVideoAspectRatioMode(0);

        // Runs last because it may call onConfigure, which needs compositor and modelRecorder;
        // svCamera is still null here, so onPreviewConfigurationChanged returns early and layout
        // waits for the camera's own configure.
        handleDisplayChanged(dm);
    }

    /**
     * Installs a global RxJava error handler that ignores every error, but only when no handler is
     * installed yet, so one set elsewhere is kept.
     */
    private void initRxJava() {
        if (RxJavaPlugins.getErrorHandler() == null) {
            // install an empty error consumer
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
    }

    private void initViews() {
        lighting = view.findViewById(R.id.lighting);
        lighting.setOnClickListener(this);
        ratioView = view.findViewById(R.id.ratio);
        ratioView.setOnClickListener(this);
        facing = view.findViewById(R.id.facing);
        facing.setOnClickListener(this);

        topGroup = view.findViewById(R.id.top_group);

        svCamera = view.findViewById(R.id.sv_camera);
        svCamera.setZOrderOnTop(false);

        overLayout = view.findViewById(R.id.overLayout);

        svCamera.setVisibility(View.GONE);

        // The compositor draws its output onto the visible SurfaceView, which stays GONE until
        // onPreviewConfigurationChanged has sized it.
        DisplayExtension client = compositor.getExtension(DisplayExtension.class);
        client.setDisplayTarget(svCamera.getHolder());

        cameraOverlay = view.findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayBinding(getActivity(), cameraOverlay, cameraClient);
        bindingCameraOverlay.interceptTouchEvent(false);
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void updateFilter(int index) {
            }

            // Any finger-up on the camera overlay hides the sticker panel, if it has been created.
            @Override
            public void onTouch(MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP) {
                    if (dlcConnect != null) {
                        dlcConnect.hide();
                    }
                }
            }
        });

        record = view.findViewById(R.id.record);
        record.setOnClickListener(this);

        recordBg = view.findViewById(R.id.record_bg);

        progressView = view.findViewById(R.id.recordProgress);
        // The progress view gets min and max durations from params; its onFinished callback below
        // stops recording.
        progressView.setupDuration(viewModel.params.minDuration, viewModel.params.maxDuration);
        recorder.setOnProgressCallback(new MediaRecorder2.OnProgressCallback() {
            @Override
            public void onProgress(MediaRecorder2 recorder, int progress) {
            }
        });

        progressView.setCallback(new RecordProgressView.Callback() {
            @Override
            public void onFinished(long duration) {
                setRecording(false);
            }
        });

        stickerBtn = view.findViewById(R.id.stickerBtn);
        // The sticker controls are shown only when params allow them; setRecording restores this
        // same rule after recording.
        stickerBtn.setVisibility(viewModel.params.isShowSticker ? View.VISIBLE : View.GONE);
        stickerBtn.setOnClickListener(this);

        stickerText = view.findViewById(R.id.sticker_text);
        stickerText.setVisibility(viewModel.params.isShowSticker ? View.VISIBLE : View.GONE);

        // firstLayout true skips the downward scroll in the square branch, because nothing has
        // been scrolled up yet.
        changeRatio(true);
    }

    /**
     * Applies params.ratio to the icon and layout: 1 shows a mask under a square area and scrolls
     * the preview, 0 shrinks the mask to 1x1 and scrolls back.
     */
    private void changeRatio(boolean firstLayout) {
        if (getActivity() == null) {
            return;
        }
        int ratioImageId = R.drawable.icon_camera_ratio_1;
        if (viewModel.params.ratio == 0) {
            ratioImageId = R.drawable.icon_camera_ratio_1;
        } else if (viewModel.params.ratio == 1) {
            ratioImageId = R.drawable.icon_camera_ratio_2;
        }
        ratioView.setImageResource(ratioImageId);

        int padding = UiUtils.dpToPx(getActivity(), 128);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) overLayout.getLayoutParams();
        // Example: a 1080x2340 screen at density 3 gives padding 384 and a floor of 174, so
        // (2340-1080-384)/2 = 438, which is larger and is used.
        int maskMinMarginTop = Math.max((UiUtils.getScreenHeight(getActivity()) -
                UiUtils.getScreenWidth(getActivity()) - padding) / 2, UiUtils.dpToPx(getActivity(), 58));

        // With the numbers above, the mask starts at 1080+438 = 1518 and is 2340-1518 = 822 tall,
        // and the preview's parent is scrolled by -438.
        if (viewModel.params.ratio == 1) {
            params.topMargin = UiUtils.getScreenWidth(getActivity()) + maskMinMarginTop;
            params.width = UiUtils.getScreenWidth(getActivity());
            params.height = UiUtils.getScreenHeight(getActivity()) - params.topMargin;
            ((View) svCamera.getParent()).scrollBy(0, -maskMinMarginTop);
        } else if (viewModel.params.ratio == 0) {
            params.width = 1;
            params.height = 1;
            // Scrolling by the same positive amount undoes the -maskMinMarginTop scroll from the
            // square branch; the two branches must use the same margin or the preview drifts.
            if (!firstLayout) {
                ((View) svCamera.getParent()).scrollBy(0, maskMinMarginTop);
            }
        }
        overLayout.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        innerOnResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        innerOnStart();
    }

    @Override
    public void onStop() {
        innerOnStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // The compositor is closed before the session it was created from.
        compositor.close();
        session.close();

        if (audioCapture != null) {
            audioCapture.close();
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }

        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }

        // The sticker connector exists only if the sticker button was pressed at least once.
        if (dlcConnect != null) {
            dlcConnect.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        innerOnPause();
        super.onPause();
    }

    /**
     * Pauses and stops capture before the preview screen opens, then passes the params and a
     * VideoInfo built from the recorded file.
     */
    private void goToTaoPaiPreview(long duration) {
        if (getActivity() == null) {
            return;
        }
        innerOnPause();
        innerOnStop();
        Bundle bundle = new Bundle();
        VideoParamsHelper.setVideoParamsToBundle(bundle, viewModel.params);

        // recorderCreateInfo is the one built by the last setRecording(true), so its path points
        // at the file just recorded.
        VideoInfo videoInfo = new VideoInfo(recorderCreateInfo.path);
        videoInfo.setDuration(duration);
        videoInfo.setWidth(modelRecorder.getVideoOutputWidth());
        videoInfo.setHeight(modelRecorder.getVideoOutputHeight());
        videoInfo.setRatioType(viewModel.params.ratio);
        videoInfo.setSrcFrom(2);

        HashMap<String, String> recordInfo = new HashMap<>();
        recordInfo.put("duration", String.valueOf(duration));
        recordInfo.put("ratio", String.valueOf(videoInfo.getRatioType()));
        recordInfo.put("ownerType", viewModel.params.ownerType);
        recordInfo.put("videoUsage", viewModel.params.videoUsage);

        // Only the first StickerTrack among the document root's children is used; the loop stops
        // there even if that track has no extras.
        NodeList children = session.getProject().getDocument().getDocumentElement().getChildNodes();
        for (int idx = 0; (children != null) && (idx < children.getLength()); idx++) {
            if (children.item(idx) instanceof StickerTrack) {
                Map<String, String> extras = ((StickerTrack) children.item(idx)).getExtras();
                if (extras != null) {
                    recordInfo.put("sticker", extras.get("tid"));
                    videoInfo.setSticker(extras.get("tid"));
                }
                break;
            }
        }

        // These casts assume the host activity is CameraHomeActivity; the error callbacks check
        // this first.
        SpmUtils.exposure(((CameraHomeActivity) getActivity()).getPageName(), "video_info",
          null, "sv_video_record_info", recordInfo);

        bundle.putSerializable("videoInfo", videoInfo);

        SimplePreviewUploadActivity.start(getActivity(), bundle,
          SpmUtils.buildSpm(((CameraHomeActivity) getActivity()).getPageSpmB(),"1","1"),REQUEST_CODE_UPLOAD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            return;
        }
        if (id == R.id.ratio) {
            // Toggles between 0 and 1; any other stored ratio value is kept as it is.
            int currentRatio = viewModel.params.ratio;
            int ratio = currentRatio;
            if (currentRatio == 0) {
                ratio = 1;
            } else if (currentRatio == 1) {
                ratio = 0;
            }
            viewModel.params.ratio = ratio;
            changeRatio(false);
        } else if (id == R.id.facing) {
            // Lets onConfigure recognise the configure that this camera switch causes.
            changedBySwitchingCamera = true;
            int facing = cameraClient.getFacing() == 0 ? 1 : 0;
            cameraClient.setFacing(facing);

            // The icon is reset to disabled first; when switching to facing 0 the flashlight is
            // also turned off and the icon is re-read from the camera.
            lighting.setImageResource(R.drawable.vp_flash_disable);
            if (facing == 0) {
                cameraClient.setFlashlight(false);
                lighting.setImageResource(cameraClient.getFlashlight() ?
                        R.drawable.vp_flash_enable : R.drawable.vp_flash_disable);
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.record) {
            setRecording(!isRecording);
        } else if (id == R.id.lighting) {
            // Flash toggling is ignored while facing is 0; otherwise the icon follows the state
            // read back from the camera, not the requested one.
            if (cameraClient.getFacing() == 0) {
                return;
            }
            boolean lightingStatus = cameraClient.getFlashlight();
            cameraClient.setFlashlight(!lightingStatus);
            lighting.setImageResource(cameraClient.getFlashlight() ?
                    R.drawable.vp_flash_enable : R.drawable.vp_flash_disable);
        } else if (id == R.id.stickerBtn) {
            if (getActivity() != null && session != null) {
                if (dlcConnect == null) {
                    // The connector is built once and reused on later taps; show is always called
                    // with 2.
                    dlcConnect = new DLCConnector(getActivity(), bootstrap, session, compositor, false);
                }
                dlcConnect.show(2);
            }
        }
    }

    @Override
    public void onOpen(CameraClient client) {

    }

    @Override
    public void onConfigure(CameraClient client) {
        // the configure triggered by a camera switch is skipped once on Huawei devices
        if (RomUtils.isHuawei() && changedBySwitchingCamera) {
            changedBySwitchingCamera = false;
            return;
        }
        int cameraDataWidth = client.getPreviewBufferWidth();
        int cameraDataHeight = client.getPreviewBufferHeight();
        int orientation = client.getPreviewDisplayRotation();
        boolean mirror = client.isPreviewDataMirrored();
        float[] matrix = client.getPreviewDisplayMatrix();
        // The compositor and the recorder model get the same buffer size, rotation and matrix, so
        // the preview and the recorded video share one transform.
        compositor.setVideoTransform(cameraDataWidth,
                cameraDataHeight,
                orientation,
                mirror,
                matrix);

        modelRecorder.setInputVideo(
                client.getPreviewBufferWidth(),
                client.getPreviewBufferHeight(),
                orientation,
                matrix);

        // Re-sizes the on-screen SurfaceView to the new preview display size.
        onPreviewConfigurationChanged();

    }

    @Override
    public void onPreviewStart(CameraClient client) {
        bindingCameraOverlay.focusInCenter();
    }

    @Override
    public void onStop(CameraClient client) {

    }

    /**
     * A camera error shows a generic toast, stops the recorder and, when the host is
     * CameraHomeActivity, reports the code and message.
     */
    @Override
    public void onError(CameraClient client, int code, @NonNull Exception ex) {
        Objects.toString(client);
        Objects.toString(ex);
        ex.printStackTrace();
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.vp_error_common), Toast.LENGTH_SHORT).show();
        }
        recorder.stop();

        HashMap<String, String> cameraInfo = new HashMap<>();
        cameraInfo.put("errorCode", String.valueOf(code));
        cameraInfo.put("errorMsg", ex.getMessage());
        if (getActivity() != null && getActivity() instanceof CameraHomeActivity) {
            SpmUtils.exposure(((CameraHomeActivity) getActivity()).getPageName(), "camera",
                    "error", "camera_client_error", cameraInfo);
        }
    }

    @Override
    public void onError(MediaRecorder2 recorder, int code, Throwable ex) {
        Objects.toString(cameraClient);
        Objects.toString(ex);
        ex.printStackTrace();
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.vp_error_common, Toast.LENGTH_SHORT).show();
        }
        this.recorder.stop();

        HashMap<String, String> recorderInfo = new HashMap<>();
        recorderInfo.put("errorCode", String.valueOf(code));
        recorderInfo.put("errorMsg", ex.getMessage());
        if (getActivity() != null && getActivity() instanceof CameraHomeActivity) {
            SpmUtils.exposure(((CameraHomeActivity) getActivity()).getPageName(), "recorder",
                    "error", "recorder_error", recorderInfo);
        }
    }

    @Override
    public void onCompletion(MediaRecorder2 recorder) {

    }

    /**
     * Audio is configured before the session and compositor resume and the camera starts, and the
     * flash icon is refreshed at the end because the camera may come back with a different flash
     * state.
     */
    private void innerOnResume() {
        onAudioConfigurationChange();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        session.onResume();
        compositor.onResume();
        cameraClient.start();
        if (audioCapture != null) {
            audioCapture.realize();
        }
        if (lighting != null && cameraClient != null) {
            lighting.setImageResource(cameraClient.getFlashlight() ?
                    R.drawable.vp_flash_enable : R.drawable.vp_flash_disable);
        }

    }

    private void innerOnStart() {
        session.onStart();
    }

    private void innerOnStop() {
        session.onStop();
    }

    /**
     * Undoes innerOnResume: the camera stops feeding frames before the compositor and session
     * pause, and audio is unrealized last.
     */
    private void innerOnPause() {
        cameraClient.stop();
        compositor.onPause();
        session.onPause();
        if (audioCapture != null) {
            audioCapture.unrealize();
        }
    }

    private void onAudioConfigurationChange() {
        if (audioCapture == null) {
            return;
        }
        // Mono 16-bit PCM at the project's sample rate; at 44100 Hz that is 44100 × 2 = 88200
        // bytes per second.
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, session.getProject().getAudioSampleRate(), 1);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        audioCapture.configure(0, mediaFormat);
    }

    /**
     * Sizes the SurfaceView to the full screen width and lets ConstraintLayout derive its height
     * from the preview aspect ratio.
     */
    private void onPreviewConfigurationChanged() {
        if (svCamera == null) {
            return;
        }
        final int previewDisplayWidth = cameraClient.getPreviewDisplayWidth();
        final int previewDisplayHeight = cameraClient.getPreviewDisplayHeight();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) svCamera.getLayoutParams();
        int height = UiUtils.getScreenHeight(getActivity());

        layoutParams.width = UiUtils.getScreenWidth(getActivity());

        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        // Example: a 720x1280 preview gives "720:1280", so a 1080-wide view becomes 1920 tall.
        layoutParams.dimensionRatio = "" + previewDisplayWidth + ':' + previewDisplayHeight;
        svCamera.setLayoutParams(layoutParams);
        // The surface buffer is fixed to the preview size, so the compositor renders at that
        // resolution and the view scales it.
        svCamera.getHolder().setFixedSize(previewDisplayWidth, previewDisplayHeight);
        svCamera.setVisibility(View.VISIBLE);
    }

    /**
     * State 1 means recording has started and state 0 means it has stopped. This runs from the
     * recorder's state event.
     */
    private void onRecordStateChanged(int state) {
        // The start branch only changes the UI; setRecording has already started the recorder and
        // hidden the top controls.
        if (1 == state) {
            Flow.startShoot();

            startTime = SystemClock.uptimeMillis();
            startScaleBreathAnimation();

            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            recordBg.setVisibility(View.VISIBLE);

            record.setImageResource(R.drawable.vp_record_ing);
        } else if (0 == state) {
            // Measured from startTime, so it includes the time between the recorder's state
            // events, not the file's own duration.
            long duration = SystemClock.uptimeMillis() - startTime;
            isRecording = false;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Example: with minDuration 3000, a 2500 ms clip is deleted and the alert is shown; a
            // 3200 ms clip goes to the preview.
            if (duration < viewModel.params.minDuration) {
                FileUtils.deleteFile(recorderCreateInfo.path);
                showVideoTooShortAlert();
            } else {
                if (getActivity() != null) {
                    goToTaoPaiPreview(duration);
                }
            }
            // Runs for kept and deleted clips alike, with the same path.
            Flow.stopShoot(recorderCreateInfo.path);
            HashMap<String, String> map = new HashMap<>();
            map.put("duration", String.valueOf(duration));
            map.put("oWidth", String.valueOf(modelRecorder.getVideoOutputWidth()));
            map.put("oHeight", String.valueOf(modelRecorder.getVideoOutputHeight()));
            if (getActivity() != null) {
                SpmUtils.exposure(((CameraHomeActivity) getActivity()).getPageName(), "video_info",
                        "duration", "video_duration", map);
            }
        }
    }

    private void showVideoTooShortAlert() {
        if (getActivity() == null || !(getActivity() instanceof LazActivity)) {
            return;
        }
        ((LazActivity) getActivity()).showTipsAlert(String.format(getString(R.string.vp_video_short),
                viewModel.params.minDuration / 1000));
    }

    private void startScaleBreathAnimation() {
        // Grows recordBg to 1.83 times its size on both axes every 2000 ms, repeating until
        // setRecording(false) cancels it.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(recordBg, View.SCALE_X, 1.0f, 1.83f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(recordBg, View.SCALE_Y, 1.0f, 1.83f);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        recordAnimator = new AnimatorSet();
        recordAnimator.playTogether(animator1, animator2);
        recordAnimator.setDuration(2000);
        recordAnimator.setInterpolator(new BreatheInterpolator());
        recordAnimator.start();
    }

    /**
     * Reconfigures the camera only when the value derived from the default display's rotation
     * differs from the cached one, so a first value of 0 changes nothing.
     */
    public void handleDisplayChanged(DisplayManager dm) {
        Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        int rotation = display.getRotation();
        int displayRotation = sa0.a_2.a(rotation);
        if (displayRotation == this.displayRotation) {
            return;
        }
        this.displayRotation = displayRotation;
        // The camera gets the raw Display rotation, while the cache holds the derived value.
        cameraClient.setDisplayRotation(rotation);
        // Calling onConfigure directly pushes the new rotation into the compositor and recorder
        // model without waiting for a camera callback.
        onConfigure(cameraClient);
        onPreviewConfigurationChanged();
    }

    public void setRecording(boolean recording) {
        if (recording) {
            // Starting is refused with a toast when the recorder model is not ready, and ignored
            // when it is already recording.
            if (!modelRecorder.beforeStartRecord()) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.vp_record_not_ready, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            if (modelRecorder.isRecording()) {
                return;
            }
        }
        isRecording = recording;
        if (isRecording) {
            // A new create info, and so a new output path, is built for every start using the
            // current ratio.
            recorderCreateInfo = RecorderCreateInfoCreator.create2(getActivity(), cameraClient, audioCapture,
              session, viewModel.params.ratio);
            try {
                recorder.start(recorderCreateInfo);
                topGroup.setVisibility(View.GONE);
                stickerBtn.setVisibility(View.GONE);
                stickerText.setVisibility(View.GONE);

                controllerViewModel.getIsRecording().setValue(true);
            } catch (Exception ex) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_recorder_start_failure, Toast.LENGTH_SHORT).show();
                }
                isRecording = false;
            }
        } else {
            // Stopping only acts when the recorder model says it is recording, so a repeated stop
            // or a stop after failure does nothing.
            if (modelRecorder.isRecording()) {
                recorder.stop();
                recordBg.setVisibility(View.GONE);
                if (recordAnimator != null) {
                    recordAnimator.cancel();
                }

                topGroup.setVisibility(View.VISIBLE);
                stickerBtn.setVisibility(viewModel.params.isShowSticker ? View.VISIBLE : View.GONE);
                stickerText.setVisibility(viewModel.params.isShowSticker ? View.VISIBLE : View.GONE);

                controllerViewModel.getIsRecording().setValue(false);

                record.setImageResource(R.drawable.vp_record_btn);
                progressView.setVisibility(View.GONE);
                progressView.cancelAnimation();
            }
        }
    }
}
