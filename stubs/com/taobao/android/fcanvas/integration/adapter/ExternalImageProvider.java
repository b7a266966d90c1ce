// Stand-in for the canvas engine (outside code): the host's loader of the images a canvas draws; null when none.
package com.taobao.android.fcanvas.integration.adapter;

import android.graphics.Bitmap;

public interface ExternalImageProvider {
    Bitmap loadImage(String url);
}
