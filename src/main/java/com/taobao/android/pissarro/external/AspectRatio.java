package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * The shape a picture is cropped to, x by y.
 */
public class AspectRatio implements Serializable {
    private final int aspectRatioX;
    private final int aspectRatioY;

    /**
     * The values are kept as given and never reduced, so 8 by 6 stays 8 by 6.
     */
    public AspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
