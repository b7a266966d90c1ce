/*
 * Wraps GL pixel transfer. Native entry points read pixels into a Bitmap and upload texture data.
 * The Java helpers pass a ByteBuffer to whichever native overload matches how its bytes are
 * stored.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class OpenGL {

    public static native int glReadPixels(int width, int height, @NonNull Bitmap bmp);

    public static native void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels, int size);
    public static native void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int size);

    /**
     * Reads one integer through the caller's array, which needs at least one slot.
     */
    public static int getInteger(int name, int[] intBuffer) {
        GLES20.glGetIntegerv(name, intBuffer, 0);
        return intBuffer[0];
    }

    public static void texImage2DBuffer(int target, int level, int internalFormat, int width, int height, int border, int format, int type, ByteBuffer buffer) {
        // A heap buffer passes its backing array, starting at arrayOffset plus position. A direct
        // buffer is passed with its position. A buffer that is neither, such as a read-only heap
        // buffer, uploads nothing.
        if (buffer.hasArray()) {
            int position = buffer.position() + buffer.arrayOffset();
            glTexImage2D(target, level, internalFormat, width, height, border, format, type, buffer.array(), position);
        } else if (buffer.isDirect()) {
            glTexImage2D(target, level, internalFormat, width, height, border, format, type, buffer, buffer.position());
        }
    }

}
