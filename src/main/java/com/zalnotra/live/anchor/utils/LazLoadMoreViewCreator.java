/*
 * Supplies the views for a load-more footer. The loading and pull-to-load states each get a new
 * LazLoadingBar that starts its animation when attached to a window and stops it when detached.
 * The error and no-more states get empty plain Views.
 */
package com.zalnotra.live.anchor.utils;

import android.content.Context;
import android.view.View;

import com.zalnotra.android.uikit.view.LazLoadingBar;
import com.zalnotra.live.slimadapter.ex.loadmore.LoadMoreViewCreator;

public class LazLoadMoreViewCreator extends LoadMoreViewCreator {

    /**
     * Used to build every view this creator returns.
     */
    public Context context;

    public LazLoadMoreViewCreator(Context context) {
        this.context = context;
    }

    @Override
    public View createLoadingView() {
        final LazLoadingBar loadingBar = new LazLoadingBar(context);
        // Ties the animation to window attachment so it runs only while the bar is attached. Any
        // exception from the bar is printed and swallowed, so it does not leave the attach
        // callback.
        loadingBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    loadingBar.startLoadingAnimaton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                try {
                    loadingBar.stopLoadingAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return loadingBar;
    }

    @Override
    public View createErrorView() {
        // A bare View, so the error state shows nothing.
        return new View(context);
    }

    @Override
    public View createNoMoreView() {
        return new View(context);
    }

    @Override
    public View createPullToLoadMoreView() {
        // Built the same way as createLoadingView: each call makes a separate bar with its own
        // listener.
        final LazLoadingBar loadingBar = new LazLoadingBar(context);
        loadingBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    loadingBar.startLoadingAnimaton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                try {
                    loadingBar.stopLoadingAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return loadingBar;
    }

}
