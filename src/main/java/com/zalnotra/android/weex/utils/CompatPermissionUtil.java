/*
 * Checks whether camera, storage, microphone and screen-recording access actually work by using
 * each one, and reports outcomes through CompatPermissionResultListener.
 * requestPermissionUnderAndroidM walks the requested names. Camera, storage and audio are probed
 * synchronously through dealRequestPermissionUnderAndroidM and reported at once on the calling
 * thread. The screen-recording name goes through getForResultFragment instead, which attaches a
 * headless ForResultFragment that launches the system capture-consent screen. Its onActivityResult
 * starts a CheckRecordScreenTask thread that records briefly into the cache directory and reports
 * whether a non-empty file came out. The fragment holds the listener until that asynchronous
 * result arrives.
 */
package com.zalnotra.android.weex.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Compat Permissions
 * com.zalnotra.android.weex.utils.CompatPermissionUtil
 *
 */
public class CompatPermissionUtil {

    /**
     * 录屏权限
     */
    public static final String RECORD_SCREEN_PERMISSION_NAME = "com.taobao.taobao.ar.recordScreen";

    /**
     * TAG
     */
    private static final String TAG = "CompatPermissionUtil";

    /**
     * 结果回调接口
     *
     */
    public interface CompatPermissionResultListener {
        /**
         * 回调结果
         *
         * @param result
         * @param permissionName
         */
        void compatPermissionResult(boolean result, String permissionName);
    }

    /**
     * 检测完成之后的回调
     *
     * @param compatPermissionResultListener
     * @param permissionName
     */
    private static void callback(boolean result, String permissionName,
                                 CompatPermissionResultListener compatPermissionResultListener) {
        // A null listener is allowed; the result is then dropped without notice.
        if (null != compatPermissionResultListener) {
            compatPermissionResultListener.compatPermissionResult(result, permissionName);
        }
    }

    /**
     * 处理6.0以下系统的权限，通过实际调用进行检测
     *
     * @param context
     * @param permissionName
     */
    private static boolean dealRequestPermissionUnderAndroidM(Context context, String permissionName) {
        // Names with no matching branch fall through and return false, including
        // RECORD_SCREEN_PERMISSION_NAME; for example ACCESS_FINE_LOCATION returns false here
        // without any probe.
        boolean resultFlag = false;

        // The camera probe ignores context; it only needs to open and preview the front-facing
        // camera.
        if (TextUtils.equals(permissionName, Manifest.permission.CAMERA)) {
            resultFlag = openCamera();
        } else if (TextUtils.equals(permissionName, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || TextUtils.equals(permissionName, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Read and write storage share one probe, so a successful write to the public DCIM
            // directory counts for both.
            return testWriteExternalStoragePermission(context);
        } else if (TextUtils.equals(permissionName, Manifest.permission.RECORD_AUDIO)) {
            return testRecordAudio(context);
        }

        return resultFlag;
    }

    ///////////////////////////////////////////////////////////
    //                录屏检测 start                          //
    ///////////////////////////////////////////////////////////

    /**
     * 录屏权限检测
     *
     */
    public static class CheckRecordScreenTask implements Runnable {
        /**
         * 录屏帧数
         */
        private static final int FRAME_RATE = 60;

        /**
         * 文件的前缀
         */
        private static final String PREFIX_FILE_NAME = "record_screen_";

        /**
         * 文件的后缀
         */
        private static final String SUFFIX_FILE_NAME = ".mp4";

        /**
         * MediaProjection 的result code 和 intent
         */
        private int mMediaProjectionResultCode;
        /**
         * These hold the result code and data from the consent screen; checkParams rejects a zero
         * code or a null intent, so a declined consent ends with a false result.
         */
        private Intent mMediaProjectionIntent;

        /**
         * 屏幕的尺寸和屏幕的dpi密度
         */
        private int mScreenWidth;
        private int mScreenHeight;
        private int mScreenDensity;

        /**
         * 检测文件
         */
        private File mRecordOutputFile;

        /**
         * context
         */
        private Context mContext;

        /**
         * MediaProjection 负责截屏
         */
        private MediaProjection mMediaProjection;

        /**
         * 录屏组建，负责录屏
         */
        private MediaRecorder mMediaRecorder;

        /**
         * 把录屏数据流定向到MediaRecorder的surface
         */
        private VirtualDisplay mVirtualDisplay;

        /**
         * Result Listener
         */
        private CompatPermissionResultListener mCompatPermissionResultListener;

        /**
         * 构造函数
         *
         * @param resultCode
         * @param context
         * @param data
         */
        private CheckRecordScreenTask(int resultCode, Context context, Intent data, CompatPermissionResultListener listener) {
            // The task is built on the thread that delivers onActivityResult, so screen metrics
            // are read here, before the worker thread starts.
            this.mMediaProjectionResultCode = resultCode;
            this.mMediaProjectionIntent = data;
            this.mCompatPermissionResultListener = listener;
            this.mContext = context;

            // 获取屏幕信息
            getScreenInfoIfNeed();
        }

        /**
         * 检测参数
         *
         * @return
         */
        private boolean checkParams() {
            // Zero is Activity.RESULT_CANCELED, so a declined consent never reaches
            // MediaProjectionManager.
            return null != mContext && 0 != mMediaProjectionResultCode && null != mMediaProjectionIntent;
        }

        /**
         * 发起任务
         */
        private void execute() {
            // Recording runs on its own thread, so in this path the listener is called from that
            // worker thread rather than from the caller's thread.
            new Thread(this, "CompatPermissionUti_CheckRecordScreenTask").start();
        }

        /**
         * 获取屏幕尺寸信息
         */
        private void getScreenInfoIfNeed() {
            // All three fields start at zero on a new task, so the constructor always reads the
            // metrics; a null DisplayMetrics leaves them at zero.
            if (0 == mScreenWidth || 0 == mScreenHeight || 0 == mScreenDensity) {
                // 获取屏幕信息
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                if (null != displayMetrics) {
                    mScreenWidth = displayMetrics.widthPixels;
                    mScreenHeight = displayMetrics.heightPixels;
                    // Density is truncated to an int, for example 2.75 becomes 2, and is later
                    // passed as the virtual display's densityDpi argument.
                    mScreenDensity = (int) displayMetrics.density;
                }
            }
        }

        /**
         * 开始录屏，准备
         *
         * @return
         */
        private boolean prepareVideoRecorder() {
            // Without a valid consent result no projection can be obtained, so this returns false
            // and run reports false.
            if (!checkParams()) {
                return false;
            }

            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
                // This works only with the code and intent from the consent screen; any failure
                // here lands in the catch below.
                mMediaProjection = mediaProjectionManager.getMediaProjection(mMediaProjectionResultCode,
                        mMediaProjectionIntent);

                String dateString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis()));
                dateString = dateString.replace(" ", "");

                mMediaRecorder = new MediaRecorder();
                // MediaRecorder needs its sources set before the output format, and the format
                // before the file, size, encoders and prepare. Reordering these calls throws
                // IllegalStateException, which the catch turns into a false result.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                // The path is the cache directory plus record_screen_, the timestamp and .mp4, so
                // each run writes to a new file for each second of start time.
                String outputFileName = mContext.getCacheDir() + File.separator + PREFIX_FILE_NAME + dateString
                        + SUFFIX_FILE_NAME;
                mRecordOutputFile = new File(outputFileName);
                mMediaRecorder.setOutputFile(outputFileName);
                mMediaRecorder.setVideoSize(mScreenWidth, mScreenHeight);

                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                // 设置一个较大的码率
                mMediaRecorder.setVideoEncodingBitRate(mScreenWidth * 5 * mScreenHeight);
                mMediaRecorder.setVideoFrameRate(FRAME_RATE);

                // Recorder errors are not acted on here; run judges success only by the output
                // file.
                mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                    }
                });

                // prepare must come before getSurface, because the input surface for a SURFACE
                // video source exists only after preparing.
                mMediaRecorder.prepare();

                // The virtual display mirrors the screen into the recorder's surface at the stored
                // size and density; this is the step that actually uses the projection grant.
                mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG,
                        mScreenWidth, mScreenHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mMediaRecorder.getSurface(), null, null);
            } catch (Throwable e) {
                // Objects created before the failure stay in their fields and are torn down by
                // release in run's finally block.
                return false;
            }

            return true;
        }

        /**
         * 停止录屏
         *
         * @return
         */
        private String stopRecording() {
            try {
                // Releasing ends the recording and frees the recorder; nulling the field keeps
                // release from touching it a second time.
                mMediaRecorder.release();
                mMediaRecorder = null;

                // The media scanner broadcast asks the system to index the new file.
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScannerIntent.setData(Uri.fromFile(mRecordOutputFile.getAbsoluteFile()));
                mContext.sendBroadcast(mediaScannerIntent);

                return mRecordOutputFile.getAbsolutePath();
            } catch (Throwable e) {
                // On failure the partial output is removed and an empty path is returned, which
                // run treats as no permission.
                if (null != mRecordOutputFile && mRecordOutputFile.exists()) {
                    mRecordOutputFile.delete();
                }
                return "";
            }
        }

        /**
         * 停止所有的运行程序
         */
        public void release() {
            try {
                // Teardown goes display, then recorder, then projection, so the mirror stops
                // feeding the surface before the recorder behind it goes away. Each field is
                // nulled so a second call does nothing.
                if (null != mVirtualDisplay) {
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }

                if (null != mMediaRecorder) {
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }

                if (null != mMediaProjection) {
                    mMediaProjection.stop();
                    mMediaProjection = null;
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void run() {
            try {
                String recordFile = null;
                // Recording starts and is stopped right away; the check only needs the recorder to
                // have produced some bytes, not a usable video.
                if (prepareVideoRecorder()) {
                    mMediaRecorder.start();
                    recordFile = stopRecording();
                }

                if (TextUtils.isEmpty(recordFile)) {
                    callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
                } else {
                    File file = new File(recordFile);

                    // 检测文件
                    boolean exists = file.exists();
                    if (exists) {
                        // Relational > binds tighter than &, so this is true only when the file
                        // exists and has a length above zero; a 0-byte file reports false.
                        callback(exists & file.length() > 0, RECORD_SCREEN_PERMISSION_NAME,
                                mCompatPermissionResultListener);
                        // 删除录屏
                        file.delete();
                    } else {
                        callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
                    }
                }
            } catch (Throwable e) {
                // Any unexpected throwable, such as one from start, still gives a false callback,
                // and finally releases everything.
                callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
            } finally {
                release();
            }
        }
    }

    /**
     * 保持一个透明的Fragment,在onActivityResult中处理录屏授权的结果
     */
    public static class ForResultFragment extends Fragment {
        /**
         * fragment tag
         */
        public static final String FRAGMENT_TAG = "ForResultFragmentAlex";

        /**
         * intent bundle key
         */
        public static final String FOR_RESULT_INTENT_KEY = "for_result_intent";

        /**
         * request code key
         */
        public static final String FOR_RESULT_REQUEST_CODE_KEY = "for_result_request_code";

        /**
         * intent
         */
        private Intent mForResultIntent;

        /**
         * request code
         */
        private int mRequestCode;

        /**
         * compat listener
         */
        private CompatPermissionResultListener mCompatPermissionResultListener;

        /**
         * 移除这个fragment
         */
        private void removeForResultFragment() {
            // The fragment is looked up by tag instead of using this, so whichever instance is
            // registered under FRAGMENT_TAG is removed. commitAllowingStateLoss avoids an
            // exception when the activity has already saved its state.
            try {
                Activity fragmentActvity = getActivity();
                if (null != fragmentActvity) {
                    FragmentManager fragmentManager = fragmentActvity.getFragmentManager();
                    ForResultFragment oldFragment = (ForResultFragment) fragmentManager.findFragmentByTag(
                            FRAGMENT_TAG);
                    if (null != oldFragment) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(oldFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment is removed before the request code is checked, so a result for another
            // request also detaches it.
            super.onActivityResult(requestCode, resultCode, data);
            // 移除fragment
            removeForResultFragment();

            // 判断这个result是否当前的fragment的
            if (requestCode == mRequestCode) {
                // -1 is Activity.RESULT_OK. With null data the task still starts, but checkParams
                // fails and the listener gets false.
                if (null != data || -1 == resultCode) {
                    // 启动录屏的检测
                    CheckRecordScreenTask checkRecordScreenTask = new CheckRecordScreenTask(resultCode, getActivity(),
                            data, mCompatPermissionResultListener);
                    checkRecordScreenTask.execute();
                } else {
                    // A consent with neither data nor RESULT_OK is reported false right away, with
                    // no thread started.
                    callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
                }
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance across configuration changes keeps the listener and request
            // code, which are plain fields saved in no bundle.
            setRetainInstance(true);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            try {
                // intent
                Intent forResultIntent = getArguments().getParcelable(FOR_RESULT_INTENT_KEY);
                // requestCode
                int requestCode = getArguments().getInt(FOR_RESULT_REQUEST_CODE_KEY, 0);
                // 执行分发
                sendNewRequest(forResultIntent, requestCode);
            } catch (Throwable e) {
            }
            // Fragment's default view is null, so the fragment stays invisible.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        /**
         * 发起新的请求
         * @param forResultIntent
         * @param requsetCode
         */
        public void sendNewRequest(Intent forResultIntent, int requsetCode) {
            mForResultIntent = forResultIntent;
            mRequestCode = requsetCode;

            // Zero is rejected because it is the default when the arguments carry no code.
            if (null == mForResultIntent || 0 == mRequestCode) {
                callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
                return;
            }

            try {
                // The result comes back to this fragment's onActivityResult with the same code.
                startActivityForResult(forResultIntent, requsetCode);
            } catch (Throwable e) {
                callback(false, RECORD_SCREEN_PERMISSION_NAME, mCompatPermissionResultListener);
            }
        }
    }

    /**
     * 添加一个空白的Fragment的方式进行检测
     *
     * @param context
     * @param compatPermissionResultListener
     * @return
     */
    private static boolean getForResultFragment(Context context,
                                                CompatPermissionResultListener compatPermissionResultListener) {
        // A non-Activity context can't host a fragment. The caller then falls back to the
        // synchronous probe, which reports false for this name.
        if (null == context || !(context instanceof Activity)) {
            return false;
        }

        // 通过sdk去检测录屏组件是否可用
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        if (null == mediaProjectionManager) {
            return false;
        }

        // 获取录屏授权的intent
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        if (null == captureIntent) {
            return false;
        }

        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Only one fragment per activity is kept under FRAGMENT_TAG. Reusing it replaces its
        // listener, so a check still pending from before now reports to the new listener.
        if (null != fragmentManager.findFragmentByTag(ForResultFragment.FRAGMENT_TAG)) {
            // 如果已经有相同的fragment，则复用之前的
            ForResultFragment oldFragment = (ForResultFragment) fragmentManager.findFragmentByTag(
                    ForResultFragment.FRAGMENT_TAG);
            oldFragment.mCompatPermissionResultListener = compatPermissionResultListener;
            // 再重新发起一次新的请求fragment
            oldFragment.sendNewRequest(captureIntent, 103);
        } else {
            // 新建一个ForResultFragment
            ForResultFragment forResultFragment = new ForResultFragment();
            forResultFragment.mCompatPermissionResultListener = compatPermissionResultListener;

            Bundle forResultBundle = new Bundle();
            forResultBundle.putParcelable(ForResultFragment.FOR_RESULT_INTENT_KEY, captureIntent);
            // 103 is the request code matched in onActivityResult; the fragment sends the intent
            // itself from onCreateView using these arguments.
            forResultBundle.putInt(ForResultFragment.FOR_RESULT_REQUEST_CODE_KEY, 103);
            forResultFragment.setArguments(forResultBundle);

            // 开始为这个activity添加一个空白的fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Added with no container, the fragment has no visible UI and exists only to receive
            // the activity result.
            transaction.add(forResultFragment, ForResultFragment.FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
        // True means the check is underway and its result will arrive later through the listener.
        return true;
    }
    ///////////////////////////////////////////////////////////
    //                录屏检测 end                            //
    ///////////////////////////////////////////////////////////

    /**
     * 查找摄像头，并且开启
     *
     * @return
     */
    private static boolean openCamera() {
        // Success means the front camera could be opened and previewed, with
        // CameraHelper.getCameraIndex supplying the index; any throwable gives false.
        boolean flag = true;
        Camera camera = null;
        try {
            camera = Camera.open(CameraHelper.getCameraIndex(Camera.CameraInfo.CAMERA_FACING_FRONT));
            camera.startPreview();

        } catch (Throwable e) {
            flag = false;
        } finally {
            {
                if (null != camera) {
                    // Releasing in finally frees the camera whether or not the preview started.
                    camera.release();
                }
            }
        }
        return flag;
    }

    /**
     * 检测录音权限
     *
     * @param context
     * @return
     */
    private static boolean testRecordAudio(Context context) {
        // Recording starts and the file length is read at once, so an empty file counts as no
        // microphone access.
        boolean resultFlag = true;
        MediaRecorder mediaRecorder = null;
        File videoFile = null;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            File cacheDir = context.getCacheDir();
            String fileName = "micCheck";
            // The fixed name micCheck in the cache directory means each run reuses the same probe
            // file.
            videoFile = new File(cacheDir, fileName);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();

            // 录音文件没有内容时认为没有权限
            if (videoFile.length() <= 0) {
                resultFlag = false;
            }
        } catch (Throwable e) {
            resultFlag = false;
        } finally {
            // The probe file and the recorder are cleaned up in finally, on success and on
            // failure.
            if (null != videoFile) {
                videoFile.delete();
            }

            if (null != mediaRecorder) {
                mediaRecorder.release();
            }
        }
        return resultFlag;
    }

    /**
     * 此时通过本地读写进行写权限的检测
     *
     * @return
     */
    private static boolean testWriteExternalStoragePermission(Context context) {
        // The probe writes the four bytes of "test" to a file named test in the public DCIM
        // directory, then checks that the file exists with non-zero length.
        boolean resultFlag = true;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        File tempFile = null;
        try {
            String content = "test";
            inputStream = new ByteArrayInputStream(content.getBytes());

            String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/";
            String filePath = dirPath + "test";

            File dir = new File(dirPath);
            dir.mkdirs();
            tempFile = new File(filePath);
            // 当这个文件存在的时候
            if (tempFile.exists()) {
                // A file left over from an earlier run is deleted first, so the length check
                // reflects only this write.
                tempFile.delete();
            }

            outputStream = new FileOutputStream(filePath);

            // With a 4-byte buffer and 4 bytes of content, the loop writes once and the next read
            // returns -1.
            byte[] buffer = new byte[4];
            int length = 0;
            while (true) {
                length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }

                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();

            // A write without an exception is not enough: the file must exist and hold at least
            // one byte.
            if (!tempFile.exists() || !(tempFile.length() > 0)) {
                resultFlag = false;
            }
        } catch (Throwable e) {
            resultFlag = false;
        } finally {
            if (null != tempFile) {
                tempFile.delete();
            }

            Utils.ioClose(outputStream);
            Utils.ioClose(inputStream);
        }
        return resultFlag;
    }

    /**
     * 6.0以下系统通过实际调用的方式检测权限
     *
     * @param context
     */
    public static void requestPermissionUnderAndroidM(Context context,
                                                      CompatPermissionResultListener compatPermissionResultListener, String[] permissions) {
        // Null or empty input, or a null context, returns without any callback.
        if (null == permissions || permissions.length <= 0 || null == context) {
            return;
        }

        for (String permissionName : permissions) {
            // Empty names are skipped and get no callback.
            if (TextUtils.isEmpty(permissionName)) {
                continue;
            }

            // By short-circuit, any other name is probed at once; for
            // RECORD_SCREEN_PERMISSION_NAME the fragment path is tried first, and only if it can't
            // start does the synchronous path report false. For example, [CAMERA,
            // RECORD_SCREEN_PERMISSION_NAME] from an Activity gives one immediate camera callback
            // and a later screen callback from the worker thread.
            if (!TextUtils.equals(permissionName, RECORD_SCREEN_PERMISSION_NAME)
                    || !getForResultFragment(context, compatPermissionResultListener)) {
                // 和com.taobao.taobao.ar.recordScreen 这个权限名称进行比较
                boolean requestFlag = dealRequestPermissionUnderAndroidM(context, permissionName);
                callback(requestFlag, permissionName, compatPermissionResultListener);
            }
        }
    }
}
