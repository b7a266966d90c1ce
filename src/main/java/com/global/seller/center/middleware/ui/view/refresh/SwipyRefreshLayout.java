/*
 * Extends the platform pull-to-refresh layout so a refresh can also start from the bottom edge.
 * The base class handles top pulls, which are forwarded to the listener as TOP. Bottom pulls are
 * detected in dispatchTouchEvent: an upward drag on the content child once it cannot scroll
 * further down, reported as BOTTOM on release. direction decides which pulls are live: TOP only
 * the top, BOTTOM only the bottom, BOTH both.
 */
package com.global.seller.center.middleware.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh from the top and, when the direction allows it, from the bottom: dragging up
 * past the end of a list that can scroll no further starts a bottom refresh.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    public OnRefreshListener listener;
    private final int pullDistance;
    private float downY;
    private boolean bottomPull;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Upward drag needed for a bottom pull, four touch slops; for example, 32 px for a slop of
        // 8 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        // Links the base listener to the direction-aware one. Base refreshes are always top pulls.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
        setDirection(SwipyRefreshLayoutDirection.TOP);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
        // BOTTOM disables the base class, which stops top pulls. Bottom detection runs in
        // dispatchTouchEvent ahead of the base class, so being disabled does not stop it.
        setEnabled(direction != SwipyRefreshLayoutDirection.BOTTOM);
    }

    private boolean bottomAllowed() {
        // No bottom pull in TOP mode or while any refresh is running.
        return direction != SwipyRefreshLayoutDirection.TOP && !isRefreshing();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips the base class's spinner view, found by its class name, so the scroll check is
            // made on the content child.
            if (child.getVisibility() == VISIBLE && child.getClass().getName().indexOf("CircleImageView") < 0) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bottomAllowed()) {
            View target = target();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    bottomPull = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // canScrollVertically(1) returning false means the content is at its bottom.
                    // downY minus the current y is the upward drag; down at 500 and now at 460,
                    // with a 32 px limit, sets the flag.
                    if (!bottomPull && target != null && !target.canScrollVertically(1) && downY - ev.getY() > pullDistance) {
                        bottomPull = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (bottomPull) {
                        bottomPull = false;
                        // Shows the spinner. While it is refreshing, bottomAllowed blocks further
                        // bottom pulls.
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches the base class, so children scroll and top pulls work as
        // usual.
        return super.dispatchTouchEvent(ev);
    }
}
