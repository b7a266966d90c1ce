/*
 * Links camera preview frames to a background detection thread and manages the mask and countdown
 * views shown over the camera. loadPostureNet prepares the net asynchronously, and showTemplate
 * stores the item's template, marks it ready and loads the mask image. Only after that does
 * submitFrame queue frames as message 101 to the detect thread, where processFrame requires both a
 * loaded net and the detecting flag. The countdown view calls back into onFinish, which forwards
 * to OnPostureDelegateCallback, and release frees the net and stops the thread.
 */
package com.taobao.android.pissarro.album.delegate;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.sc.lazada.R;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.core.AliNNRotateType;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.AliNNPostureNet;
import com.taobao.android.alinnkit.posture.PostureMatchTemplate;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.album.view.CountDownView;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.ImageResult;
import media.album.sdk.core.data.posture.PostureItem;
import com.global.seller.center.globalui.toast.ToastUtils;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class PostureDetectDelegate implements Handler.Callback, CountDownView.Callback {

    /**
     * Bound to detectThread's looper with this class as its callback, so frames are handled off
     * the main thread.
     */
    private Handler detectHandler = null;
    private HandlerThread detectThread = new HandlerThread("detectPosture", 1);
    public AliNNPostureNet postureNet;
    private OnPostureDelegateCallback callback;
    /**
     * 默认检测状态关闭
     */
    private AtomicBoolean detecting = new AtomicBoolean(false);

    public View maskLayer;
    private FrameLayout parentLayout;

    /**
     * A main-looper handler for UI work started from the detect thread, such as the error toast.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;

    public CountDownView countDownView;

    /**
     * Gates submitFrame; showTemplate sets it when the item has a template and resetDetection
     * clears it.
     */
    private AtomicBoolean templateReady = new AtomicBoolean(false);
    private Vector<PostureMatchTemplate> templates = new Vector<>();
    private Camera.Size previewSize;
    private AliNNFlipType flipType;
    private AliNNRotateType rotateType;

    public PostureDetectDelegate(Context context) {
        this.context = context;
        detectThread.start();
        // The thread is started first because its looper exists only after start.
        detectHandler = new Handler(detectThread.getLooper(), this);
        // Both views are inflated without a parent, and the add methods attach them with their own
        // layout params.
        countDownView = (CountDownView) LayoutInflater.from(context).inflate(R.layout.pissarro_camera_countdown, null);
        maskLayer = LayoutInflater.from(context).inflate(R.layout.pissarro_camera_mask_layer, null);
    }

    private void processFrame(Message msg) {

        if (postureNet == null || !detecting.get()) {
            return;
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, but only what 101, the frame message from
        // submitFrame, reaches processFrame.
        if (msg.what == 101) {
            processFrame(msg);
        }
        return true;
    }

    private void showDetectError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast runs on the main thread through mainHandler, whatever thread calls
                // showDetectError.
                ToastUtils.show(context, context.getString(R.string.piossrro_posture_error));
            }
        });
    }

    public void release() {
        if (postureNet != null) {
            postureNet.release();
        }
        // Quitting the looper drops any frames still queued.
        detectThread.quit();
    }

    public void resetDetection() {
        templateReady.set(false);
        maskLayer.setVisibility(View.GONE);
    }

    public void cancelPendingDetections() {
        // A null token removes every queued frame and callback.
        detectHandler.removeCallbacksAndMessages(null);
    }

    public void stopDetecting() {
        detecting.set(false);
    }

    public void setCallback(OnPostureDelegateCallback callback) {
        this.callback = callback;
    }


    public void loadPostureNet() {
        // Returns early only once a net has arrived; a second call made before onSucceeded starts
        // another preparation.
        if (postureNet != null) {
            return;
        }
        AliNNPostureNet.prepareNet(context, AliNNForwardType.FORWARD_AUTO, new NetPreparedListener<AliNNPostureNet>() {
            @Override
            public void onSucceeded(AliNNPostureNet net) {
                postureNet = net;
            }

            @Override
            public void onProgressUpdate(int percent) {

            }

            @Override
            public void onFailed(Throwable error) {
                ToastUtils.show(context, context.getString(R.string.piossrro_posture_init_error));
            }
        });
    }





    /**
     * 记录预览帧参数，模板就绪时将帧数据交给检测线程
     */
    public void submitFrame(byte[] data, Camera.Size viewSize, AliNNFlipType flipType, AliNNRotateType rotateType) {

        // Frame parameters are recorded for every frame, even before a template is ready.
        previewSize = viewSize;
        this.flipType = flipType;
        this.rotateType = rotateType;
        if (templateReady.get()) {
            // The byte array travels to the detect thread as msg.obj.
            detectHandler.obtainMessage(101, data).sendToTarget();
        }
    }

    /**
     * 显示蒙层
     */
    public void showTemplate(PostureItem item) {
        // Replaces the previous templates; readiness is set only when the item carries a template.
        templates.clear();
        if (item.getTemplate() != null) {
            templates.add(item.getTemplate());
            templateReady.set(true);
        }

        ImageView maskImage = maskLayer.findViewById(R.id.mask_layer_image);

        // The mask stays hidden until the image loads and then fades from alpha 0 to 1; if loading
        // fails, it stays hidden.
        maskLayer.setVisibility(View.GONE); //默认
        AlbumSdk.getImageLoader().display(item.getImagePath(), null, new ImageLoaderListener() {
            @Override
            public void onSuccess(ImageResult result) {
                maskLayer.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(maskLayer, 0f);
                maskLayer.animate().alpha(1f).start();
                maskImage.setImageDrawable(result.getDrawable());

            }

            @Override
            public void onFailure() {
                maskLayer.setVisibility(View.GONE);
            }
        });


    }

    /**
     * 增加mask层view
     */
    public void addMaskLayer(FrameLayout maskLayer) {
        // The parameter is the host container, and this.maskLayer, the inflated view, is added
        // into it so that it fills the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        maskLayer.addView(this.maskLayer, lp);
    }


    public void addCountDownView(FrameLayout parentLayout) {
        this.parentLayout = parentLayout;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The countdown view is centred at its own size, and its parent is kept in parentLayout.
        this.parentLayout.addView(countDownView, lp);
    }


    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onDetectSuccess();
        }
    }

    public interface OnPostureDelegateCallback {
        void onDetectSuccess();
    }


}
