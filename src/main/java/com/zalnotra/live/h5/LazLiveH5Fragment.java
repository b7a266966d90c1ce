/*
 * An H5 page fragment for the live screen that hides the toolbar and declines to take over
 * navigation. Its web view is drawn on a transparent background, and load errors go to a render
 * listener before the base error view appears.
 */
package com.zalnotra.live.h5;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalnotra.android.weex.LazadaH5Fragment;
import com.zalnotra.live.weex.ILazLiveWeexRenderListener;
import com.uc.webview.export.WebView;

public class LazLiveH5Fragment extends LazadaH5Fragment {


    private ILazLiveWeexRenderListener mILazLiveWeexRenderListener;


    public LazLiveH5Fragment() {
    }



    @Override
    public boolean hideToolar() {
        return true;
    }

    @Override
    public boolean navigation(WebView webview, String url) {
        return false;
    }

    /**
     * Forwards a named event and its JSON payload into the page, and does nothing while no web
     * view is available.
     */
    public void firEvent(String eventName, String jsonData) {
        if ( getWvucWebView() != null){
            getWvucWebView().fireEvent(eventName, jsonData);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ( getWvucWebView() != null){

            ((WebView) getWvucWebView()).setBackgroundColor(0);

        }
    }

    /**
     * The listener may stay unset, in which case showErrorView only shows the base error view.
     */
    public void setmILazLiveWeexRenderListener(ILazLiveWeexRenderListener listener) {
        this.mILazLiveWeexRenderListener = listener;
    }
    @Override
    public void showErrorView(String errorCode,
                              String errorMessage) {
        // The listener is told about the failure before the base class shows its error view.
        if (null != mILazLiveWeexRenderListener) {
            mILazLiveWeexRenderListener.handlerDegrade(errorCode,errorMessage);
        }
        super.showErrorView(errorCode, errorMessage);

    }
}
