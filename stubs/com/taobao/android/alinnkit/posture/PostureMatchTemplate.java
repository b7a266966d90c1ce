// Stand-in for the maker's on-device neural-net kit (outside code, native): a posture to match, made from its picture.
package com.taobao.android.alinnkit.posture;

import android.graphics.Bitmap;

public class PostureMatchTemplate {
    private final Bitmap image;

    public PostureMatchTemplate(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
