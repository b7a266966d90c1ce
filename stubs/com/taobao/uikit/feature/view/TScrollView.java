// Stand-in for the maker's uikit feature views (outside code): the feature-aware ScrollView.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TScrollView extends ScrollView {
    public TScrollView(Context context) {
        super(context);
    }

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
