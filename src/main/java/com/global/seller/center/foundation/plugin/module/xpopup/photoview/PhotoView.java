/*
 * A TouchImageView under the popup's own type, with the one- and two-argument constructors used
 * from code and from layout inflation.
 */
package com.global.seller.center.foundation.plugin.module.xpopup.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.global.seller.center.foundation.plugin.widget.TouchImageView;

/**
 * A picture that can be panned and pinch-zoomed.
 */
public class PhotoView extends TouchImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
