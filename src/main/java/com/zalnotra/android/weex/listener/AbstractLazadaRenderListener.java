/*
 * Places the Weex-rendered root view into a host FrameLayout and sends render exceptions to two
 * hooks that subclasses supply. On onViewCreated, any earlier view carrying the render-view id is
 * removed, first by searching from the content view's parent and then inside the content view
 * itself, before the new view is tagged and added. onException first notifies the analyzer
 * delegate, then calls the error-page hook for two network download error codes and the degrade
 * hook for every other code.
 */
package com.zalnotra.android.weex.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zalnotra.android.weex.R;
import com.zalnotra.android.weex.delegate.LazadaWXAnalyzerDelegate;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;

public abstract class AbstractLazadaRenderListener implements IWXRenderListener {

    private static final String TAG = "lzd.weex";

    /**
     * Used only to look up the network error string in onException, so it must be non-null
     * whenever one of those two codes arrives.
     */
    private Activity mCurrentActivity;
    private FrameLayout mContentView;
    /**
     * May be null; each use checks it first.
     */
    private LazadaWXAnalyzerDelegate mAnalyzerDelegate;

    public AbstractLazadaRenderListener(Activity activity, FrameLayout contentView, LazadaWXAnalyzerDelegate wxAnalyzerDelegate) {
        mCurrentActivity = activity;
        mContentView = contentView;
        mAnalyzerDelegate = wxAnalyzerDelegate;
    }

    /**
     * Does nothing when the view is null, has no parent, or has a parent that is not a ViewGroup.
     */
    private void removeSelf(View view) {
        if(view != null && view.getParent() != null && view.getParent() instanceof ViewGroup){
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    /**
     * Callers must ensure mContentView is non-null, because its parent is read at once;
     * onViewCreated checks this before calling.
     */
    private void removeWrappedView(View view){
        View oldWrappedView = null;
        ViewParent parent = mContentView.getParent();
        if(parent != null && parent instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) parent;
            if(viewGroup.getChildCount() > 0){
                // Searching from the parent also covers mContentView's own subtree, since
                // findViewById looks through all descendants.
                oldWrappedView = viewGroup.findViewById(R.id.lazada_weex_render_view);
                if(oldWrappedView != null){
                    removeSelf(oldWrappedView);
                }
            }
        }
        // This second lookup runs only when the parent search found nothing, for example when
        // mContentView has no ViewGroup parent yet.
        if(oldWrappedView == null){
            oldWrappedView = mContentView.findViewById(R.id.lazada_weex_render_view);
            if(oldWrappedView != null){
                mContentView.removeView(oldWrappedView);
            }
        }
        // With no previously tagged view found, the incoming view is detached from any current
        // parent, because ViewGroup.addView throws IllegalStateException for a child that already
        // has one.
        if(oldWrappedView == null){
            removeSelf(view);
        }
    }

    @Override
    public final void onException(WXSDKInstance instance, String errCode, String msg) {
        if(mAnalyzerDelegate != null) mAnalyzerDelegate.onException(instance,errCode,msg);
        // For example, a bundle-download failure code goes to handlerRedirectErrorPage with the
        // localized network error text in place of msg, while any other code reaches
        // handlerDegrade with the original msg.
        if(TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())
                || TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED.getErrorCode())){
            handlerRedirectErrorPage(errCode, mCurrentActivity.getString(R.string.system_network_error_description));
        }else{
            handlerDegrade(errCode, msg);
        }
    }

    @Override // 这里不用实现
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {}

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if(mAnalyzerDelegate != null) mAnalyzerDelegate.onWeexRenderSuccess(instance);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if(mContentView != null) {
            removeWrappedView(view);
            // The id is set after cleanup, so the next onViewCreated can find this view and remove
            // it.
            view.setId(R.id.lazada_weex_render_view);
            // Only the child at index 0 is dropped, so a content view that already holds one
            // leftover child ends up with just the new view.
            if (mContentView.getChildCount() > 0) {
                mContentView.removeViewAt(0);
            }
            mContentView.addView(view);
        }
    }


    public abstract void handlerDegrade(String errCode, String msg);
    public abstract void handlerRedirectErrorPage(String errCode, String msg);
}
