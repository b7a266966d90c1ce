// Stand-in for the maker's JS page engine (outside code): the image component's view; an animated drawable starts when set.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class WXImageView extends ImageView {

    public WXImageView(Context context) {
        super(context);
    }

    public void setImageDrawable(Drawable drawable, boolean isGif) {
        setImageDrawable(drawable);
        if (isGif && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
