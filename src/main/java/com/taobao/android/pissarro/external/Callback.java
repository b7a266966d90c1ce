package com.taobao.android.pissarro.external;

import java.util.List;

/**
 * Hears what the picker or editor ends with: the pictures, or a cancel.
 */
public interface Callback {
    /**
     * Each image carries a file path, not the picture itself.
     */
    void onComplete(List<Image> images);

    void onCancel();
}
