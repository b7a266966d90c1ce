/*
 * Runs the in-app camera screen. Preview frames flow from the camera view's callback into the
 * posture delegate, whose success callback takes a picture just like the capture button does. Each
 * captured bitmap is parked in BitmapCache and opened in either the multi-edit or the preview
 * screen, and an OK result from those screens finishes the host activity with OK. The bottom
 * control panel and the posture picker share one container and are swapped in and out. Toolbar and
 * close button visibility is stored in flags, so calls made before the view exists are replayed in
 * setupView.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.sc.lazada.R;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.core.AliNNRotateType;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.delegate.PostureDetectDelegate;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.camera.base.CameraViewImpl;
import com.taobao.android.pissarro.camera.widget.CameraView;
import com.taobao.android.pissarro.external.Config;
import com.zalnotra.android.uikit.view.iconfont.IconFontTextView;

import pissarro.support.album.sdk.AlbumSdk;
import media.album.sdk.core.data.BitmapCache;
import media.album.sdk.core.data.posture.PostureItem;
import com.global.seller.center.globalui.toast.ToastUtils;
import lib.media.album.pissarro.utils.CompatUtils;

import java.util.HashMap;
import java.util.Map;

public class CameraFragment extends BaseFragment implements View.OnClickListener, PostureDetectDelegate.OnPostureDelegateCallback {

    // off, on, auto
    private static final int[] flashModes = {0, 1, 3};

    /**
     * Parallel to flashModes: flashIcons[i] is the label shown while flashModes[i] is applied.
     */
    private static final int[] flashIcons = {
            R.string.pissarro_icon_light_forbid,
            R.string.pissarro_icon_light,
            R.string.pissarro_icon_light_auto
    };

    /**
     * Index into flashModes and flashIcons. It starts at 0 and only the flash button advances it,
     * wrapping after the last entry.
     */
    private int flashIndex;

    private Config config = AlbumSdk.getInstance().getConfig();

    /**
     * These three are refreshed on every preview frame and passed to the posture delegate with
     * that frame.
     */
    public Camera.Size previewSize;

    public AliNNFlipType flipType;

    public AliNNRotateType rotateType;

    public CameraView cameraView;

    private OnAlbumClicklistener albumClickListener;

    private CameraBottomFragment bottomFragment = new CameraBottomFragment();

    private CameraPostureFragment postureFragment = new CameraPostureFragment();

    public PostureDetectDelegate postureDelegate;

    /**
     * Requested visibility, kept even while toolbar is null so that setupView can apply it once
     * the view is found.
     */
    private boolean toolbarShown;
    public View toolbar;

    private boolean closeButtonShown;
    public View closeButton;

    /**
     * Main-looper handler that applies toolbar and close button changes on the UI thread. 1001
     * slides the toolbar to its resting place, 1003 slides it up by its own height, and 1002
     * reveals the close button.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.animate().translationY(0f).start();
                }
                break;
                case 1002: {
                    closeButton.setVisibility(View.VISIBLE);
                }
                break;
                case 1003: {
                    toolbar.setVisibility(View.VISIBLE);
                    // The toolbar stays VISIBLE and is moved out of sight. Its height is read when
                    // the message runs, not when it was posted.
                    toolbar.animate().translationY(-toolbar.getHeight()).start();
                }
                break;
            }
        }
    };

    /**
     * The bottom panel is shown first. Its ids then route to the album listener, to takePicture,
     * or to the posture picker plus loading of the posture net. Cancelling in the picker resets
     * detection and brings the panel back, and every picker item change shows that item's
     * template.
     */
    private void setupFragment() {
        showBottomFragment();
        bottomFragment.setOnCameraBottomClickListener(new CameraBottomFragment.OnCameraBottomClickListener() {
            @Override
            public void onBottomClick(int id) {
                switch (id) {
                    // album
                    case 1: {
                        if (albumClickListener != null) {
                            albumClickListener.onAlbumClick();
                        }
                    }
                    break;
                    // capture
                    case 2: {
                        cameraView.takePicture();
                    }
                    break;
                    // posture
                    case 3: {
                        showPostureFragment();
                        // This relies on postureDelegate having been created in onViewCreated
                        // before setupFragment runs.
                        postureDelegate.loadPostureNet();
                    }
                    break;
                }
            }
        });
        postureFragment.setCallback(new CameraPostureFragment.OnPostureCallback() {
            @Override
            public void onCancelClick() {
                postureDelegate.resetDetection();
                showBottomFragment();
            }

            @Override
            public void onCurrentItemChanged(PostureItem item) {
                postureDelegate.showTemplate(item);
            }
        });
    }

    private void setupView(View view) {
        cameraView = view.findViewById(R.id.camera);
        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
            // Only the facing values 0 and 1 are applied. Any other configured value keeps the
            // camera view's own default.
            int facing = config.getFacing();
            switch (facing) {
                case 0: {
                    cameraView.setFacing(0);
                }
                break;
                case 1: {
                    cameraView.setFacing(1);
                }
                break;
            }
            // Any camera failure the view reports closes the whole host activity.
            cameraView.setExceptionHandler(new CameraViewImpl.OnExceptionHandler() {
                @Override
                public void onHandleException() {
                    getActivity().finish();
                }
            });
        }
        view.findViewById(R.id.switch_camera).setOnClickListener(this);
        view.findViewById(R.id.switch_flash).setOnClickListener(this);

        // The delegate draws its countdown over the root layout and its template mask in
        // mask_layer.
        postureDelegate.addCountDownView((FrameLayout) view.findViewById(R.id.root));
        postureDelegate.addMaskLayer((FrameLayout) view.findViewById(R.id.mask_layer));
        this.toolbar = view.findViewById(R.id.camera_toolbar);
        this.closeButton = view.findViewById(R.id.close);
        this.closeButton.setOnClickListener(this);
        // Replays state requested before the view existed: the toolbar is slid in or away, and the
        // close button is revealed only if showCloseButton was already called.
        handler.obtainMessage(toolbarShown ? 1001 : 1003).sendToTarget();
        if (closeButtonShown) {
            handler.obtainMessage(1002).sendToTarget();
        }
    }

    private CameraView.CameraCallback cameraCallback = new CameraView.CameraCallback() {
        @Override
        public void onPictureTaken(CameraView cameraView, final Bitmap bitmap) {
            // When editing is available and multiple edit is enabled, the bitmap goes to the
            // runtime slot and the multi-edit screen opens with request 138. Otherwise it goes to
            // the preview slot and the preview screen opens with request 137. Both results are
            // handled in onActivityResult.
            if (AlbumSdk.getInstance().isEditAvailable() && AlbumSdk.getInstance().getConfig().isMultipleEditEnabled()) {
                BitmapCache.putRuntimeBitmap(bitmap);
                Intent intent = new Intent(getActivity(), ImageMultipleEditActivity.class);
                intent.putExtra("RUNTIME_BITMAP", true);
                startActivityForResult(intent, 138);
                return;
            } else {
                BitmapCache.putPreviewBitmap(bitmap);
            }
            Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
            startActivityForResult(intent, 137);
        }

        @Override
        public void onPreviewFrame(CameraView cameraView, byte[] data) {
            super.onPreviewFrame(cameraView, data);
            // These values are recomputed per frame because the switch button can change the
            // facing between frames. Facing 1 mirrors on X and rotates 270; any other facing
            // rotates 90 without mirroring.
            previewSize = cameraView.getImpl().getPreviewSize();
            flipType = cameraView.getFacing() == 1 ? AliNNFlipType.FLIP_X : AliNNFlipType.FLIP_NONE;
            rotateType = cameraView.getFacing() == 1 ? AliNNRotateType.Rotate270 : AliNNRotateType.Rotate90;
            postureDelegate.submitFrame(data, previewSize, flipType, rotateType);
        }
    };

    public void setAlbumClickListener(OnAlbumClicklistener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    /**
     * The flag is stored even when there is no view yet. The message is only sent once toolbar
     * exists; otherwise setupView applies the flag.
     */
    public void hideToolbar() {
        this.toolbarShown = false;
        if (toolbar != null) {
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. An OK result for any listed request code ends the flow by
        // finishing the host with OK. Other codes, and results that are not OK, keep the camera
        // open.
        if (resultCode == -1) {
            switch (requestCode) {
                case 134:
                case 137:
                case 138: {
                    getActivity().setResult(-1);
                    getActivity().finish();
                }
                break;
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_camera) {
            if (cameraView != null) {
                int facing = cameraView.getFacing();
                // Toggles the facing between 1 and 0. Any other current value also becomes 1.
                cameraView.setFacing(facing == 1 ? 0 : 1);
            }
        } else if (id == R.id.switch_flash) {
            if (cameraView != null) {
                // The first press from index 0 selects index 1. From index 2, (2 + 1) % 3 wraps
                // back to 0. The icon text and the camera flash mode are updated from the same
                // index.
                flashIndex = (flashIndex + 1) % flashModes.length;
                ((IconFontTextView) v).setText(flashIcons[flashIndex]);
                cameraView.setFlash(flashModes[flashIndex]);
            }
        } else if (id == R.id.close) {
            getActivity().finish();
            CompatUtils.onActivityFinished(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback and releases the posture delegate. BitmapCache.clear drops any
        // bitmap still parked for the edit or preview screens.
        if (cameraView != null) {
            cameraView.removeCallback(cameraCallback);
        }
        postureDelegate.release();
        BitmapCache.clear();
    }

    /**
     * Adds the bottom panel only the first time, then hides the picker and shows the panel in one
     * transaction, so the exit animation plays on the picker. commitAllowingStateLoss lets the
     * transaction run even after the activity has saved its state.
     */
    public void showBottomFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.pissarro_fragment_out_bottom);
        if (!bottomFragment.isAdded()) {
            transaction.add(R.id.fragment_container, bottomFragment);
        }
        transaction.hide(postureFragment).show(bottomFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Mirror of showBottomFragment: the picker slides in from the bottom, and the panel is hidden
     * with no animation.
     */
    public void showPostureFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        if (!postureFragment.isAdded()) {
            transaction.add(R.id.fragment_container, postureFragment);
        }
        transaction.hide(bottomFragment).show(postureFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDetectSuccess() {
        cameraView.takePicture();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending detections are cancelled before the camera stops. A failure to stop shows the
        // permission-denied toast instead of propagating.
        postureDelegate.cancelPendingDetections();
        try {
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), getString(R.string.pissarro_camera_permission_denied));
        }
        AlbumSdk.getInstance().getStatistic().pageDisAppear(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the camera fails to start, the host is finished only when it is a CameraActivity. Any
        // other host keeps the fragment without a preview.
        postureDelegate.stopDetecting();
        try {
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() instanceof CameraActivity) {
                getActivity().finish();
            }
        }
        AlbumSdk.getInstance().getStatistic().pageAppear(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate must exist before setupView and setupFragment run, because both call into
        // it.
        postureDelegate = new PostureDetectDelegate(getContext());
        postureDelegate.setCallback(this);
        setupView(view);
        setupFragment();
        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "YOUR_SPM_CNT");
        map.put("bizid", AlbumSdk.getInstance().getConfig().getBizId());
        AlbumSdk.getInstance().getStatistic().updatePageProperties(getActivity(), map);
        AlbumSdk.getInstance().getStatistic().updatePageName(getActivity(), "Page_TaoAlbum");
    }

    /**
     * Counterpart of hideToolbar: the flag is always stored, and the slide-in is posted only once
     * the toolbar view exists.
     */
    public void showToolbar() {
        this.toolbarShown = true;
        if (toolbar != null) {
            handler.obtainMessage(1001).sendToTarget();
        }
    }

    public void showCloseButton() {
        this.closeButtonShown = true;
        if (closeButton != null) {
            handler.obtainMessage(1002).sendToTarget();
        }
    }

    /**
     * Implemented by the host to react to bottom panel id 1.
     */
    public interface OnAlbumClicklistener {
        void onAlbumClick();
    }
}
