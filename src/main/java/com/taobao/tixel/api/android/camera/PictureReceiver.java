package com.taobao.tixel.api.android.camera;

import androidx.annotation.Nullable;

/**
 * Receiver of picture taken from a camera
 */
public interface PictureReceiver {
    /**
     * Data holds the picture bytes; metadata may be null.
     */
    void onPictureData(byte[] data, @Nullable Object metadata);
}
