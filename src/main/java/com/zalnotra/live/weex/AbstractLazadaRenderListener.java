/*
 * Handles Weex render callbacks for a live page: the root view from a render is moved into a given
 * FrameLayout, and render successes and exceptions are forwarded to an optional analyzer delegate.
 * Each exception is also handed to the subclass through handlerDegrade. Before mounting, any
 * earlier view tagged with the render view id is removed, so repeated renders do not stack views.
 */
package com.zalnotra.live.weex;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zalnotra.live.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

public abstract class AbstractLazadaRenderListener implements IWXRenderListener {
    public static final String TAG = "lzd.weex";
    public Activity mCurrentActivity;
    public FrameLayout mContentView;
    public LazadaWXAnalyzerDelegate mAnalyzerDelegate;

    public AbstractLazadaRenderListener(Activity activity, FrameLayout contentView,
                                        LazadaWXAnalyzerDelegate analyzerDelegate) {
        mCurrentActivity = activity;
        mContentView = contentView;
        mAnalyzerDelegate = analyzerDelegate;
    }

    /**
     * Called after every render exception, once the delegate has seen it; subclasses decide how to
     * fall back.
     */
    public abstract void handlerDegrade(String errCode, String msg);

    private void removeSelf(View instance) {
        if (instance != null && instance.getParent() != null
            && instance.getParent() instanceof ViewGroup) {
            ((ViewGroup) instance.getParent()).removeView(instance);
        }
    }

    /**
     * Looks for the previously mounted render view first under the content view's parent, which
     * also covers the content view's own subtree, then inside the content view. Only if neither
     * holds one is the new view detached from its current parent, so that it can be added again.
     */
    private void removeWrappedView(View instance) {
        View removedView = null;

        ViewParent viewParent = mContentView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) viewParent;
            if (parentView.getChildCount() > 0) {
                View wrappedView = parentView.findViewById(R.id.lazada_live_weex_render_view);
                if (wrappedView != null) {
                    removedView = wrappedView;
                    removeSelf(wrappedView);
                }
            }
        }

        if (removedView == null) {
            View wrappedView = mContentView.findViewById(R.id.lazada_live_weex_render_view);
            if (wrappedView != null) {
                removedView = wrappedView;
                mContentView.removeView(wrappedView);
            }
        }

        if (removedView == null) {
            removeSelf(instance);
        }
    }

    @Override
    public final void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e(TAG, "render onException [" + errCode + "][" + msg + "]");

        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onException(instance, errCode, msg);
        }

        // onException is final, so logging and delegate forwarding always run before the
        // subclass's degrade handling.
        handlerDegrade(errCode, msg);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.d(TAG, "render onRefreshSuccess [" + width + "][" + height + "]");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onWeexRenderSuccess(instance);
        }

        Log.d(TAG, "render onRefreshSuccess [" + width + "][" + height + "]");
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Log.d(TAG, "render onViewCreated()");
        if (mContentView != null) {
            removeWrappedView(view);

            // Tagging the new view with this id is what lets the next removeWrappedView call find
            // and remove it.
            view.setId(R.id.lazada_live_weex_render_view);

            // Only the first remaining child is removed; the new view is then appended at the end.
            if (mContentView.getChildCount() > 0) {
                mContentView.removeViewAt(0);
            }
            mContentView.addView(view);
        }
    }

}
