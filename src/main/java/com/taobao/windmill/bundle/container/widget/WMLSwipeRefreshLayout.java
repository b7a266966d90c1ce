package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page's pull-down refresh: pulling the page down (when it is at its top) shows the header; past
 * the refresh distance the listener hears it reached it, and letting go there refreshes.
 */
public class WMLSwipeRefreshLayout extends FrameLayout {

    public interface OnWmlPullRefreshListener {
        /** The pull reached the refresh distance; true takes the gesture over. */
        boolean onReachWmlPullRefreshDistance();

        void onRefresh();

        void onMotionEventUp();
    }

    public final RefreshHeader header;
    public OnWmlPullRefreshListener listener;
    public boolean pullRefreshEnabled;
    public boolean pullUpEnabled;
    public boolean secondFloorEnabled;
    public boolean preventDefault;
    public boolean refreshing;
    public int refreshDistance;
    public int headerHeight;
    public int targetOffsetTop;
    private float downY = -1;
    private boolean reachedDistance;
    private boolean gestureTakenOver;

    public WMLSwipeRefreshLayout(Context context) {
        super(context);
        header = new RefreshHeader(context);
        // The header is 56 dp in pixels, so density 3 gives 168 px. The refresh distance starts
        // equal to it until setWmlPullRefreshDistance changes it.
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        refreshDistance = headerHeight;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // The header stays hidden until a pull or a refresh shows it.
        header.setVisibility(View.INVISIBLE);
    }

    public RefreshHeader getRefresHeader() {
        return header;
    }

    public void setOnWmlPullRefreshListener(OnWmlPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullUpEnabled(boolean enabled) {
        pullUpEnabled = enabled;
    }

    public void setSecondFloorEnabled(boolean enabled) {
        secondFloorEnabled = enabled;
    }

    public void setPreventDefault(boolean preventDefault) {
        this.preventDefault = preventDefault;
    }

    public void setHeaderViewHeight(int height) {
        headerHeight = height;
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    public void setWmlPullRefreshDistance(int distance) {
        refreshDistance = distance;
    }

    public void setCurrentTargetOffsetTop(int top) {
        targetOffsetTop = top;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The header's visibility follows the refreshing state. Setting false hides it even in the
        // middle of a pull.
        header.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows (or hides) the refresh, and with notify tells the listener it started. */
    public void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        if (refreshing && notify && listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * The content is the first child that is not the header. It is null while the header is the
     * only child, and the touch handlers then do nothing.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        // The gesture is left to the content while pulling is off, a refresh runs, or the content
        // can still scroll up. Only a pull at the content's top becomes a refresh pull.
        if (!pullRefreshEnabled || refreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && event.getY() - downY > 8) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || !pullRefreshEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The pull is clamped at 0, so dragging above the start point never lifts the
                // content above its place.
                float pulled = Math.max(0, event.getY() - downY);
                content.setTranslationY(pulled);
                header.setVisibility(pulled > 0 ? View.VISIBLE : View.INVISIBLE);
                // reachedDistance makes the listener hear the distance once per gesture, however
                // long the finger stays past it.
                if (pulled >= refreshDistance && listener != null && !reachedDistance) {
                    reachedDistance = true;
                    gestureTakenOver = listener.onReachWmlPullRefreshDistance();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is computed before downY is reset. A refresh needs the release at or past
                // the distance, preventDefault off, and the listener not having taken the gesture
                // over.
                boolean refresh = downY >= 0 && event.getY() - downY >= refreshDistance && !preventDefault && !gestureTakenOver;
                // This resets the per-gesture state, so the next down starts clean.
                content.setTranslationY(0);
                downY = -1;
                reachedDistance = false;
                gestureTakenOver = false;
                // The listener hears the release before onRefresh.
                if (listener != null) {
                    listener.onMotionEventUp();
                }
                // With refresh false this only hides the header. With true it shows it and
                // notifies the listener.
                setRefreshingWithNotify(refresh, true);
                return true;
            default:
                // Other actions are consumed, so the whole gesture stays with this layout.
                return true;
        }
    }
}
