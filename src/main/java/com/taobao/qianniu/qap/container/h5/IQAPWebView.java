/*
 * Web view abstraction extending WindVane's IWVWebView with page lifecycle, navigation, history,
 * background color and JavaScript evaluation. It also exposes the underlying Context and View
 * through getRealContext and getRealView, the page context, the owning PageContainer, and a
 * callback for errors, titles, progress and page start and finish.
 */
package com.taobao.qianniu.qap.container.h5;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import com.qap.sdk.core.page.PageContainer;

import com.taobao.qianniu.qap.container.IPageContext;

public interface IQAPWebView extends IWVWebView {
    void clearView();

    void clearHistory();

    boolean post(Runnable r);

    void setCurrentUrl(String url, String title);

    void setWebViewCallback(IQAPWebViewCallback callback);

    void initWebView(Context context);

    Context getRealContext();

    View getRealView();

    @Override
    void evaluateJavascript(String gcdPluginAPISCore, ValueCallback<String> callback);

    String getTitle();

    void stopLoading();

    void onPause();

    void onResume();

    void onDestroy();

    void setBackgroundColor(int color);

    void reload();

    void goBack();

    void goForward();

    boolean canGoBack();

    @Override
    String getUserAgentString();

    IPageContext getPageContext();

    void onActivityResult(int resultCode, int i, Intent o);

    void setContainer(PageContainer webContainer);

}
