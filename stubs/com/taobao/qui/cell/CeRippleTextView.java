// Stand-in for the maker's UI kit (outside code): a text view that plays a ripple over itself.
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CeRippleTextView extends TextView {
    private boolean rippling;

    public CeRippleTextView(Context context) {
        super(context);
    }

    public CeRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        rippling = true;
        invalidate();
    }

    public boolean isRippling() {
        return rippling;
    }
}
