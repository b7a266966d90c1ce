// Stand-in for the template preview tool (outside code): the frame it wraps a row in while template
// debugging is on.
package com.taobao.android.preview;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
    }
}
