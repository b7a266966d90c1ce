// Stand-in for the maker's UI kit (outside code): a single tappable menu row.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CoMenuNavView extends TextView {
    public CoMenuNavView(Context context) {
        this(context, null);
    }

    public CoMenuNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(32, 24, 32, 24);
    }
}
