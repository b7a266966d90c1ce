/*
 * Drives a legacy android.hardware.Camera preview and hands each frame to native code, optionally
 * beautified through a QueenEngine first. Open picks the camera and builds a PreviewView. The
 * view's surface callbacks open the camera, point it at the SurfaceTexture bound to an external
 * OES texture, and start the preview. The camera fills four recycled NV21 callback buffers. With
 * Queen in use, the default, each frame becomes a FrameTask on the "beauty-thread" worker, and
 * delivery to onFrameCallback happens on the main thread; otherwise onPreviewFrame delivers
 * directly. setCtx should come before the surface is created, since open_camera already passes
 * pointer_ to native code.
 */
package com.taobao.taolive;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taobao.android.libqueen.QueenConfig;
import com.taobao.android.libqueen.QueenEngine;
import com.taobao.android.libqueen.Texture2D;
import com.taobao.living.utils.TBLSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CameraPreview implements Camera.PreviewCallback, Serializable {
    private static final String TAG = "CameraPreview";
    private final boolean DUMP = true;
    /**
     * A 4x4 matrix refilled from surfaceTexture for every beautified frame, and only used on the
     * work thread.
     */
    final float[] mTransformMatrix = new float[16];
    /**
     * Queen engine creation, per-frame FrameTask rendering and engine release in Close are all
     * posted here, so the engine is used from the one worker thread.
     */
    private final Handler mWorkHandler;
    private final HandlerThread mHandlerThread;
    /**
     * FrameTask posts frame delivery to onFrameCallback through this handler.
     */
    final Handler mMainHandler;
    /**
     * A bitmask filled by findCamera: 0x1 once a front camera is seen, 0x2 once a back camera is
     * seen; it is never cleared.
     */
    private int cameraStatus;
    List<Integer> mFormats;
    /**
     * The SurfaceHolder callbacks of this view drive the camera lifecycle; each one does nothing
     * once Close has set mDropped.
     */
    public class PreviewView extends SurfaceView implements SurfaceHolder.Callback, Serializable {
        public PreviewView(Context context) {
            super(context);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (mDropped) {
                return;
            }
            synchronized (CameraPreview.class) {
                // Only the first surface is kept; it is forwarded as sf with every frame until
                // surfaceDestroyed clears it.
                if (sf == null) {
                    sf = holder.getSurface();
                }
                TBLSLog.c(TAG, "local camera view changed, "
                        + "holder:" + holder + "; "
                        +"format:" + format + "; "
                        +"w:" + w + "; "
                        +"h:" + h);
            }

            // Runs after every surface change; Start returns -1 without effect if the camera
            // failed to open.
            Start();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            /* Initialize the camera */
            if (mDropped) {
                return;
            }

            TBLSLog.c(TAG, "local camera view surfaceCreated");
            synchronized (CameraPreview.class) {
                if (mCamera == null) {
                    open_camera();
                }

                // The preview is streamed into surfaceTexture rather than into this view's holder;
                // the view's own Surface only reaches native code as sf.
                try {
                    if (mCamera != null) {
                        /* Provide the preview texture */
                        mCamera.setPreviewTexture(surfaceTexture);
                    }
                } catch (IOException e) {
                    TBLSLog.d(TAG, "IOException caused by setPreviewDisplay()", e);
                    e.printStackTrace();
                }
            }

            // Posted only after open_camera has set width_ and height_, which the engine reads; it
            // takes the instance lock that setUseQueenBeauty also takes, so mUseQueen cannot
            // change once an engine exists.
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (CameraPreview.this) {
                        if (mUseQueen) {
                            createQueenEngineIfNeed();
                        }
                    }
                }
            });
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mDropped) {
                return;
            }

            synchronized (CameraPreview.class) {
                // Frames delivered after this carry a null surface until a new one arrives in
                // surfaceChanged.
                sf = null;
                TBLSLog.c(TAG, "local camera view destroyed");
            }
        }
    }

    private static final int NUM_CAPTURE_CALLBACK_BUFFERS = 4;
    private PreviewView mPreviewView = null;
    private Camera mCamera = null;
    Camera.Parameters mParams;
    List<Camera.Size> listPrewSize;
    boolean mDropped = false;
    /**
     * These hold the requested size until open_camera overwrites them with the preview size the
     * camera accepted.
     */
    int width_ = 640;
    int height_ = 480;

    /**
     * Stays -1 until Open calls findCamera.
     */
    private int cameraID = -1;
    Surface sf = null;
    volatile boolean mFaceBeautyEnable;

    File dump_yuv = null;
    FileOutputStream out = null;

    private Context ctx_ = null;

    int facing_ = 0;
    /**
     * Holds 0 or 1; Start and Stop reset it to 0, so setViewerMirror must be called after Start to
     * take effect.
     */
    int viewerMirror_ = 0;
    private boolean adaptCameraResolution;

    /**
     * The native context set by setCtx and passed to every native call.
     */
    long pointer_ = 0;

    /**
     * Chooses the frame path in onPreviewFrame; it can only be changed while no engine exists.
     */
    private volatile boolean mUseQueen = true;

    QueenEngine mQueenEngine;
    /**
     * A pool of output pixel buffers. FrameTask polls one, which is null when the pool is empty,
     * and the buffer returned by readPixels is offered back after main-thread delivery.
     */
    final ConcurrentLinkedQueue<ByteBuffer> mByteBuffers = new ConcurrentLinkedQueue<>();
    Texture2D mOutTexture2D;
    /**
     * An external OES texture made in the constructor; the camera streams into it through
     * surfaceTexture, and Queen reads it as its input.
     */
    private final int mOESTextureId;
    SurfaceTexture surfaceTexture;

    /**
     * The worker thread starts here; the runnable that Close posts is the only place it is told to
     * quit.
     */
    public CameraPreview(Context ctx) {
        ctx_ = ctx;
        mOESTextureId  = util.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(mOESTextureId);
        mHandlerThread = new HandlerThread("beauty-thread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Scans every camera and keeps the last index seen for each facing. cameraCase 1 asks for
     * front, 0 for back, and anything else, or a missing facing or an exception, gives index 0.
     * Example: back camera at 0, front at 1, cameraCase 1 gives 1; cameraCase 1 on a back-only
     * device gives 0.
     */
    private int findCamera(int cameraCase) {
        int rc = 0;
        int i;
        int cntCamera;
        int backCamera = -1;
        int frontCamera = -1;

        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            cntCamera = Camera.getNumberOfCameras();
            for(i = 0; i < cntCamera; i++) {
                Camera.getCameraInfo(i, info);
                if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCamera = i;
                    this.cameraStatus |= 0x2;
                }
                if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCamera = i;
                    this.cameraStatus |= 0x1;
                }
            }
            if((frontCamera != -1) && (cameraCase == 1)) {
                rc = frontCamera;
            } else if((backCamera != -1) && (cameraCase == 0)) {
                rc = backCamera;
            } else {
                rc = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }
    /**
     * Turns the sensor orientation and a display rotation into a clockwise preview rotation.
     * Example: back sensor at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90.
     */
    private int getCameraDisplayOrientation(Camera.CameraInfo info, int rotation) {
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0: degrees = 0;
            break;
        case Surface.ROTATION_90: degrees = 90;
            break;
        case Surface.ROTATION_180: degrees = 180;
            break;
        case Surface.ROTATION_270: degrees = 270;
            break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front images are mirrored, so the sum is negated. Example: sensor 270 with rotation
            // 90 gives (360 - 0) % 360 = 0.
            return (360 - ((info.orientation + degrees) % 360)) % 360;
        } else {  // back-facing
            return (info.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Returns -1 and does nothing when no camera is open. Otherwise it queues engine release and
     * thread quit behind a cleared work queue, then releases the camera and sets mDropped. Frame
     * deliveries already queued on the main thread then skip both the callback and the buffer
     * return.
     */
    public int Close() {
        int rc = -1;
        if (null == mCamera) {
            TBLSLog.c(TAG, "mCamera is null");
            return rc;
        }

        rc = 0;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mQueenEngine != null) {
                    mQueenEngine.release();
                    mQueenEngine = null;
                }

                mHandlerThread.quit();
            }
        };

        // Drops queued FrameTasks and any pending engine creation, so the release runnable is next
        // on the worker.
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkHandler.post(runnable);
        synchronized (CameraPreview.class) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
            mDropped = true;
        }
        return rc;
    }

    /**
     * Only selects the camera and stores the request. The camera itself opens in surfaceCreated,
     * once the returned view is attached and its surface exists.
     */
    public SurfaceView Open(int camera_case, int width, int height, boolean adaptCameraResolution) {
        synchronized (CameraPreview.class) {
            cameraID = findCamera(camera_case);
            width_ = width;
            height_ = height;
            this.adaptCameraResolution = adaptCameraResolution;

            mPreviewView = new PreviewView(ctx_);

            @SuppressWarnings("deprecation")
            SurfaceHolder holder = mPreviewView.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

            /* Install a SurfaceHolder.Callback so we get notified when the
            * underlying surface is created and destroyed.
            */
            holder.addCallback(mPreviewView);
        }

        return mPreviewView;
    }

    /**
     * Returns 0 even when startPreview throws, because the exception is only printed.
     */
    public int Start() {
        int rc = -1;
        if (null == mCamera) {
            TBLSLog.c(TAG, "mCamera is null");
            return rc;
        }

        synchronized (CameraPreview.class) {
            rc = 0;
            viewerMirror_ = 0;

            try {
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rc;
        }
    }

    public void Stop() {
        if (null == mCamera) {
            TBLSLog.c(TAG, "mCamera is null");
            return;
        }

        synchronized (CameraPreview.class) {
            mCamera.stopPreview();
            viewerMirror_ = 0;
        }
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public byte[] get_pic_prew_rgb565() {
        return get_pic_prew(pointer_);
    }

    /**
     * data is one of the four callback buffers and must go back through addCallbackBuffer, or the
     * camera stops delivering once all four are held. The direct path returns it in finally; the
     * Queen path holds it until FrameTaskRunnable returns it.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mUseQueen) {
            try {
                onFrameCallback(sf, data, data.length, width_, height_, pointer_, ImageFormat.NV21, facing_, viewerMirror_);
            }catch (Exception e){
                TBLSLog.c("onPreviewFrame","failed on frame callback");
                e.printStackTrace();
            }finally {
                camera.addCallbackBuffer(data);
            }
        } else {
            mWorkHandler.post(new FrameTask(this, data, camera));
        }
    }

    /**
     * Picks a size from the supported picture sizes when adaptCameraResolution is set, with the
     * supported preview size nearest it as preview size; otherwise a preview size used as both.
     * The preview size overwrites width_ and height_, which every frame consumer reads.
     */
    public void open_camera() {
        // Any failure releases the camera and leaves mCamera null, so Start, Stop and the flash
        // methods become no-ops.
        try {
            mCamera = Camera.open(cameraID);
            if (mCamera != null) {
                mParams = mCamera.getParameters();
                TBLSLog.c(TAG, "adaptCameraResolution: " + adaptCameraResolution);
                if (adaptCameraResolution) {
                    List<Camera.Size> listPictureSize = mParams.getSupportedPictureSizes();
                    for(Camera.Size size : listPictureSize){
                        TBLSLog.c(TAG, "w: " + size.width + ", h: " + size.height);
                    }

                    MSize[] MSizes = util.mapCameraSizeList2MSizeArray(listPictureSize);
                    MSize inSize2 = new MSize(width_, height_);
                    MSize picSize = util.getPreferredResolution(MSizes, inSize2);
                    MSize[] prewSizes = util.mapCameraSizeList2MSizeArray(mParams.getSupportedPreviewSizes());
                    // The preview size is matched against the chosen picture size, not against the
                    // requested size.
                    MSize prewSize = util.getPreferredResolution(prewSizes, picSize);
                    width_ = prewSize.width;
                    height_ = prewSize.height;
                    TBLSLog.c(TAG, "preview size: " + width_ + ", " + height_);

                    /* Now set the main parameters */
                    mParams.setPreviewSize(width_, height_);
                    mParams.setPictureSize(picSize.width, picSize.height);
                } else {
                    List<Camera.Size> listPrewSize = mParams.getSupportedPreviewSizes();
                    for(Camera.Size size : listPrewSize){
                        TBLSLog.c(TAG, "w: " + size.width + ", h: " + size.height);
                    }

                    MSize[] MSizes = util.mapCameraSizeList2MSizeArray(listPrewSize);
                    MSize inSize2 = new MSize(width_, height_);
                    MSize prewSize = util.getPreferredResolution(MSizes, inSize2, inSize2, 4);
                    width_ = prewSize.width;
                    height_ = prewSize.height;
                    TBLSLog.c(TAG, "preview size: " + width_ + ", " + height_);

                    /* Now set the main parameters */
                    mParams.setPreviewSize(width_, height_);
                    mParams.setPictureSize(width_, height_);
                }

                mParams.setPreviewFormat(ImageFormat.NV21);

                /* set continuous video focus, if supported */
                List<String> focusModes = mParams.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    // set the focus mode
                    mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                mCamera.setParameters(mParams);

                /* setup capture buffer queue */
                for (int j = 0; j < NUM_CAPTURE_CALLBACK_BUFFERS; ++j) {
                    // NV21 takes w*h luma bytes plus w*h/2 chroma bytes, so 640x480 needs 460800
                    // bytes. This must follow the size negotiation above.
                    byte[] buf = new byte[width_ * height_ * 3 / 2];
                    mCamera.addCallbackBuffer(buf);
                }
                // With buffered callbacks, a frame is only delivered while a queued buffer is
                // free.
                mCamera.setPreviewCallbackWithBuffer(this);

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraID, info);
                // The on-screen orientation uses ROTATION_0, and native code gets the ROTATION_90
                // value instead. Example: a back sensor at 90 gives 90 here and (90 - 90 + 360) %
                // 360 = 0 for native.
                mCamera.setDisplayOrientation(getCameraDisplayOrientation(info, Surface.ROTATION_0));

                int qCamOri = getCameraDisplayOrientation(info, Surface.ROTATION_90);
                set_camera_DisplayOrientation(qCamOri, pointer_);
                facing_ = info.facing;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    public void setCtx(long ctx) {
        pointer_ = ctx;
    }

    public void setFaceBeautyEnable(boolean enable) {
        mFaceBeautyEnable = enable;
    }

    /**
     * The request is ignored once an engine exists, because the instance lock is shared with
     * engine creation.
     */
    public void setUseQueenBeauty(boolean useQueen) {
        synchronized (this) {
            if (mQueenEngine == null) {
                mUseQueen = useQueen;
            }
        }
    }

    public void setViewerMirror(boolean mirror) {
        if (mirror) {
            viewerMirror_ = 1;
        } else {
            viewerMirror_ = 0;
        }
    }

    /**
     * Runs on the work thread. If the QueenEngine constructor throws, mQueenEngine stays null, and
     * FrameTask then takes the plain NV21 path. The input texture size is given height_ first,
     * then width_.
     */
    private void createQueenEngineIfNeed() {
        if (mQueenEngine == null) {
            try {
                QueenConfig queenConfig = new QueenConfig();
                queenConfig.withContext = true;
                queenConfig.toScreen = false;
                queenConfig.enableStats = false;
                mQueenEngine = new QueenEngine(ctx_, queenConfig);
                mQueenEngine.setInputTexture(mOESTextureId, height_, width_, true);
                mOutTexture2D = mQueenEngine.autoGenOutTexture(true);
                mQueenEngine.enableBeauty(4, true);
                mQueenEngine.setBeautyParams(3, 0.22f);
                mQueenEngine.setBeautyParams(14, 0.1f);
                mQueenEngine.enableBeauty(0, true);
                mQueenEngine.setBeautyParams(1, 0.72f);
                mQueenEngine.setBeautyParams(2, 0.1f);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public native void set_camera_DisplayOrientation(int qCamOri, long ctx);

    public native void onFrameCallback(Surface surface, byte[] buf, int len, int w, int h, long pointer, int camera_format, int facing, int mirror);

    public native byte[] get_pic_prew(long ctx);

    /**
     * Returns quietly when there is no camera, no parameters or no flash, and writes parameters
     * only when the flash is not already off.
     */
    public void turnLightOff() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters mParameters = mCamera.getParameters();
        if (mParameters == null) {
            return ;
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        String flashMode = mParameters.getFlashMode();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }

        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
            } else {
                TBLSLog.e(TAG, "FLASH_MODE_OFF not supported");
            }
        }
    }

    /**
     * Sets torch mode only if it is supported and not already active; otherwise it does nothing.
     */
    public void turnLightOn() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }
}
