// Stand-in for the maker's uikit feature views (outside code): the feature-aware ImageView.
package com.zalnotra.android.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

public class TImageView extends com.taobao.uikit.feature.view.TImageView {
    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
