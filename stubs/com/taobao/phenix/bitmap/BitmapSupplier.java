// Stand-in for the maker's image loader (outside code): supplies new bitmaps to processors.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public class BitmapSupplier implements BitmapProcessor.BitmapSupplier {

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
    }
}
