/*
 * Pairs an OpenGL texture id with a native texture object created against an engine pointer, and
 * tracks the GL target and whether this wrapper owns the GL texture. Every create or init method
 * starts with release(), so reusing a wrapper first drops its previous native object and, if it
 * owned one, its GL texture. initWithId wraps an id made elsewhere and leaves it unowned, while
 * createGlTexture, createFromBitmap and createEmpty generate the id themselves and own it.
 * Read-back goes through readPixels, which wraps glReadPixels between nBeginRead and nEndRead;
 * toBitmap and saveToFile build on it.
 */
package com.taobao.android.libqueen;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import core.NativeObject;
import core.QueenUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Texture2D extends NativeObject {
    /**
     * -1 until an id is set; release deletes only ids above 0.
     */
    public int textureId = -1;
    public int target = -1;
    // 为 true 时 release 会删除 GL 纹理
    public boolean ownsTexture = true;
    public static  final String  STICKER = "Sticker";
    /**
     * Only stores the engine pointer; no GL or native object exists until a create or init method
     * runs.
     */
    public Texture2D(long engine) {
        this.enginePtr = engine;
    }

    @Override
    public void release () {
        // Ids borrowed through initWithId are left alone; only owned ones are deleted.
        if (ownsTexture  && textureId > 0)  {
            QueenUtils.deleteTexture(textureId);
            textureId = -1;
        }
        if (isValid()) {
            nRelease(nativePtr);
        }
        super.release();
    }

    public void activate(int textureUnit) {
        checkValid();
        nActive(nativePtr, textureUnit);
    }

    public Point getSize() {
        checkValid();
        int[] array = new int[2];
        nGetSize(nativePtr, array);
        Point point = new Point();
        point.set(array[0], array[1]);
        return point;
    }

    public int getTextureId() {
        return textureId;
    }

    public boolean initWithId(int textureId, int width, int height, boolean oes) {
        release();
        target = GLES20.GL_TEXTURE_2D;
        if (oes) {
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        this.textureId = textureId;
        // The native object is created first, then given the caller's width and height rather than
        // a size queried from GL.
        nativePtr = nInit(enginePtr, textureId, oes);
        ownsTexture = false;
        nSetSize(nativePtr, width, height);
        return nativePtr!=0;
    }

    public boolean createGlTexture(boolean oes) {
        release();
        int[] array = new int[1];
        GLES20.glGenTextures(1, array, 0);
        target = GLES20.GL_TEXTURE_2D;
        if (oes) {
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        textureId = array[0];
        nativePtr = nInit(enginePtr, textureId, oes);
        ownsTexture = true;
        return nativePtr!=0;
    }

    public boolean createFromBitmap(Bitmap bitmap) {
        if (!createGlTexture(false)) {
            return false;
        }
        return uploadBitmap(bitmap);
    }

    public boolean createEmpty(int width, int height, boolean oes) {
        if (!createGlTexture(oes)) {
            return false;
        }
        // opengl 的 2D 函数
        activate(0);
        // Allocates uninitialized RGBA storage; for example, 256x256 reserves 256*256*4 = 262144
        // bytes.
        GLES20.glTexImage2D( target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        nSetSize(nativePtr, width, height);
        return true;
    }

    public boolean uploadBitmap(Bitmap bitmap) {
        checkValid();
        activate(0);
        // A zero width or height returns false before any upload.
        if (bitmap.getWidth() * bitmap.getHeight() == 0) {
            return false;
        }
        GLUtils.texImage2D(target, 0, bitmap, 0);
        nSetSize(nativePtr, bitmap.getWidth(), bitmap.getHeight());
        return true;
    }

    public boolean isOesTarget() {
        return target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public boolean isOwnsTexture() {
        return ownsTexture;
    }

    public Bitmap toBitmap() {
        checkValid();
        Point size = getSize();
        ByteBuffer readPixels = readPixels(null);
        // ARGB_8888 uses 4 bytes per pixel, matching the size of the buffer readPixels fills.
        Bitmap createBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        createBitmap.copyPixelsFromBuffer(readPixels);
        return createBitmap;
    }

    public ByteBuffer readPixels(ByteBuffer dstBuffer) {
        checkValid();
        Point size = getSize();
        int rgbaSize = size.x * size.y * 4;
        // The caller's buffer is reused only when its capacity is exactly width*height*4 (640x480
        // needs 1228800 bytes); otherwise a new direct buffer is allocated and returned, so
        // callers must use the return value.
        if (dstBuffer == null || rgbaSize != dstBuffer.capacity()) {
            dstBuffer = ByteBuffer.allocateDirect(rgbaSize);
        }
        dstBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dstBuffer.rewind();
        nBeginRead(nativePtr);
        GLES20.glReadPixels(0, 0, size.x, size.y, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dstBuffer);
        nEndRead(nativePtr);
        // Rewound again so the returned buffer reads from position 0.
        dstBuffer.rewind();
        return dstBuffer;
    }

    public boolean saveToFile(String savePath, Bitmap.CompressFormat format, int quality) {
        Bitmap toBitmap = toBitmap();
        if (toBitmap == null) {
            return false;
        }
        try {
            File file = new File(savePath);
            if (file.exists()) {
               boolean delete = file.delete();
               if (!delete) {
                   file.getAbsolutePath();
                }
            }
            // Parent directories are created before createNewFile; any exception in this block
            // makes the method return false.
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            boolean createNewFile = file.createNewFile();
            if (!createNewFile) {
                file.getAbsolutePath();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            toBitmap.compress(format, quality, bufferedOutputStream);
            // The bitmap is recycled right after compressing and cannot be used afterwards.
            toBitmap.recycle();
            fileOutputStream.flush();
            bufferedOutputStream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void setOwnsTexture(boolean ownsTexture) {
        this.ownsTexture = ownsTexture;
    }

    private native void nBeginRead(long texture);

    private native void nEndRead(long texture);

    private native void nActive(long texture, int textureUnit);

    private native void nRelease(long texture);

    private native long nInit(long pGLEngine, int textureId, boolean oes);

    private native void nGetSize(long texture, int[] size);

    private native void nSetSize(long texture, int width, int height);
}
