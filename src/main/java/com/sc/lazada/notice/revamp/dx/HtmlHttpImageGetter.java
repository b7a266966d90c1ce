/*
 * Supplies images for HTML text by returning an empty placeholder drawable at once and filling it
 * in when a background download finishes. getDrawable creates a DelegatingBitmapDrawable, starts
 * an ImageDownloadTask for the source and returns the placeholder. The task loads and decodes the
 * URL off the main thread. Back on the main thread it sizes the placeholder to the image, sets the
 * image as the wrapped drawable, and hands the placeholder to the callback so the caller can
 * redraw. The task keeps only weak references to the placeholder, the getter, the callback and the
 * resources, so it does not keep them alive.
 */
package com.sc.lazada.notice.revamp.dx;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

import com.global.seller.center.middleware.core.app.AppContext;

public class HtmlHttpImageGetter implements Html.ImageGetter {
	public static final String TAG = "HtmlHttpImageGetter";
	public final OnImageDownloadedCallback callback;

	public HtmlHttpImageGetter(OnImageDownloadedCallback callback) {
		this.callback = callback;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Html.ImageGetter must return a drawable straight away. This placeholder has default
		// empty bounds and draws nothing until the task sets wrappedDrawable.
		DelegatingBitmapDrawable dbd = new DelegatingBitmapDrawable();
		new ImageDownloadTask(dbd, this, callback).execute(source);
		return dbd;
	}

	public class DelegatingBitmapDrawable extends BitmapDrawable {
		public Drawable wrappedDrawable;

		public DelegatingBitmapDrawable() {
			super();
		}

		@Override
		public void draw(Canvas canvas) {
			// Nothing is drawn before the download completes. The current bounds are copied on
			// every draw, so the image follows any later resize of the placeholder.
			if(wrappedDrawable != null) {
				wrappedDrawable.setBounds(getBounds());
				wrappedDrawable.draw(canvas);
			}
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			// The bounds go to the wrapped image when there is one. super must still be called,
			// because draw reads them back through getBounds().
			if(wrappedDrawable != null) wrappedDrawable.setBounds(left, top, right, bottom);
			super.setBounds(left, top, right, bottom);
		}

		@Override
		public void setBounds(Rect bounds) {
			if(wrappedDrawable != null) wrappedDrawable.setBounds(bounds);
			super.setBounds(bounds);
		}
	}

	/**
	 * The class is static and uses weak references, so a pending download holds no strong link to
	 * the getter, the placeholder or the callback.
	 */
	public static class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
		public final WeakReference<DelegatingBitmapDrawable> drawableRef;
		public final WeakReference<HtmlHttpImageGetter> getterRef;
		public final WeakReference<Resources> resourcesRef;
		public final WeakReference<OnImageDownloadedCallback> callbackRef;
        public String source;

		public ImageDownloadTask(DelegatingBitmapDrawable drawable, HtmlHttpImageGetter getter, OnImageDownloadedCallback callback) {
			this.drawableRef = new WeakReference<DelegatingBitmapDrawable>(drawable);
			this.getterRef = new WeakReference<HtmlHttpImageGetter>(getter);
			this.callbackRef = new WeakReference<OnImageDownloadedCallback>(callback);
			// The resources are taken from the application when the task is built, not from any
			// activity.
			resourcesRef = new WeakReference<Resources>(AppContext.getApplication().getResources());
		}

		@Override
		public Drawable doInBackground(String... sources) {
			// Only the first argument is used; getDrawable always passes exactly one source.
			this.source = sources[0];
			Resources resources = resourcesRef.get();
			if(resources != null) {
				return loadDrawable(resources, source);
			}

			return null;
		}

		@Override
		public void onPostExecute(Drawable result) {
			// A null result comes from collected resources or a failed load; it is only logged and
			// the placeholder stays empty.
			if(result == null) {
				Log.w(TAG, "Drawable result is null! (source: " + source + ")");
				return;
			}

			DelegatingBitmapDrawable dbd = drawableRef.get();
			if(dbd == null) return;

			// The placeholder is resized while wrappedDrawable is still unset, so only its own
			// bounds change; draw then copies them to the image. For example, a 120×80 image gives
			// the placeholder bounds (0,0,120,80).
			dbd.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
			dbd.wrappedDrawable = result;

			OnImageDownloadedCallback callback = callbackRef.get();
			if(callback != null) {
				callback.onImageDownloaded(dbd);
			}
		}

		/**
		 * Any exception while opening or decoding makes this return null. The stream is closed in
		 * finally whether or not decoding succeeded.
		 */
		public Drawable loadDrawable(Resources resources, String url) {
			InputStream inputStream = null;
			try {
				inputStream = openStream(url);
				Drawable drawable = new BitmapDrawable(resources, inputStream);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		private InputStream openStream(String sourceUrl) throws IOException {
			HtmlHttpImageGetter imageGetter = getterRef.get();
			if(imageGetter == null) return null;

			// A malformed URI, a failed connection or content that is not an InputStream all throw
			// here, and loadDrawable catches them.
			URL url = URI.create(sourceUrl).toURL();
			return (InputStream) url.getContent();
		}


	}

	/**
	 * Called from onPostExecute, so on the main thread, with the placeholder that now wraps the
	 * loaded image.
	 */
	public interface OnImageDownloadedCallback{
		void onImageDownloaded(Drawable imageDrawable);
	}
}
