/*
 * Decodes an image file off the UI thread and passes the bitmap to a weakly held listener in
 * onPostExecute; if the listener has been collected by then, the result is dropped.
 */
package com.taobao.windmill.api.basic.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class BitmapDecodeTask extends AsyncTask<String, Void, Bitmap> {

    public WeakReference<OnDecodedListener> listenerRef;

    public BitmapDecodeTask(OnDecodedListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public Bitmap doInBackground(String... objects) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Only the first argument is used as the path; an undecodable file yields null, which
        // still reaches the listener.
        return BitmapFactory.decodeFile(objects[0], bitmapOptions);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (listenerRef == null) {
            return;
        }
        OnDecodedListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        try {
            listener.onDecoded(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDecodedListener {
        void onDecoded(Bitmap bitmap);
    }
}
