/*
 * Element backed by a native texture node whose image comes from a bitmap, a file path, or texture
 * geometry with a transform matrix. The native side receives this object at creation and delivers
 * messages to handleMessage, which maps the time, ready and rendered codes to overridable hooks
 * that do nothing here.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.taobao.taopai.annotation.CalledByNative;

import java.io.File;

import logging.Logger;

public class TextureElement extends Element implements Handler.Callback {
	public static final String TAG2 = "TextureElement";

	public static final int MSG_SET_TIME = 0;
	public static final int MSG_READY = 1;
	public static final int MSG_RENDERED = 2;

	@Override
	public long createHandle() {
		// Passes this object as the native delegate; it runs from Element's constructor.
		return nInitialize(this);
	}

	public void setBitmapPath(@Nullable String bitmapPath) {
		nSetBitmapPath(handle, bitmapPath);
	}

	public void setAlpha(float alpha) {
		nSetAlpha(handle, alpha);
	}

	public void setReadyState() {
		nSetReadyState(handle);
	}

	private static native long nInitialize(TextureElement taskDelegate);

	private static native void nSetTexture(long textureElement, int width, int height, float[] transformMatrix,
										   boolean textureScale);

	private static native void nSetBitmap(long textureElement, Bitmap bitmap);

	private static native void nSetBitmapPath(long textureElement, String bitmapPath);

	private static native void nSetAlpha(long textureElement, float alpha);

	private static native void nSetReadyState(long textureElement);

	public void setTexture(int width, int height, float[] transformMatrix) {
		// Same as setTextureOptions with textureScale false.
		setTextureOptions(width, height, transformMatrix, false);
	}

	public void setTextureOptions(int width, int height, float[] transformMatrix, boolean textureScale) {
		nSetTexture(handle, width, height, transformMatrix, textureScale);
	}

	public void setBitmap(@Nullable Bitmap bitmap) {
		nSetBitmap(handle, bitmap);
	}

	public void clearBitmap() {
		setBitmap(null);
	}

	public void setBitmapFile(@Nullable File bitmapFile) {
		// A null file becomes a null path, which setBitmapPath passes on as is.
		setBitmapPath(null != bitmapFile ? bitmapFile.getAbsolutePath() : null);
	}

	public void onRendered() {
	}

	public void onReady() {
	}

	public void onSetTime(float time) {
		// stub
	}

	@Override
	@CalledByNative
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case MSG_SET_TIME:
					// arg1 carries the float's raw bits; e.g. 1.0f arrives as 0x3F800000.
					onSetTime(Float.intBitsToFloat(msg.arg1));
					break;
				case MSG_READY:
					onReady();
					break;
				case MSG_RENDERED:
					onRendered();
					break;
			}
		} catch (Throwable err) {
			// Exceptions from the hooks are logged, not thrown back to the caller.
			Logger.error(TAG2, "uncaught exception", err);
		}
		return true;
	}
}
