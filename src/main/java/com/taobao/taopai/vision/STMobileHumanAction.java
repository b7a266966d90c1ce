/*
 * Owns a native human-action detector through a long handle. Construction loads a model from
 * assets and fails with IOException when the native side returns 0. setParameter tunes the
 * detector, and three detect variants run on a byte array, a ByteBuffer or a Bitmap, writing
 * results into a caller-supplied features buffer. setParameter and the detect methods throw
 * IllegalStateException after close, which zeroes the handle, and finalize also calls close so an
 * unclosed instance is released when collected.
 */
package com.taobao.taopai.vision;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import skeleton.StructLayout;

public class STMobileHumanAction implements Closeable, AutoCloseable {
    /**
     * 0 means never created or already closed; close resets it to 0, and the checks in
     * setParameter and the detect methods rely on that.
     */
    public long nativeHandle;

    /**
     * Built during class initialisation, textually before the CODE fields. It still sees their
     * values because they are compile-time constants inlined here; if a CODE value used here were
     * made non-constant, this builder would read 0 for it. The stride passed is 1312.
     */
    public static StructLayout FACE_CONFIG = new StructLayout.Builder()
        .addInt4(257, STMobileHumanAction.CODE_0)
        .addFloat2Array(272, STMobileHumanAction.CODE_106, STMobileHumanAction.CODE_20)
        .addFloat4(258, STMobileHumanAction.CODE_1292)
        .addInt(256, STMobileHumanAction.CODE_1308)
        .addFloat(259, STMobileHumanAction.CODE_16)
        .setStride(STMobileHumanAction.CODE_1312)
        .build();

    /**
     *
     * @param context 上下文
     * @param addon 配置项
     * @throws Exception 创建异常
     */
    public STMobileHumanAction(Context context, int addon) throws Exception {
        // Loads the model at STMobile.MODEL_ASSET_PATH from the context's assets, passing addon
        // through as the native flags.
        this(context.getAssets(), STMobile.MODEL_ASSET_PATH, addon);
    }

    /**
     *
     * @param manager 资源管理器
     * @param assetPath model 的asset路径
     * @param flags 配置项
     * @throws Exception 创建异常
     */
    public STMobileHumanAction(AssetManager manager, String assetPath, int flags) throws Exception {
        // A zero handle is the native failure signal; it is turned into IOException so
        // construction fails rather than leaving an object with a zero handle.
        this.nativeHandle = nInitializeByAsset(manager, assetPath, flags);
        if (0 == this.nativeHandle) {
            throw new IOException("failed to initialize");
        }
    }

    @Override
    public void finalize() {
        close();
    }

    @Override
    public void close() {
        // Repeated close calls return here.
        if (0 == nativeHandle) {
            return;
        }
        nRelease(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * 设置内置检测类型
     *
     * @param code   检测类型，flag 代表一系列的 config，对应一 code.
     * @param config 检测类型对应的预设值
     * @return 检测预设值
     */
    public int setParameter(int code, int config) {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
        // code and config go to native code unchanged, and the native return value is passed back
        // as is.
        return nSetParameter(nativeHandle, code, config);
    }

    /**
     * 人脸检测
     *
     * @param image       图像数据
     * @param timestamp   相对时间
     * @param width       图像宽度
     * @param height      图像高度
     * @param stride      图像的跨度长度
     * @param imageFormat 图像格式
     * @param orientation 标记图片方向
     * @param features    检测结果
     * @return 0 表示正确，否则失败
     */
    public int detectFace(byte[] image,
                 long timestamp,
                 int width,
                 int height,
                 int stride,
                 int imageFormat,
                 int orientation,
                 ByteBuffer features) {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
        // throw null raises NullPointerException, so a null features or image argument fails here
        // before any native call, with features checked first.
        if (null == features) {
            throw null;
        }
        if (null == image) {
            throw null;
        }
        // The native signature puts timestamp before the image, unlike this method's parameter
        // order; keep that order when changing either side.
        return nDetectFace(nativeHandle,
            timestamp,
            image,
            width,
            height,
            stride,
            imageFormat,
            orientation,
            features);
    }

    /**
     * Same checks and native argument order as detectFace, except the image is a ByteBuffer passed
     * through as the native image data.
     */
    public int detectFaceByByteBuffer(ByteBuffer image,
                 long timestamp,
                 int width,
                 int height,
                 int stride,
                 int imageFormat,
                 int orientation,
                 ByteBuffer features) {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
        if (null == features) {
            throw null;
        }
        if (null == image) {
            throw null;
        }
        return nDetectFaceByByteBuffer(nativeHandle,
            timestamp,
            image,
            width,
            height,
            stride,
            imageFormat,
            orientation,
            features);
    }

    /**
     * Takes no width, height, stride or format arguments; only the Bitmap, timestamp, orientation
     * and features buffer reach native code.
     */
    public int detectFaceBitmap(Bitmap image,
                 long timestamp,
                 int orientation,
                 ByteBuffer features) {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
        if (null == features) {
            throw null;
        }
        if (null == image) {
            throw null;
        }
        return nDetectFaceBitmap(nativeHandle,
            timestamp,
            image,
            orientation,
            features);
    }


    /**
     *
     * 初始化人脸检测句柄
     *
     * @param assetManager assetManager
     * @param modelPath    检测模型文件相对于项目的assets文件夹的路径
     * @param flags       检测初始化配置，内置或者自定义检测
     */
    private static native long nInitializeByAsset(AssetManager assetManager,
                                                  String modelPath,
                                                  int flags);

    /**
     * 初始化人脸检测句柄
     *
     * @param modelPath 检测模型文件绝对路径
     * @param configs   检测初始化配置，内置或者自定义检测
     */
    private static native long nInitializeByFile(String modelPath,
                                                 int configs);

    /**
     * Takes the model as a byte array and, like the other initialisers, returns a long handle.
     */
    private static native long nInitializeByData(byte[] model,
                                                 int configs);

    /**
     * 释放人脸检测句柄
     *
     * @param inst 检测句柄
     */
    private static native void nRelease(long inst);

    /**
     * 设置内置检测类型
     *
     * @param inst  检测句柄
     * @param key   检测类型，flags 代表一系列的 config，对应一 key.
     * @param value 检测类型对应的预设值
     * @return 检测预设值
     */
    private static native int nSetParameter(long inst,
                                            int key,
                                            int value);

    /**
     * 人脸检测
     *
     * @param inst        检测句柄
     * @param imageData   图像数据
     * @param imageWidth  图像宽度
     * @param imageHeight 图像高度
     * @param imageStride 图像的跨度长度
     * @param imageFormat 图像格式
     * @param orientation 标记图片方向
     * @param timestamp   相对时间
     * @param features    检测结果
     * @return 0 表示正确，否则失败
     */
    private static native int nDetectFace(long inst, long timestamp, byte[] imageData,
                                          int imageWidth, int imageHeight, int imageStride,
                                          int imageFormat, int orientation, ByteBuffer features);

    /**
     * Parameters match nDetectFace except the image, which arrives as a ByteBuffer.
     */
    private static native int nDetectFaceByByteBuffer(long inst, long timestamp, ByteBuffer imageData,
                                                      int imageWidth, int imageHeight, int imageStride,
                                                      int imageFormat, int orientation, ByteBuffer features);

    /**
     * Like nDetectFace but with a Bitmap and without size, stride or format parameters.
     */
    private static native int nDetectFaceBitmap(long inst, long timestamp, Bitmap bitmap,
                                             int orientation, ByteBuffer features);

    /**
     * Single-bit masks, each a power of two named by its value; combine them with bitwise OR in a
     * long.
     */
    public static final long FLAG_1 = 1L;
    public static final long FLAG_2 = 2L;
    public static final long FLAG_4 = 4L;
    public static final long FLAG_8 = 8L;
    public static final long FLAG_16 = 16L;
    public static final long FLAG_32 = 32L;
    public static final long FLAG_1024 = 1024L;
    public static final long FLAG_8192 = 8192L;
    public static final long FLAG_512 = 512L;
    public static final long FLAG_2048 = 2048L;
    public static final long FLAG_4096 = 4096L;
    public static final long FLAG_16384 = 16384L;
    public static final long FLAG_32768 = 32768L;
    public static final long FLAG_65536 = 65536L;
    public static final long FLAG_131072 = 131072L;
    public static final long FLAG_262144 = 262144L;
    public static final long FLAG_1048576 = 1048576L;
    public static final long FLAG_2097152 = 2097152L;
    public static final long FLAG_16777216 = 16777216L;
    public static final long FLAG_33554432 = 33554432L;
    public static final long FLAG_67108864 = 67108864L;
    public static final long FLAG_134217728 = 134217728L;
    public static final long FLAG_268435456 = 268435456L;
    public static final long FLAG_536870912 = 536870912L;
    /**
     * From here on the masks exceed 32 bits (4294967296 is 2^32), so any mask holding them must
     * stay a long; narrowing it to int would drop these bits.
     */
    public static final long FLAG_4294967296 = 4294967296L;
    public static final long FLAG_8589934592L = 8589934592L;
    public static final long FLAG_17179869184L = 17179869184L;
    public static final long FLAG_34359738368L = 34359738368L;
    public static final long FLAG_68719476736L = 68719476736L;

    /**
     * Int codes named by their values. FACE_CONFIG above uses CODE_0, 16, 20, 106, 1292, 1308 and
     * 1312, so changing any of these changes that layout.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_64 = 64;
    public static final int CODE_106 = 106;
    public static final int CODE_128 = 128;
    public static final int CODE_256 = 256;

    public static final int CODE_512 = 512;
    public static final int CODE_868 = 868;
    public static final int CODE_1024 = 1024;
    /**
     * 1292 through 1312 rise in steps of 4.
     */
    public static final int CODE_1292 = 1292;
    public static final int CODE_1296 = 1296;
    public static final int CODE_1300 = 1300;
    public static final int CODE_1304 = 1304;
    public static final int CODE_1308 = 1308;
    public static final int CODE_1312 = 1312;
    public static final int CODE_2048 = 2048;
    public static final int CODE_4096 = 4096;
    public static final int CODE_16384 = 16384;
    public static final int CODE_32768 = 32768;
    /**
     * Written in hex: 0x20000 is 131072 and 0x40000 is 262144.
     */
    public static final int CODE_131072 = 0x20000;
    public static final int CODE_262144 = 0x40000;

    /**
     * 63 is 1+2+4+8+16+32, the same bits as FLAG_1 through FLAG_32 together; 402653184 is
     * FLAG_134217728 plus FLAG_268435456.
     */
    public static final long FLAG_63 = 63L;
    public static final long FLAG_402653184 = 402653184L;
    public static final long FLAG_2031360 = 2031360L;

}
