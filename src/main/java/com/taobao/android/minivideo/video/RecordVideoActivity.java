/*
 * Full-screen activity that previews the back camera on a SurfaceView and records one clip with
 * MediaRecorder into a file under StorageHelper's storage directory. The surface callback opens
 * the camera when the surface is created and releases it when the surface is destroyed, and the
 * record button toggles mRecorderState between 0 (idle) and 1 (recording). Stopping, by the button
 * or by reaching the maxDuration limit, tears down the recorder and camera, reads the clip's
 * duration, size and dimensions, broadcasts them inside this app's package with the caller's
 * VIDEO_SEQ_ID, and finishes.
 */
package com.taobao.android.minivideo.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sc.lazada.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import storage.StorageHelper;

public class RecordVideoActivity extends Activity implements View.OnClickListener {

    public SurfaceView previewSurface;
    public SurfaceHolder mSurfaceHolder;
    public MediaRecorder mediaRecorder;
    public Camera mCamera;
    public ImageView mRecordControl;
    public Chronometer recordTimer;
    public Handler handler;
    /**
     * 0 means idle and 1 means recording; refreshControlUI reads this value before its callers
     * update it.
     */
    public int mRecorderState;
    public int previewWidth, previewHeight;
    public File videoFile;
    public String currentVideoFilePath;
    public long recordStartTime = 0;
    public String saveVideoPath = "";

    /**
     * 线程池
     */
    public Executor executor = Executors.newFixedThreadPool(1);
    /**
     * 关闭按钮
     */
    public ImageView closeButton;
    /**
     * On a recorder error the recorder is freed and the field cleared. If recording was under way,
     * refreshControlUI runs while the state is still 1, which restores the idle look, and only
     * then does the state become 0.
     */
    public MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mediaRecorder, int i, int i1) {

            try {
                if (mediaRecorder != null) {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordVideoActivity.this.mediaRecorder = null;
            if (mRecorderState == 1) {
                refreshControlUI();
                mRecorderState = 0;
            }

        }
    };

    /**
     * Recording limit in seconds, taken from the maxDuration extra; 0, the default when the extra
     * is absent, sets no limit.
     */
    public int maxDuration;

    /**
     * Ties the camera's lifetime to the preview surface: the camera is opened in surfaceCreated
     * and released in surfaceDestroyed.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            mSurfaceHolder.getSurface();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            releaseCamera();
        }
    };

    /**
     * The caller's VIDEO_SEQ_ID, sent back unchanged with the result broadcast.
     */
    public String seqId;

    /**
     * Rotates the preview 90 degrees in portrait; the recorded file gets its own rotation hint in
     * configureRecorder.
     */
    public final void configureCameraParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        if ((getResources().getConfiguration()).orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            mCamera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        //设置连续自动聚焦模式
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        parameters.setRecordingHint(true);
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(true);
        }
        mCamera.setParameters(parameters);
    }

    /**
     * 初始化
     */
    public final void configureRecorder() {
        // MediaRecorder rejects calls made out of order, so the sequence matters: camera and
        // sources first, then the output format, then encoders, sizes and output file, all before
        // prepare in startRecord.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setCamera(mCamera);
        //设置录制错误监听器
        mediaRecorder.setOnErrorListener(errorListener);
        //设置surface
        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        //音频源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //视频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        //输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        //设置音频和视频的编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.setAudioEncodingBitRate(44100);
        // The video bitrate is capped from the 480p profile. A profile above 2097152 bit/s (say
        // 3000000) gets 2097152, and one at or below it (say 1500000) gets 1048576. Without that
        // profile, 1048576 at 30 fps is used.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            if (profile.videoBitRate > 2 * 1024 * 1024) {
                mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            } else {
                mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            }
            mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        } else {
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
        }
        // The file is tagged for 90-degree rotation whatever orientation the preview uses.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setOutputFile(currentVideoFilePath);
        // maxDuration is in seconds and MediaRecorder takes milliseconds, so 15 becomes 15000.
        // When the limit is reached, the listener below repeats the manual stop path from onClick.
        if (maxDuration > 0) {
            mediaRecorder.setMaxDuration(maxDuration * 1000);
            // 设置录制时间
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        // 停止
                        System.out.println("-------->录制结束了");
                        stopRecord();
                        mCamera.lock();
                        releaseCamera();
                        refreshControlUI();
                        if ("".equals(saveVideoPath)) {
                            saveVideoPath = currentVideoFilePath;
                        }
                        mRecorderState = 0;
                        // 发送广播，告诉外部拍摄结束了
                        sendLocalBroadCast("get_video_info_action");
                        RecordVideoActivity.this.finish();
                    }
                }

            });
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 去除window 标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除其他位置一些系统条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature and fullscreen flag are set before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        handler = new Handler(getMainLooper());
        maxDuration = getIntent().getIntExtra("maxDuration", 0);
        seqId = getIntent().getStringExtra("VIDEO_SEQ_ID");
        bindViews();
    }


    /**
     * 绑定控件
     */
    public final void bindViews() {
        // Registering surfaceCallback at the end of this sequence is what later opens the camera.
        previewSurface = findViewById(R.id.record_surfaceView);
        mRecordControl = findViewById(R.id.record_control);
        recordTimer = findViewById(R.id.record_time);
        mRecordControl.setOnClickListener(this);
        mSurfaceHolder = previewSurface.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewWidth = previewSurface.getWidth();
        previewHeight = previewSurface.getHeight();
        mSurfaceHolder.setFixedSize(previewWidth, previewHeight);
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(surfaceCallback);
        closeButton = findViewById(R.id.tiv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordVideoActivity.this.finish();
            }
        });
    }

    /**
     * Any camera already held is released first, since the same camera cannot be opened twice.
     * Camera.open() returns null when there is no back-facing camera; a toast is shown and mCamera
     * stays null for callers to check. Errors while starting the preview are printed and
     * swallowed.
     */
    public void initCamera() {
        if (mCamera != null) {
            releaseCamera();
        }
        mCamera = Camera.open();
        if (mCamera == null) {
            Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            configureCameraParameters();
            mCamera.startPreview();
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Error starting camera preview: ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.record_control) {
            if (mRecorderState == 0) {

                // Without a storage directory the tap does nothing; if startRecord fails, the UI
                // and state stay idle.
                if (StorageHelper.getStorageDir(getApplicationContext()) == null) {
                    return;
                }
                currentVideoFilePath = StorageHelper.getStorageDir(getApplicationContext()) + StorageHelper.createFileName(StorageHelper.VIDEO_TYPE);

                boolean result = startRecord();
                if (!result) {
                    return;
                }
                // refreshControlUI runs while the state is still 0, which switches the UI to its
                // recording look; the state becomes 1 afterwards.
                refreshControlUI();
                mRecorderState = 1;
            } else if (mRecorderState == 1) {
                // The recorder is torn down first, then the camera is locked back from the
                // recorder and released. The clip path is copied into saveVideoPath only if that
                // is still empty, and the result is broadcast before finishing.
                stopRecord();
                mCamera.lock();
                releaseCamera();
                refreshControlUI();
                if ("".equals(saveVideoPath)) {
                    saveVideoPath = currentVideoFilePath;
                }
                mRecorderState = 0;
                // 发送广播，告诉外部拍摄结束了

                sendLocalBroadCast("get_video_info_action");
                this.finish();
            }
        }
    }

    /**
     * 开始录制
     */
    public boolean startRecord() {
        // Reopens the camera, then unlocks it so MediaRecorder can drive it; a failure in prepare
        // or start returns false.
        initCamera();
        if (mCamera == null) {
            return false;
        }
        mCamera.unlock();
        configureRecorder();
        //准备和开始
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void pauseRecord() {

    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // The error listener and preview surface are detached before stop, so errors during
        // teardown no longer reach errorListener.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setPreviewDisplay(null);
        mediaRecorder.stop();
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
    }


    /**
     * Branches on the state before the caller changes it. 0 means recording is starting, so the
     * timer restarts from now, the stop icon shows and the button is disabled for one second
     * against repeat taps. 1 means recording has ended, so the timer stops and the start icon
     * returns.
     */
    public void refreshControlUI() {
        if (mRecorderState == 0) {
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            mRecordControl.setImageResource(R.mipmap.recordvideo_stop);
            // 按钮防抖操作
            mRecordControl.setEnabled(false);
            handler.postDelayed(enableControlRunnable, 1000);
        } else if (mRecorderState == 1) {
            recordStartTime = 0;
            recordTimer.stop();
            mRecordControl.setImageResource(R.mipmap.recordvideo_start);
        }
    }


    /**
     * Posted by refreshControlUI with a 1000 ms delay; onDestroy removes it if it is still
     * pending.
     */
    public Runnable enableControlRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecordControl != null) {
                mRecordControl.setEnabled(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the pending button re-enable. If the activity is destroyed mid-recording, it
        // stops the recorder and then releases it; a RuntimeException from stop is caught so that
        // release still runs.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(enableControlRunnable);
            handler = null;
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // Does nothing when mCamera is already null, as when surfaceDestroyed follows a stop that
        // has already released it.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 发送广播
     */
    public void sendLocalBroadCast(String action) {
        // Reads the finished file's metadata, so it runs only after the recorder has been stopped
        // and released. Duration comes in milliseconds and integer division turns 15400 into 15
        // seconds; size is in KB, so 2048000 bytes gives 2000.0.
        Intent intent = new Intent(action);
        MediaMetadataRetriever m = new android.media.MediaMetadataRetriever();
        m.setDataSource(currentVideoFilePath);
        VideoModel videoModel = new VideoModel();
        videoModel.apFilePath = currentVideoFilePath;
        videoModel.duration = Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        videoModel.height = Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoModel.width = Long.parseLong(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        // 输出文件大小
        File videoFile = new File(videoModel.apFilePath);
        if (videoFile.exists()) {
            videoModel.size = (0.0 + videoFile.length()) / 1024;
        }
        intent.putExtra("video_model", videoModel);
        intent.putExtra("VIDEO_SEQ_ID", seqId);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        getApplication().sendBroadcast(intent);
        try {
            m.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
