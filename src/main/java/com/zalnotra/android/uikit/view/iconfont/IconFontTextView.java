package com.zalnotra.android.uikit.view.iconfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows an icon as text; without the icon font it shows the text itself.
 */
public class IconFontTextView extends AppCompatTextView {

    /**
     * Both constructors pass straight through, so all styling comes from attributes and text.
     */
    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
