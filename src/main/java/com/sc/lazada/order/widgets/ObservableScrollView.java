/*
 * A TScrollView that forwards each scroll offset change to at most one registered
 * ScrollViewListener, passing itself along with the new and old x and y positions.
 */
package com.sc.lazada.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.taobao.uikit.feature.view.TScrollView;

public class ObservableScrollView extends TScrollView {

    public interface ScrollViewListener {

        void onScrollChanged(ScrollView scrollView, int x,
                             int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change first, and then the listener is told; with no listener
        // set, only the base class handles it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
