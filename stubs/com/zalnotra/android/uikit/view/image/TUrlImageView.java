// Stand-in for the maker's uikit TUrlImageView (outside code): the URL image view of the Taobao
// uikit stand-in under the maker's package.
package com.zalnotra.android.uikit.view.image;

import android.content.Context;
import android.util.AttributeSet;

public class TUrlImageView extends com.taobao.uikit.extend.feature.view.TUrlImageView {
    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
