/*
 * Wraps a native decoder: the constructor loads the native libraries, then asks native code for a
 * handle kept in nativeHandle, which the native decoding methods work on and finalize releases.
 * Library loading can also be done up front through the static loadLibraries, which records a
 * missing MediaEncode library in a static flag that every instance shares.
 */
package com.taobao.media;

import android.os.Build;
import android.util.Log;

/**
 *
 * Wraps the native media decoding library
 */
public class MediaDecoder {

    public static class State {
        public static int NONE = 0;
        public static int IDLE = 1;
        public static int STARTED = 2;
        public static int RUNNING = 3;
        public static int PAUSED = 4;
        public static int STOPPED = 5;
        public static int FINISHED = 6;
    }

    public static final String TAG = "MediaDecoder";

    /**
     * Set once by the constructor and handed to releaseNativeHanle when the object is finalized.
     */
    public long nativeHandle = 0;

    /**
     * Static, so one failed load marks it for all instances; loadLibraries only ever sets it to
     * true, and setEncodeLibMissing is the only way to clear it.
     */
    public static boolean encodeLibMissing = false;

    public MediaDecoder() {
        loadLibraries();
        nativeHandle = createNativeHandle();
    }

    /**
     * Each library is tried in its own try block so a missing tpffmpeg does not stop MediaEncode
     * from loading; the result is true only when both load, and the constructor ignores it.
     */
    public static boolean loadLibraries() {
        boolean ffmpegLoaded = false;
        boolean encodeLoaded = false;
        try {
            System.loadLibrary("tpffmpeg");
            ffmpegLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "pay attention don't forget add tpffmpeg.so!", e);
        }
        try {
            System.loadLibrary("MediaEncode");
            encodeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            encodeLibMissing = true;
            Log.e(TAG, "no MediaEncode.so on this cpu strucature@" + Build.CPU_ABI, e);
        }
        return ffmpegLoaded && encodeLoaded;
    }

    public static boolean isEncodeLibMissing() {
        return encodeLibMissing;
    }

    @Override
    public void finalize() {
        releaseNativeHanle(nativeHandle);
    }

    public static void setEncodeLibMissing(boolean encodeLibMissing) {
        MediaDecoder.encodeLibMissing = encodeLibMissing;
    }

    /**
     * Native methods
     *
     */

    private native long createNativeHandle();

    private native void releaseNativeHanle(long handle);

    /**
     * 初始化
     */
    public native int Initialize(String path, int stride);

    /**
     * 设置目标声音采样参数
     */
    public native int SetTargetAudioFormat(int channels, int sampleSize, int sampleRate);


    /**
     * 解码声音帧
     */
    public native int DecodeAudioFrame(byte[] buffer);

    /**
     * 解码视频帧
     */
    public native long DecodeVideoFrame(byte[] buffer);

    /**
     * 获取视频尺寸
     */

    public native int GetVideoWidth();
    public native int GetVideoHeight();

    public native int IsAudioDecodeStop();

    public native int IsVideoDecodeStop();

    public native int GetVideoFrameSize();

    public native int SetVideoSeekFrameIndex(int frame);

    public native int GetRealVideoSeekIndex();

    public native float GetRealFrameRate();

    public native int Finish();

    public native int GetProgress();

    public native long GetVideoTotalTimeUs();



}
