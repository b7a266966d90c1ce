/*
 * Captures the device screen through a media projection, either as one still frame saved as a PNG
 * or as an MP4 video with audio, and reports to JS-bridge callbacks or a listener. Callers first
 * pass in the projection grant with refreshData(); captureScreen() and startRecording() then check
 * the busy flags, the context, the grant and runtime permissions before any work starts. A still
 * capture waits half a second, builds a projection, an ImageReader and a mirroring virtual
 * display, turns the first frame into a bitmap and saves it on a SaveImageTask worker. A recording
 * is prepared and started on a MediaPrepareTask worker and ended by stopRecording(), called by the
 * user of this class or by a timed main-thread runnable, both under the instance lock. release()
 * frees whichever of projection, recorder, display and reader exist, and nearly every failure path
 * calls it.
 */
package com.zalnotra.android.weex.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * WEEX 视频录屏、截屏 工具类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder implements Serializable{

    /**
     * Also used as the name of every virtual display this class creates.
     */
    private static final String TAG = "ScreenRecorder";

    /**
     * Rebuilt from the stored grant at the start of each capture or recording, after release() has
     * stopped and cleared the previous one.
     */
    private MediaProjection mMediaProjection;
    /**
     * Non-null only between prepareVideoRecorder() and release(); doInBackground() reads a
     * non-null value as another recording already holding it.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Holds the display that feeds the recorder's input surface; release() frees and clears it.
     */
    private VirtualDisplay mVirtualDisplay;

    /**
     * A weak reference does not keep the context reachable, so entry points check get() for null
     * and report an error when it has gone.
     */
    private WeakReference<Context> mContext;
    /**
     * Width, height and density are read once in the constructor and size the image reader, the
     * virtual display, the video and its bit rate; they stay 0 if no context or window manager was
     * available.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;

    /**
     * Projection grant supplied through refreshData(); both entry points refuse to start while
     * this intent is null.
     */
    private Intent mMediaProjectionIntent;
    private int mMediaProjectionResultCode = 0; //0代表还没通过权限

    /**
     * Single-image buffer for a still capture; recreated per capture and closed by release().
     */
    private ImageReader mImageReader;

    /**
     * volatile because it is written on the main thread and on the recording worker and read on
     * both.
     */
    private volatile boolean isRecording = false; //是否启动了录屏
    /**
     * Set when a still capture starts and cleared when saving ends or a step fails; while set, new
     * captures and recordings are refused.
     */
    private boolean isCapturing = false; //是否启动了截屏

    /**
     * Main-thread handler that carries the auto-stop runnable; stopRecording() removes all of its
     * pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //截屏完成回调
    private OnCaptureScreenFinishListener mOnCaptureScreenFinishListener;
    /**
     * Called on the main thread by SaveImageTask with the written PNG, or with null when saving
     * failed.
     */
    public interface OnCaptureScreenFinishListener { void onCaptureFinished(File captureFile); }


    /**
     * Screen metrics are read only here, so later size or orientation changes are not picked up.
     */
    public ScreenRecorder(Context context) {
        mContext = new WeakReference<>(context);
        initScreenBaseInfo();
    }

    /**
     * 创建图像读取器 (for 屏幕截图)
     */
    private void createImageReader() {
        try {
            // Closes any earlier reader, then makes one sized to the screen in RGBA_8888 that
            // holds at most one image, which the capture listener takes with acquireLatestImage().
            if (mImageReader != null) {
                mImageReader.close();
            }
            mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * 创建MediaProjection实例
     */
    private void createMediaProjection() {
        try {
            // Turns the stored result code and intent into a projection; both callers run
            // release() first, so if this throws, mMediaProjection stays null and
            // createVirtualDisplay() then returns null.
            MediaProjectionManager projectionManager = (MediaProjectionManager) mContext.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = projectionManager.getMediaProjection(mMediaProjectionResultCode, mMediaProjectionIntent);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * 创建VirtualDisplay虚拟屏幕
     */
    private VirtualDisplay createVirtualDisplay(Surface surface, int flag) {
        // Returns null if the projection is missing or creation fails. The capture path only
        // checks it for null; the video path stores it so release() can free it.
        VirtualDisplay display = null;
        try {
            // Callers pass AUTO_MIRROR, which mirrors the default display's content into the given
            // surface at the stored size and density.
            display = mMediaProjection.createVirtualDisplay(
                    TAG/*display name*/,
                    mScreenWidth,       //width
                    mScreenHeight,      //height
                    mScreenDensity,     //dpi
                    flag,
                    surface,            //surface 提供一个surface显示采集的图像，null则不显示
                    null,
                    null);

        } catch (Throwable throwable) {
            throwable.getMessage();
        }
        return display;
    }

    /**
     * 初始化录屏所需的宽、高、密度信息
     */
    private void initScreenBaseInfo() {
        // Leaves the size fields at 0 when no context is available.
        if (mContext == null || mContext.get() == null) {
            return;
        }

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.get().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
                mScreenWidth = metrics.widthPixels;
                mScreenHeight = metrics.heightPixels;
                mScreenDensity = metrics.densityDpi;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * 通知系统及时更新相册
     */
    private void notifyMediaAlbumScan(File imageFile, String mimeType) {
        try {
            // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED are in
            // seconds, e.g. 5250 ms becomes 5.
            long dateTaken = System.currentTimeMillis();
            long date = dateTaken / 1000;
            ContentValues values = new ContentValues();
            ContentResolver resolver = mContext.get().getApplicationContext().getContentResolver();
            // The same Images columns and table are used whatever mimeType is passed, including
            // video/mp4 from stopRecording().
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.TITLE, imageFile.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.ImageColumns.WIDTH, 750);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, 1334);
            values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());

            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            imageFile.length();
            String bc = uri + "";
            String path = imageFile.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
            mContext.get().sendBroadcast(intent);


            // 通知图库更新
            MediaScannerConnection.scanFile(mContext.get(),
                    new String[]{imageFile.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * 开启录屏线程 (图像)
     */
    private boolean prepareScreenCapture() {
        try {
            // Set before the timer starts, so a second captureScreen() during the delay is
            // refused.
            isCapturing = true;
            // One-shot 500 ms timer: all capture setup runs in onFinish() after the delay, not in
            // this method.
            CountDownTimer countDownTimer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        // Clears any leftover recorder, projection, display or reader before
                        // building fresh ones.
                        release();

                        createMediaProjection();
                        createImageReader();
                        // A null display means the projection or reader could not be made; the
                        // throw lands in the catch at the end of onFinish(), which releases
                        // everything and clears isCapturing.
                        if (createVirtualDisplay(mImageReader.getSurface(),DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR) == null) {
                            throw new IllegalStateException();
                        }
                        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                            @Override
                            public void onImageAvailable(ImageReader imageReader) {
                                Image image = null;
                                try {
                                    // Only the newest frame is taken; with a reader capacity of
                                    // one there is never more than one.
                                    image = mImageReader.acquireLatestImage();
                                    if (image != null) {
                                        int width = image.getWidth();
                                        int height = image.getHeight();
                                        final Image.Plane[] planes = image.getPlanes();
                                        final ByteBuffer buffer = planes[0].getBuffer();

                                        //每个像素的间距
                                        int pixelStride = planes[0].getPixelStride();
                                        //总的间距
                                        int rowStride = planes[0].getRowStride();
                                        // Rows can be longer than width * pixelStride; e.g. width
                                        // 1080, pixelStride 4 and rowStride 4352 give rowPadding
                                        // 32, so the bitmap is made 1080 + 32 / 4 = 1088 pixels
                                        // wide to match the buffer layout for
                                        // copyPixelsFromBuffer, then cropped back to 1080.
                                        int rowPadding = rowStride - pixelStride * width;//不要忘记加上这个数据
                                        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                                        bitmap.copyPixelsFromBuffer(buffer);
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                        // The image is closed and everything released straight
                                        // after the first frame, so each capture yields one
                                        // picture and the reader with this listener is closed.
                                        image.close();

                                        release();

                                        // PNG encoding and writing run on an AsyncTask worker;
                                        // isCapturing stays true until its onPostExecute().
                                        new SaveImageTask().execute(bitmap, null, null);
                                    }
                                } catch (Throwable throwable) {
                                    // On failure the image is closed, all resources freed and
                                    // capturing cleared; the listener is not called.
                                    if (image != null) {
                                        image.close();
                                    }
                                    release();
                                    isCapturing = false;
                                    throwable.getMessage();
                                }
                            }
                        }, new Handler(Looper.getMainLooper()));
                    } catch (Throwable throwable) {
                        throwable.getMessage();
                        release();
                        isCapturing = false;
                    }
                }
            };
            countDownTimer.start();

            // true only means the timer was started; failures during the delayed setup never reach
            // this return value.
            return true;
        } catch (IllegalStateException ise) {
            ise.getMessage();

            release();
            isCapturing = false;
            return false;
        } catch (Throwable throwable) {
            throwable.getMessage();
            release();
            isCapturing = false;
            return false;
        }
    }


    /**
     * 开启录屏线程 (视频)
     */
    private boolean prepareVideoRecorder(int frameRate) {
        try {
            // Frees any earlier session before making a new projection; a failure here returns
            // false with everything released.
            release();

            createMediaProjection();
        } catch (Throwable throwable) {
            throwable.getMessage();
            release();
            return false;
        }

        try {
            final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
            String curDate = new SimpleDateFormat (DATE_FORMAT).format(new Date(System.currentTimeMillis())).replace(" ", "");

            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs its sources set before the output format, and the format before
            // the output file, size, encoders and rates; changing this order makes these calls
            // throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // Videos and screenshots go to the same album directory from Utils, created when
            // missing.
            File mediaDir = new File(Utils.getExternalAlbumStorage(Utils.ALBUM_PATH_TYPE));
            if(!mediaDir.exists()) {
                mediaDir.mkdirs(); //directory is created;
            }

            // Kept in a field so stopRecording() can publish or delete the file.
            mRecordOutputFile = new File(mediaDir, "facetime_" + curDate + ".mp4");

            mMediaRecorder.setOutputFile(mRecordOutputFile.getAbsolutePath());

            mMediaRecorder.setVideoSize(mScreenWidth,mScreenHeight);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Bit rate is width * height * 5 bits per second; e.g. 1080 x 1920 gives 10,368,000,
            // about 10.4 Mbit/s.
            mMediaRecorder.setVideoEncodingBitRate(mScreenWidth * 5 * mScreenHeight);
            mMediaRecorder.setVideoFrameRate(frameRate);

        } catch (Throwable throwable) {
            throwable.getMessage();
            release();
            return false;
        }

        try {
            // The error listener is empty, so recorder errors after start are not reported
            // anywhere.
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                }
            });

            // prepare() must follow all settings and come before getSurface(), whose input surface
            // the mirroring virtual display then draws into.
            mMediaRecorder.prepare();
            mVirtualDisplay = createVirtualDisplay(mMediaRecorder.getSurface(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
            return true;
        } catch (IllegalStateException ise) {
            ise.getMessage();
            release();
            return false;
        } catch (IOException ioe) {
            ioe.getMessage();
            release();
            return false;
        } catch (Throwable throwable) {
            throwable.getMessage();
            release();
            return false;
        }
    }

    /**
     * 保存屏幕bitmap到图片文件
     */
    private File saveCapturedImage(Bitmap imageBitmap) {
        // Returns null for a null bitmap or any failure, otherwise the written file.
        if (imageBitmap == null) {
            return null;
        }

        FileOutputStream fos = null;
        File imageFile = null;
        try {
            File mediaDir;
            final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
            String curDate = new SimpleDateFormat(DATE_FORMAT).format(new Date(System.currentTimeMillis())).replace(" ", "");

            mediaDir = new File(Utils.getExternalAlbumStorage(Utils.ALBUM_PATH_TYPE));
            if(!mediaDir.exists()) {
                mediaDir.mkdirs(); //directory is created;
            }
            // Same second-precision timestamp naming as recordings, with a .png extension.
            imageFile = new File(mediaDir, "facetime_" + curDate + ".png");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 is ignored; the whole image is encoded in
            // memory before the file is opened.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();

            fos = new FileOutputStream(imageFile);
            fos.write(bitmapdata);
            fos.flush();
            Utils.ioClose(fos);

            notifyMediaAlbumScan(imageFile,"image/png");

        } catch (Throwable throwable) {
            throwable.getMessage();
            return null;
        } finally {
            // The bitmap is recycled on every path, so callers must not touch it after this call.
            imageBitmap.recycle();
            Utils.ioClose(fos);
        }

        return imageFile;
    }

    private File mRecordOutputFile;

    /**
     * 屏幕捕获
     */
    public void captureScreen(final WVCallBackContext wvCaptureCallBackContext) {
        try {
            // Capture and recording both use the projection and reader fields, so either one in
            // progress makes this call fail through the callback.
            if (isRecording || isCapturing) {
                if (wvCaptureCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "captureScreen prepare wrong");
                    wvCaptureCallBackContext.error(wvResult);
                }
                return;
            }

            if (mContext == null || mContext.get() == null) {
                if (wvCaptureCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "captureScreen prepare wrong");
                    wvCaptureCallBackContext.error(wvResult);
                }
                return;
            }

            // refreshData() must have supplied the projection grant first.
            if (mMediaProjectionIntent == null) {
                if (wvCaptureCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "captureScreen prepare wrong");
                    wvCaptureCallBackContext.error(wvResult);
                }
                return;
            }

            // Storage write permission is needed for the PNG; 0 equals
            // PackageManager.PERMISSION_GRANTED.
            int granted = ContextCompat.checkSelfPermission(mContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE );

            // On this path the callback is never called: the outcome reaches only the
            // OnCaptureScreenFinishListener, and the boolean from prepareScreenCapture() is
            // dropped.
            if (granted == 0) {
                //不需要再次申请权限
                prepareScreenCapture();
                return;
            }

            //申请权限
            PermissionProposer.buildPermissionTask(mContext.get(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationalStr("")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            prepareScreenCapture();
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            if (wvCaptureCallBackContext != null) {
                                WVResult wvResult = new WVResult();
                                wvResult.addData("message", "usercancel");
                                wvCaptureCallBackContext.error(wvResult);
                            }
                        }
                    })
                    .execute();

        } catch (Throwable throwable) {
            throwable.getMessage();
            if (wvCaptureCallBackContext != null) {
                WVResult wvResult = new WVResult();
                wvResult.addData("message", "captureScreen error=" + throwable.getMessage());
                wvCaptureCallBackContext.error(wvResult);
            }
        }
    }

    //判断是否开启了录屏
    public boolean isRecording(){
        return isRecording;
    }

    /**
     * 刷新数据 如果重新对start授权,请先重新调用此方法,刷新权限信息
     */
    public void refreshData(Intent mediaProjectionIntent,int mediaProjectionResultCode){
        // These values are read only when a projection is created, so a new grant takes effect on
        // the next capture or recording.
        mMediaProjectionIntent = mediaProjectionIntent;
        mMediaProjectionResultCode = mediaProjectionResultCode;
    }


    /**
     * 释放录屏资源
     */
    public void release() {
        // Each resource is freed in its own try so one failing step does not stop the rest, in the
        // order display, recorder, projection, reader; a second call finds the fields null and
        // does nothing.
        try {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        try {
            if (mMediaRecorder != null) {
                // reset() returns the recorder to its idle state before release() frees it.
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        try {
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }

        try {
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * 设置截屏完成监听器
     */
    public void setOnCaptureScreenFinishListener(OnCaptureScreenFinishListener listener) {
        mOnCaptureScreenFinishListener = listener;
    }


    /***
     * 开始录屏
     * @param frameRate 帧率
     * @param timeoutSec 时长(s)
     */
    public void startRecording(final int frameRate,
             final int timeoutSec,
             final WVCallBackContext wvRecordCallBackContext) {
        try {
            if (isRecording || isCapturing) {
                if (wvRecordCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "startRecording prepare wrong");
                    wvRecordCallBackContext.error(wvResult);
                }
                return;
            }
            if (mContext == null || mContext.get() == null) {
                if (wvRecordCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "startRecording prepare wrong");
                    wvRecordCallBackContext.error(wvResult);
                }
                return;
            }
            if (mMediaProjectionIntent == null) {
                if (wvRecordCallBackContext != null) {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("message", "startRecording prepare wrong");
                    wvRecordCallBackContext.error(wvResult);
                }
                return;
            }

            // Recording needs audio permission, since the recorder takes sound from the camcorder
            // microphone, as well as storage write permission.
            int permChk1 = ContextCompat.checkSelfPermission(mContext.get(), Manifest.permission.RECORD_AUDIO);

            boolean hasGranted = false;
            if (permChk1 == 0) {
                hasGranted = true;
            }

            int permChk2 = ContextCompat.checkSelfPermission(mContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            boolean hasWriteGranted =  false;
            if (permChk2 == 0) {
                hasWriteGranted = true;
            }
            //开启录屏任务
            if (hasGranted && hasWriteGranted) { //如果已经获取了录屏权限,直接开始录屏任务
                MediaPrepareTask mediaPrepareTask = new MediaPrepareTask();
                mediaPrepareTask.mTimeoutSec = timeoutSec;
                // isRecording is set before the task runs, so doInBackground() finds it true
                // unless stopRecording() ran first.
                isRecording = true;
                mediaPrepareTask.execute(frameRate);
                if (wvRecordCallBackContext != null) {
                    // success() is sent once the task is queued, before the recorder is prepared
                    // or started; a later setup failure is not reported to this callback.
                    wvRecordCallBackContext.success();
                }
                return;
            }

            //先申请录屏权限
            PermissionProposer.buildPermissionTask(mContext.get(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationalStr("")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            MediaPrepareTask mediaPrepareTask = new MediaPrepareTask();
                            mediaPrepareTask.mTimeoutSec = timeoutSec;
                            isRecording = true;
                            mediaPrepareTask.execute(frameRate);
                            if (wvRecordCallBackContext != null) {
                                wvRecordCallBackContext.success();
                            }
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            if (wvRecordCallBackContext != null) {
                                WVResult wvResult = new WVResult();
                                wvResult.addData("message", "usercancel");
                                wvRecordCallBackContext.error(wvResult);
                            }
                        }
                    })
                    .execute();

        } catch (Throwable throwable) {
            throwable.getMessage();
            if (wvRecordCallBackContext != null) {
                WVResult wvResult = new WVResult();
                wvResult.addData("message", "startRecording error=" + throwable.getMessage());
                wvRecordCallBackContext.error(wvResult);
            }
        }
    }

    /**
     * Returns the video's path when it is kept for the album, otherwise an empty string.
     */
    public String stopRecording(boolean bSaveAlbum) {
        String strVideoPath = "";
        // Shares the lock with MediaPrepareTask.doInBackground(), so a stop waits until an
        // in-progress prepare and start have finished.
        synchronized (this) {
        try {
            // Does nothing when no recording is active, so the timed call after a manual stop just
            // returns an empty string.
            if (isRecording) {
                try {
                    // If stop arrives before the worker took the lock, mMediaRecorder is null and
                    // this throws into the catch; isRecording is then cleared below and the worker
                    // later skips its setup.
                    mMediaRecorder.stop();
                    if (bSaveAlbum) {
                        // The file is registered with the media store before its path is returned.
                        notifyMediaAlbumScan(mRecordOutputFile, "video/mp4");
                        strVideoPath = mRecordOutputFile.getAbsolutePath();
                    } else {
                        // 不需要保存视频,删除缓存文件
                        if (mRecordOutputFile != null) {
                            mRecordOutputFile.delete();
                        }
                    }
                } catch (Throwable e) {
                    // 停止失败时删除残留的录屏文件
                    File file = mRecordOutputFile;
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                // Teardown runs whether or not stop() succeeded.
                release();
                mHandler.removeCallbacksAndMessages(null); //移除定时结束任务,防止二次释放
                isRecording = false;
                mRecordOutputFile = null;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
        }

        return strVideoPath;
    }

    /**
     * 执行录屏任务
     */
    public class MediaPrepareTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Seconds until the auto-stop runnable calls stopRecording(false); callers overwrite this
         * default of 60 before execute().
         */
        int mTimeoutSec = 60;

        @Override
        public void onPostExecute(Boolean aBoolean) {

        }

        @Override
        public Boolean doInBackground(Integer... params) {
            synchronized (ScreenRecorder.this) {
            // Skips when stopped meanwhile, or when another task already holds the recorder.
            if (!isRecording || mMediaRecorder != null) {
                return false;
            }
            try {
                // params[0] is the frame rate given to execute().
                if (prepareVideoRecorder(params[0])) {
                    // Runs on the AsyncTask worker thread under the same lock as stopRecording(),
                    // which runs on the main thread.
                    mMediaRecorder.start();

                    //发送定时关闭录屏任务,防止卡顿任务
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopRecording(false);
                        }
                    }, mTimeoutSec * 1000); //超过了这个时长,就自动关闭录屏,等待下次任务
                    return true;
                }
            } catch (Throwable throwable) {
                throwable.getMessage();
                // Any failure while preparing or starting leaves nothing held and clears
                // isRecording, so a new recording can start.
                release();
                isRecording = false;
                return false;
            }
            release();
            isRecording = false;
            return false;
            }
        }
    }

    /**
     * Encodes and writes the bitmap on a worker thread, then on the main thread clears isCapturing
     * and hands the file, possibly null, to the listener.
     */
    public class SaveImageTask extends AsyncTask<Bitmap, Void, File> {
        @Override
        public File doInBackground(Bitmap... params) {
            return saveCapturedImage(params[0]);
        }

        @Override
        public void onPostExecute(File file) {
            // Cleared before notifying, so the listener itself may start a new capture.
            isCapturing = false;
            if (mOnCaptureScreenFinishListener != null) {
                mOnCaptureScreenFinishListener.onCaptureFinished(file);
            }
        }
    }
}
