package com.taobao.windmill.bundle.container.widget.navbar;

import android.view.View;

/**
 * A title bar part that closes the mini app.
 */
public interface ICloseableAction {
    /**
     * The listener runs when the close part is clicked.
     */
    void setOnCloseClickListener(View.OnClickListener listener);
}
