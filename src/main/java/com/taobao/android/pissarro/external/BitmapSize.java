package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * The largest size a picked picture is scaled down to.
 */
public class BitmapSize implements Serializable {
    private final int width;
    private final int height;

    /**
     * Both bounds apply: a larger picture is scaled until it fits within both.
     */
    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
