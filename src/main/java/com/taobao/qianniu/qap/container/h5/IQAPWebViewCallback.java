package com.taobao.qianniu.qap.container.h5;

import android.view.View;

/**
 * Events reported by a web view to its container: errors, title, progress, page start and finish,
 * SSL prompts and custom views.
 */
public interface IQAPWebViewCallback {

    /**
     * when error occurred
     *
     * @param errorCode
     * @param description
     * @param url
     */
    void onError(String errorCode, String description, String url);

    /**
     * receive page title
     */
    void onReceivedTitle(String title);

    void onPageFinish(String url, boolean canGoBack, boolean canGoForward);

    void onProgressChanged(int progress);

    void onPageStart(String url);

    /**
     * The handler lets the container go on or cancel after the user confirms.
     */
    void onShowSslConfirmView(SSLErrorHandler handler, SSLError sslError);

    boolean onHideCustomView();

    /**
     * 全屏播放视频的回调
     *
     * @param view     视频view
     * @param callback 隐藏视频view的回调
     */
    boolean onShowCustomView(View view, CustomViewCallback callback);

    /**
     * Called to hide a custom view that onShowCustomView showed.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
