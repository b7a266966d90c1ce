// Stand-in for the maker's UI kit pull-to-refresh view (com.taobao.qui, outside code), built on
// ultra-ptr: pulling down past the header refreshes from the top; with the footer enabled,
// dragging up at the end of content that can scroll no further loads more. A text header shows
// the state and the completion message.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CoPullToRefreshView extends PtrFrameLayout {

    public interface OnRefreshListener {
        void onPullDown();

        void onPullUp();
    }

    public interface OnRefreshHandler extends OnRefreshListener {
        boolean canPullDown();

        boolean canPullUp();
    }

    public boolean enableHeader = true;
    public boolean enableFooter;
    public boolean footerLoading;
    public OnRefreshListener listener;
    public OnRefreshHandler handler;
    public PtrIndicator indicator;
    public final TextView headerText;
    private float downY;
    private final int pullDistance;

    public CoPullToRefreshView(Context context) {
        this(context, null);
    }

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        setPtrIndicator(new PtrIndicator());
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        headerText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setHeaderView(headerText);
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                headerText.setText("\u2193");
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                headerText.setText("\u2026");
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (!enableHeader) {
                    return false;
                }
                if (handler != null) {
                    return handler.canPullDown();
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                OnRefreshListener target = handler != null ? handler : listener;
                if (target != null) {
                    target.onPullDown();
                }
            }
        });
    }

    @Override
    public void setPtrIndicator(PtrIndicator ptrIndicator) {
        this.indicator = ptrIndicator;
        super.setPtrIndicator(ptrIndicator);
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshHandler(OnRefreshHandler handler) {
        this.handler = handler;
    }

    public void setEnableHeader(boolean enable) {
        this.enableHeader = enable;
    }

    public void setEnableFooter(boolean enable) {
        this.enableFooter = enable;
    }

    /** Starts a refresh from the top, as a pull down does: the header shows it and the listener is told. */
    public void setHeaderRefreshing() {
        if (!isRefreshing()) {
            autoRefresh(true);
        }
    }

    public void setHeaderRefreshComplete(String message) {
        if (message != null) {
            headerText.setText(message);
        }
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    public void setFooterRefreshComplete(String message) {
        footerLoading = false;
    }

    public void setRefreshComplete(String message) {
        setHeaderRefreshComplete(message);
        setFooterRefreshComplete(message);
    }

    public void setRefreshCompleteWithTimeStr(String timeText) {
        setRefreshComplete(timeText);
    }

    public void setDurationToBack(int duration) {
        setDurationToCloseHeader(duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableFooter && !footerLoading && !isRefreshing() && getContentView() != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > pullDistance
                    && (handler != null ? handler.canPullUp() : !getContentView().canScrollVertically(1))) {
                footerLoading = true;
                OnRefreshListener target = handler != null ? handler : listener;
                if (target != null) {
                    target.onPullUp();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
