/*
 * A camera preview widget that checks sampled frames for product barcodes and QR codes and reports
 * results through an ICameraCallback. init builds a CameraManager on the inflated preview
 * container and registers a frame callback, then opens the camera and starts the preview; each
 * failure along the way posts a failure message. Frames are limited to one every 500 ms, and an
 * atomic flag allows only one decode at a time. The decode runs on a background thread through
 * Coordinator and posts the first result to a Handler, which calls the callback on the thread that
 * created the widget. pause, resume and destroy are passed on to the manager, and destroy also
 * drops the Handler.
 */
package com.taobao.android.minicamera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.sc.lazada.R;
import com.taobao.android.camera.CameraThread;
import com.taobao.android.camera.CameraManager;
import com.taobao.android.camera.PreviewFrameCallback;
import com.taobao.android.task.Coordinator;

import logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class TBMiniAppCamera extends FrameLayout {

    /**
     * Bounds of the preview container relative to its parent, filled on the first frame that is
     * decoded. buildFindArea uses its right and bottom as width and height.
     */
    public Rect                mCameraPreviewRect;
    private Rect               mViewFinderRect;         //扫描框矩形
    private Context            mContext;
    public FrameLayout         cameraView;//预览窗口
    public CameraManager          cameraManager;              //控制类
    public Camera              mCamera;                                                    //相机对象
    /**
     * Preview size read once from the camera parameters and used as the YUV image dimensions for
     * every later frame.
     */
    public Camera.Size         cameraSize;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the widget, and results from the background decode are handled on that thread.
     */
    public Handler             mHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_CAMERA_CREATE_FAILURE:
                    if(iCameraCallback != null){
                        iCameraCallback.onStop("OPEN_CAMERA_FAILURE");
                    }
                    break;
                case SCAN_CODE_NOTIFY:
                    if (iCameraCallback != null) {
                        iCameraCallback.scanSuccess(msg.obj);
                    }
                    break;
            }
        }
    };

    public ICameraCallback iCameraCallback;
    /**
     * True while no decode is running. It is set false when a frame is taken and set back to true
     * when that decode ends or fails to start.
     */
    public AtomicBoolean    runable             = new AtomicBoolean(true);
    /**
     * Minimum gap in milliseconds between frames considered for decoding.
     */
    public final int    SCAN_INTERVAL       = 500;                                   //扫码间隔
    public long         scanTime            = 0L;                                    //上次扫描时间
    /**
     * Message codes; SCAN_CODE_NOTIFY carries the decoded string in obj.
     */
    protected static final int SCAN_CODE_NOTIFY = 17;
    protected static final int SCAN_CAMERA_CREATE_FAILURE = 0x1;

    public TBMiniAppCamera(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        Logger.log("TBMiniAppCamera","initView");
        // Inflates the layout into this widget and keeps the container that the camera manager
        // draws the preview into.
        View.inflate(mContext, R.layout.layout_mini_camera_embed, this);
        cameraView = findViewById(R.id.mini_app_camera);
    }

    //设置回调
    public void setCameraCallback(ICameraCallback callback){
        this.iCameraCallback = callback;
    }

    /**
     * Run only after camera permission is granted, and after setCameraCallback, so that the
     * failures posted here are reported.
     */
    public void init() {
        Logger.log("TBMiniAppCamera","init");
        cameraManager = new CameraManager(mContext);
        cameraManager.setPreviewView(cameraView);
        try {
            // The camera reference is taken before the camera is opened, and onFrame fetches it
            // again if it is still null.
            mCamera = cameraManager.getCamera();
            cameraManager.setPreviewFrameCallback(new PreviewFrameCallback() {
                @Override
                public void onFrame(final byte[] f, final Camera camera, boolean front) {
                    Logger.log("TBMiniAppCamera","onFrame");
                    long current = System.currentTimeMillis();
                    // With scanTime at 1000, a frame at 1300 is dropped, while a frame at 1500
                    // passes and moves scanTime to 1500.
                    if (current - scanTime < SCAN_INTERVAL) {
                        return;
                    }
                    // scanTime advances even when a decode is still running and this frame is then
                    // skipped, so the next attempt comes at least 500 ms later.
                    scanTime = current;
                    if (runable.get()) {
                        try {
                            // The flag is claimed before the background task is queued, so later
                            // frames are skipped until this decode finishes.
                            runable.set(false);
                            if (mCamera == null) {
                                mCamera = cameraManager.getCamera();
                            }
                            if (cameraSize == null) {
                                cameraSize = camera.getParameters().getPreviewSize();
                            }

                            // Both rects are measured once, from the same container view, so the
                            // scan area covers the whole preview.
                            if (mCameraPreviewRect == null) {
                                updatePreviewRect(cameraView);
                                //更新扫码区域
                                updateViewFinderRect(cameraView);
                            }

                            // 在后台线程中解码当前帧
                            Coordinator.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Wraps the raw frame with the camera's current preview
                                        // format and the cached size. A null area from
                                        // buildFindArea is passed on unchanged.
                                        YuvImage img = new YuvImage(f, camera.getParameters().getPreviewFormat(), cameraSize.width,
                                                cameraSize.height, null);
                                        // Only product barcodes and QR codes are searched for, and
                                        // only the first result's string is reported.
                                        DecodeResult[] result = MaAnalyzeAPI.decode(img, buildFindArea(img),
                                                new DecodeType[] { DecodeType.PRODUCT, DecodeType.QRCODE });
                                        if (result != null && result.length > 0 && result[0] != null) {
                                            Message msg = new Message();
                                            msg.what = SCAN_CODE_NOTIFY;
                                            msg.obj = result[0].strCode;
                                            // Read into a local because destroy may set mHandler
                                            // to null from another thread between the check and
                                            // the send.
                                            Handler handler = mHandler;
                                            if (handler != null) {
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any decode exception is reported as a camera failure,
                                        // which reaches the page as a stop event with
                                        // "OPEN_CAMERA_FAILURE".
                                        Message msg = new Message();
                                        msg.what = SCAN_CAMERA_CREATE_FAILURE;
                                        Handler handler = mHandler;
                                        if (handler != null) {
                                            handler.sendMessage(msg);
                                        }
                                        e.printStackTrace();
                                    }finally {
                                        // Releases the flag whatever the outcome, so scanning
                                        // resumes with the next frame that passes the interval
                                        // check.
                                        runable.set(true);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.log("TBMiniAppCamera","onFrame error");
                            Message msg = new Message();
                            msg.what = SCAN_CAMERA_CREATE_FAILURE;
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                            // The background task never started, so the flag is released here
                            // instead of in its finally block.
                            runable.set(true);
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Logger.log("TBMiniAppCamera","init error");
            Message msg = new Message();
            msg.what = SCAN_CAMERA_CREATE_FAILURE;
            mHandler.sendMessage(msg);
        }
        // This picture callback ignores its data, and this class never asks for a picture.
        cameraManager.setPictureCallback(new CameraThread.PictureCallback() {
            @Override
            public void onPicture(byte[] data, Camera camera, boolean front) {
            }
        });
        try {
            // Opening the camera and starting the preview are tried separately. If opening fails,
            // the preview start is still attempted and may post a second failure message.
            cameraManager.openCamera();
            Logger.log("TBMiniAppCamera","openCamera");
        } catch (Exception e) {
            Logger.log("TBMiniAppCamera","openCamera failure");
            Message msg = new Message();
            msg.what = SCAN_CAMERA_CREATE_FAILURE;
            mHandler.sendMessage(msg);
        }

        try {
            cameraManager.startPreview();
            Logger.log("TBMiniAppCamera","startPreview");
        } catch (Exception e) {
            Logger.log("TBMiniAppCamera","startPreview failure");
            Message msg = new Message();
            msg.what = SCAN_CAMERA_CREATE_FAILURE;
            mHandler.sendMessage(msg);
        }
    }

    //暂停相机调用
    public void pause(){
        Logger.log("TBMiniAppCamera","pause");
        if(cameraManager != null) {
            cameraManager.pause();
        }
    }

    //恢复相机调用
    public void resume(){
        Logger.log("TBMiniAppCamera","resume");
        if(cameraManager != null) {
            cameraManager.resume();
        }
    }

    //释放相机,并且将handler置为空
    public void destroy(){
        Logger.log("TBMiniAppCamera","destroy");
        // The manager is nulled, so pause, resume and changeFrontOrback do nothing after destroy,
        // and a later init builds a new manager.
        if(cameraManager != null) {
            cameraManager.destroy();
            cameraManager = null;
        }
        if(mHandler!=null){
            // Once mHandler is null, decodes still running in the background drop their results.
            mHandler.removeCallbacks(null);
            mHandler= null;
        }
    }

    /**
     * Switches between the front and back camera by inverting the manager's current setting.
     */
    public void changeFrontOrback(){
        if(cameraManager != null) {
            cameraManager.setFrontCamera(!cameraManager.isFrontCamera());
        }
    }

    /**
     * 获取扫描区域
     * @param data 摄像头YuvImage数据
     * @return 扫描区域信息，Rect中参数顺序是：上/左/下/右
     */
    public Rect buildFindArea(YuvImage data) {
        // Returns null until both rects are measured, that is, before the first frame has been
        // handled.
        if (mViewFinderRect == null || mCameraPreviewRect == null) {
            return null;
        }

        int yuvWidth, yuvHeight;
        // Orders each pair as long side then short side, so a landscape YUV frame and a portrait
        // view are compared on the same axes.
        if (data.getWidth() > data.getHeight()) {
            yuvWidth = data.getWidth();
            yuvHeight = data.getHeight();
        } else {
            yuvWidth = data.getHeight();
            yuvHeight = data.getWidth();
        }
        int previewWidth, previewHeight;
        if (mCameraPreviewRect.right > mCameraPreviewRect.bottom) {
            previewWidth = mCameraPreviewRect.right;
            previewHeight = mCameraPreviewRect.bottom;
        } else {
            previewWidth = mCameraPreviewRect.bottom;
            previewHeight = mCameraPreviewRect.right;
        }
        float widthRatio = (float) yuvWidth / (float) previewWidth;
        float heightRatio = (float) yuvHeight / (float) previewHeight;
        // Maps the view rect into frame coordinates turned by 90 degrees. The view's vertical axis
        // becomes the frame's long axis, and its horizontal axis is counted back from
        // previewHeight. For example, a 1080x1920 container and a 1280x720 frame give both ratios
        // as 2/3, and the finder rect (0,0,1080,1920) yields 0, 0, 1280 and 720, which is the full
        // frame.
        int areaTop = Math.round(mViewFinderRect.top * widthRatio);
        int areaLeft = Math.round((previewHeight - mViewFinderRect.right) *
                heightRatio);
        int areaRight = Math.round(mViewFinderRect.bottom * widthRatio);
        int areaBottom = Math.round((previewHeight - mViewFinderRect.left) *
                heightRatio);
        // The constructor fills Rect's left, top, right and bottom with areaTop, areaLeft,
        // areaRight and areaBottom, in that order.
        return new Rect(areaTop, areaLeft, areaRight, areaBottom);
    }

    /**
     * 更新扫描区域矩形
     * @param handlerView 扫描框所在的view
     */
    public void updateViewFinderRect(View handlerView) {
        if (handlerView == null) {
            return;
        }
        if (mViewFinderRect == null) {
            mViewFinderRect = new Rect();
        }
        int[] locations = new int[2];
        handlerView.getLocationOnScreen(locations);
        // Uses the view's bounds relative to its parent, not its position on screen.
        mViewFinderRect.left = handlerView.getLeft();
        mViewFinderRect.top = handlerView.getTop();
        mViewFinderRect.right = handlerView.getRight();
        mViewFinderRect.bottom = handlerView.getBottom();
    }

    /**
     * 更新预览区域
     * @param view 摄像头预览view
     */
    public void updatePreviewRect(View view) {
        if (view == null) {
            return;
        }
        if (mCameraPreviewRect == null) {
            mCameraPreviewRect = new Rect();
        }
        // For a view at its parent's origin, right and bottom equal its width and height.
        mCameraPreviewRect.left = view.getLeft();
        mCameraPreviewRect.top = view.getTop();
        mCameraPreviewRect.right = view.getRight();
        mCameraPreviewRect.bottom = view.getBottom();
    }

}
