// Stand-in for the IM SDK's image widget (outside code): the listeners an image load reports to.
package com.alibaba.mobileim.fundamental.widget.image.feature.load;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BaseImageLoadFeature {

    public interface LoadSuccListener {
        void onSuccess(ImageView imageView, String url, Drawable drawable, boolean fromCache, Object... extras);
    }

    public interface LoadFailListener {
        void onFail(ImageView imageView, String url, int code);
    }
}
