// Stand-in for the maker's image loader (outside code): a step that turns a decoded bitmap into
// the one shown.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    String getId();

    Bitmap process(String url, BitmapSupplier supplier, Bitmap source);

    /** Gives processors a bitmap to draw into. */
    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
