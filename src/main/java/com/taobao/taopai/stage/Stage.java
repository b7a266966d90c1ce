/*
 * Java side of a native stage created against a native message queue. Setters, render and prefetch
 * forward to the native handle, and native code calls handleMessage, which turns the rendered and
 * ready codes into Callback calls. release frees the handle once, and finalize only logs a warning
 * if release was never called.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.annotation.CalledByNative;
import com.taobao.taopai.jni.MessageQueue;

import logging.Logger;

public class Stage implements Handler.Callback {
	public static final String TAG = "Stage";

	public interface Callback {
		void onReady(Stage stage);

		void onRendered(Stage stage);
	}

	/**
	 * MSG_RENDER and MSG_RENDERED share the value 1, so either name selects the rendered case in
	 * handleMessage.
	 */
	public static final int MSG_RENDER = 1;
	public static final int MSG_RENDERED = 1;
	public static final int MSG_READY = 2;

	public Callback callback;
	public long handle;
	public SceneElement scene;

	public Stage(MessageQueue handler, AssetManager assetManager) {
		// Passes this object to native code, which calls back into handleMessage.
		this.handle = nInitialize(handler.getNativeHandle(), this, assetManager);
	}

	@Override
	public void finalize() {
		if (0 != handle) {
			Logger.warn(TAG, "leaking " + this );
		}
	}

	public void setScene(SceneElement scene) {
		// Keeps a Java reference so the SceneElement stays reachable, and is not finalized, while
		// this stage holds it.
		this.scene = scene;
		nSetScene(handle, scene.getHandle());
	}

	public void setRenderer(int nativeHandle) {
		nSetRenderer(handle, nativeHandle);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void render(int time) {
		nRender(handle, time);
	}

	public void setSize(int width, int height) {
		nSetSize(handle, width, height);
	}

	public void setTime(float time) {
		nSetTime(handle, time);
	}

	@CalledByNative
	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Unknown codes are ignored, and any exception from a callback is logged rather than
			// propagated into native code; true is always returned.
			switch (msg.what) {
				case MSG_RENDER:
					notifyRendered();
					break;
				case MSG_READY:
					notifyReady();
					break;
			}
		} catch (Throwable err) {
			Logger.error(TAG, "uncaught exception", err);
		}

		return true;
	}

	public final void notifyRendered() {
		// A local copy lets the null check and the call see the same callback.
		Callback callback = this.callback;
		if (null != callback) {
			callback.onRendered(this);
		}
	}

	public final void notifyReady() {
		Callback callback = this.callback;
		if (null != callback) {
			callback.onReady(this);
		}
	}

	public boolean isReady() {
		return nIsReady(handle);
	}

	public void prefetch(float time) {
		nPrefetch(handle, time);
	}

	public void renderBitmap(byte[] buf, int x, int y, int w, int h, int stride, int format) {
		nRenderBitmap(handle, buf, x, y, w, h, stride, format);
	}

	public void release() {
		// Handle 0 makes repeated release calls do nothing.
		if (0 == handle){
			return;
		}

		nRelease(handle);
		handle = 0;
	}

	private static native long nInitialize(long handler, Stage stage, AssetManager assetManager);

	private static native void nSetScene(long stage, long scene);

	private static native void nSetRenderer(long stage, int resourceCode);

	private static native void nSetSize(long stage, int width, int height);

	private static native void nSetTime(long stage, float time);

	private static native void nRender(long stage, int frameIndex);

	private static native boolean nIsReady(long stage);

	private static native void nPrefetch(long stage, float time);

	private static native void nRenderBitmap(long stage, byte[] buf, int x, int y, int w, int h, int stride, int format);

	private static native void nRelease(long stage);
}
