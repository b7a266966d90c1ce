/*
 * Wraps a native APNG encoder identified by nativeHandle. create validates its parameters, obtains
 * an instance from native code and applies the encoding settings; frames are then queued with
 * addRawFrame and written to a file by encode, and clearRawFrames drops them so the encoder can
 * run again. A handle of 0 marks a released encoder, and every public instance method then returns
 * early, with encode returning -1. The frame delay is held on the Java side and is substituted
 * whenever a frame is added with a delay of 0.
 */
package com.taobao.android.alimedia.dasm;

import android.text.TextUtils;

import java.nio.ByteBuffer;

public class APNGNativeEncoder {
    static {
        // Runs once when the class is initialized; the native methods below cannot be bound unless
        // the dasm library loads.
        System.loadLibrary("dasm");
    }

    public long nativeHandle;

    /**
     * Kept only on the Java side, because nativeSetEncodingParams receives no delay; addRawFrame
     * uses it for frames given a delay of 0.
     */
    public int defaultDelayMS;

    public APNGNativeEncoder(long handle) {
        nativeHandle = handle;
        defaultDelayMS = 0;
    }

    /**
     * 压缩加速级别
     */
    public enum DeflateAccelerateType {
        /**
         * Only the type value reaches native code, passed as is; the values do not follow
         * declaration order.
         */
        TOP_SPEED(0),
        SPEED_BALANCE_1(1),
        SPEED_BALANCE_2(18),
        SPEED_BALANCE_3(19),
        SPEED_BALANCE_4(22),
        SPEED_BALANCE_5(55),
        SPEED_BALANCE_6(104),
        SPEED_BALANCE_7(153),
        BEST_BALANCE(6),
        BEST_BALANCE_1(7),
        BEST_BALANCE_2(8),
        BEST_BALANCE_3(9),
        SIZE_BALANCE_1(2049),
        SIZE_BALANCE_2(3090),
        SIZE_BALANCE_3(3587),
        SIZE_BALANCE_4(3892),
        SIZE_BALANCE_5(3862),
        SIZE_BALANCE_6(3895),
        SIZE_BALANCE_7(3944),
        TOP_SIZE(3993);

        public int type;
        DeflateAccelerateType(int type) {
            this.type = type;
        }
    }

    /**
     * 输入数据类型
     */
    public enum BufferFormat {
        NV12(0),        // yyy...uu  uu => (u1 v1)(u2 v2)
        NV21(1),        // yyy...vu  vu => (v1 u1)(v2 u2)
        RGBA(2);        // RGBARGBARGBA...
        public int type;
        BufferFormat(int type) {
            this.type = type;
        }
    };


    public static void validateParams(DeflateAccelerateType deflateType, int iterations, int loops, int commonDelayMS) {
        if (deflateType == null) {
            throw new IllegalArgumentException("parameter of deflateType cannot be null!");
        }

        // iterations must be at least 1, while loops and commonDelayMS may be 0; iterations 0 is
        // rejected even when the other two are valid.
        if (iterations <= 0 || loops < 0 || commonDelayMS < 0) {
            throw new IllegalArgumentException("parameter of iterations or loops or commonDelayMs is invalid!");
        }
    }

    /**
     * 构造apng编码器对象
     * @param deflateType 压缩加速级别
     * @param iterations 对单张图片进行压缩的迭代次数
     * @param loops apng自身循环次数
     * @param commonDelayMS 普通帧延时时间
     * @param final_delay 是否在动画最后一帧结束时增加一个普通帧的延时，以作画面停留
     */
    public static APNGNativeEncoder create(DeflateAccelerateType deflateType, int iterations, int loops, int commonDelayMS, boolean final_delay) {
        // Checking before nativeCreateEncoder means invalid arguments throw without allocating a
        // native encoder.
        validateParams(deflateType, iterations, loops, commonDelayMS);

        APNGNativeEncoder encoder = nativeCreateEncoder();
        // If the returned encoder has a handle of 0, this call returns silently and the encoder
        // comes back unconfigured.
        encoder.setEncodingParams(deflateType, iterations, loops, commonDelayMS, final_delay);

        return encoder;
    }

    private static native APNGNativeEncoder nativeCreateEncoder();

    private static native void nativeRelease(long handle);

    private static native void nativeClearRawFrames(long handle);

    private static native int nativeEncode(long handle, String outpath);

    /**
     * 设置apng编码参数
     * @param deflateType 压缩加速级别
     * @param iterations 对单张图片进行压缩的迭代次数
     * @param loops apng自身循环次数
     * @param commonDelayMS 普通帧延时时间
     * @param final_delay 是否在动画最后一帧结束时增加一个普通帧的延时，以作画面停留
     */
    public synchronized void setEncodingParams(DeflateAccelerateType deflateType, int iterations, int loops, int commonDelayMS, boolean final_delay) {
        if (nativeHandle == 0)
            return;

        // Validated again because this public method can also be called on an existing encoder.
        validateParams(deflateType, iterations, loops, commonDelayMS);

        // Read by addRawFrame at add time, so it affects only frames added after this call, not
        // frames already queued.
        this.defaultDelayMS = commonDelayMS;
        nativeSetEncodingParams(nativeHandle, deflateType.type, iterations, loops, final_delay);
    }

    private static native void nativeSetEncodingParams(long handle, int deflateType, int iterations, int loops, boolean final_delay);

    private static native void nativeAddRawFrameInfo(long handle, int bufferFormat, ByteBuffer byteBuffer, int imageWidth, int imageHeight, int delayMS);

    /**
     * 添加需要进行apng编码的帧数据
     * @param yuvFormat 帧buffer的格式
     * @param yuvBuffer 帧buffer
     * @param imageWidth 帧宽度
     * @param imageHeight 帧高度
     * @param delayMS 帧延时，0为使用setEncodingParams函数中的commonDelayMS的值
     */
    public synchronized void addRawFrame(BufferFormat yuvFormat, ByteBuffer yuvBuffer, int imageWidth, int imageHeight, int delayMS) {
        // A released encoder ignores frames rather than throwing, whereas null or invalid
        // arguments on a live encoder throw.
        if (nativeHandle == 0)
            return;

        if (yuvFormat == null || yuvBuffer == null){
            throw new IllegalArgumentException("parameter of yuvFormat or yuvBuffer cannot be null!");
        }

        if (imageWidth <= 0 || imageHeight <= 0 || delayMS < 0) {
            throw new IllegalArgumentException("parameter of imageWidth or imageHeight or delayMs is invalid!");
        }

        if (yuvFormat == BufferFormat.RGBA) {
            // RGBA needs 4 bytes per pixel, so a 640x480 frame needs 1228800 bytes; the check uses
            // capacity, not the buffer's position or limit.
            if (yuvBuffer.capacity() < imageWidth * imageHeight * 4)
                throw new IllegalArgumentException("image buffer capacity not enough!");
        }
        else {
            // NV12 and NV21 take 1.5 bytes per pixel, so 640x480 needs 460800 bytes; integer
            // division truncates odd totals, so 3x3 needs 13.
            if (yuvBuffer.capacity() < imageWidth * imageHeight * 3 / 2)
                throw new IllegalArgumentException("image buffer capacity not enough!");
        }

        // A delay of 0 is replaced by defaultDelayMS here, so the native side only ever receives
        // an explicit delay.
        nativeAddRawFrameInfo(nativeHandle,yuvFormat.type,yuvBuffer, imageWidth,imageHeight,delayMS==0?this.defaultDelayMS:delayMS);
    }

    /**
     * 清除已添加的帧数据，以供重复编码使用
     */
    public synchronized void clearRawFrames() {
        if (nativeHandle == 0)
            return;

        nativeClearRawFrames(nativeHandle);
    }

    /**
     * 执行apng动画编码，并且把生成后的数据写入outputPath所指文件中
     * @param outputPath outputPath所指文件路径
     * @return 编码结果，编码器已释放时为-1
     */
    public synchronized int encode(String outputPath) {
        // -1 marks a released encoder; any other result is nativeEncode's value passed through
        // unchanged.
        if (nativeHandle == 0)
            return -1;

        // TextUtils.isEmpty rejects both a null and an empty path.
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalArgumentException("parameter of outputPath cannot be empty!");
        }

        return nativeEncode(nativeHandle,outputPath);
    }

    /**
     * 释放apng编码器对象，以回收运行内存等资源
     * 为了防止用户程序员忘记手动调用此函数，会对本对象进行finalize覆盖来
     * 强制调用此函数回收资源，但仅以此为辅，在使用完本对象后还应手动释放
     */
    public synchronized void release() {
        if (nativeHandle != 0) {
            nativeRelease(nativeHandle);
            // Zeroing the handle after freeing it turns a second release, including the one from
            // finalize, into a no-op, and makes later calls return early.
            nativeHandle = 0;
        }
    }

    /**
     * 把程序员忘记手动调用release函数方法给强制调用上
     */
    @Override
    public void finalize() {
        release();
    }
}
