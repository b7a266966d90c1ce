/*
 * Click listener that tells a single click from a double click. After a click it waits delayMillis
 * (200 ms by default), then reports based on how many clicks arrived in that window.
 */
package com.global.seller.center.business.feed.feedmain.callback;

import android.os.Handler;
import android.view.View;

/**
 * comments：区分单击与双击
 */

public class DoubleClick implements View.OnClickListener {

    private final long delayMillis;
    private final DoubleClickListener listener;

    public DoubleClick(final DoubleClickListener listener) {
        this(listener, 200);
    }

    public DoubleClick(final DoubleClickListener listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this listener, so that
     * thread needs a looper, such as the main thread.
     */
    private final Handler handler = new Handler();
    private int clickCount;
    private boolean running = false;
    /**
     * Each click bumps clickCount and posts its own delayed check. With two clicks inside the
     * window, the first check sees 2, fires onDoubleClick and resets the count to 0; the second
     * check then sees 0 and does nothing. A lone click gives a count of 1 and onSingleClick.
     */
    @Override
    public void onClick(final View view) {
        if (!running) {
            running = true;
            clickCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount >= 2) {
                        listener.onDoubleClick(view);
                    }
                    if (clickCount == 1) {
                        listener.onSingleClick(view);
                    }
                    clickCount = 0;
                }
            }, delayMillis);
            running = false;
        }
    }


    public interface DoubleClickListener {

        void onDoubleClick(View view);

        void onSingleClick(View view);
    }
}
