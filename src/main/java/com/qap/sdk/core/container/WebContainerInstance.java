/*
 * Shows an H5 page in a web view that init builds and puts in as the only child of the fragment's
 * container view. The web view is also handed to the PageContainer that super.init creates, so the
 * page's bridge calls reach that page's API plugins. Web view callbacks feed back into the base:
 * page start updates the container's url, and page finish reports to the render listener and then
 * runs the work waiting in onContentReady. The web view is null until init runs, so init must come
 * before loadPage, the lifecycle calls and the bridge methods. On fragment destroy the web view
 * goes back to WebViewPool.
 */
package com.qap.sdk.core.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qapsdk.runtime.base.container.BaseContainerInstance;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.IQAPWebViewCallback;
import com.taobao.qianniu.qap.container.h5.SSLError;
import com.taobao.qianniu.qap.container.h5.SSLErrorDialogFragment;
import com.taobao.qianniu.qap.container.h5.SSLErrorHandler;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.weex.WXEnvironment;

import lib.qap.core.base.container.web.WebViewBuilder;
import lib.qap.core.base.container.web.WebViewPool;

/**
 * Renders an H5 plugin page in a page web view: the page's bridge calls go to its page
 * container, its title goes to the title bar, and back goes through the web history first.
 */
public class WebContainerInstance extends BaseContainerInstance implements IQAPWebViewCallback {
    private IQAPWebView webView;

    public WebContainerInstance(Fragment fragment, QAPAppPageRecord record, IQAPRenderListener listener) {
        super(fragment, record, listener);
    }

    @Override
    public int getType() {
        // 1 is the H5 type in getType's numbering, and PageContainer.getType passes it on to
        // bridge callers.
        return 1;
    }

    @Override
    public void init(QAPAppPageRecord record, ViewGroup container, Bundle savedInstanceState) {
        super.init(record, container, savedInstanceState);
        // this.container is the PageContainer that super.init has just created, which is why
        // super.init must run first; type 1 asks the builder for a page web view.
        webView = new WebViewBuilder().setActivity(getActivity()).setWebViewType(1)
                .setContainer(this.container).setCallback(this).build();
        // setView also binds the container's ApiPluginManager to this web view, so bridge plugins
        // can reach the page.
        this.container.setView(webView);
        // Clearing first keeps an earlier view from staying under the new web view if init runs
        // again on the same container view.
        containerView.removeAllViews();
        containerView.addView(webView.getRealView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public IQAPWebView getWebView() {
        return webView;
    }

    @Override
    public void loadPage() {
        super.loadPage();
        // super.loadPage clears mContentReady first, so work queued from here on waits until
        // onPageFinish calls onContentReady.
        webView.loadUrl(getValue());
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void executeScript(String script) {
        webView.evaluateJavascript(script);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        // back() walks the web history first; only when that returns false is the page closed. The
        // result is false only when there is no history and no activity to close.
        return webView.back() || finishPage();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        webView.onResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        webView.onPause();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The web view goes back to the pool instead of being destroyed, so this instance must not
        // touch it after destroy.
        WebViewPool.getInstance().release(webView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Plugins get the result first, with recoverMode telling them it arrived after the
        // fragment was recreated; the flag is then cleared so later results count as normal.
        container.onActivityResult(recoverMode, requestCode, resultCode, data);
        recoverMode = false;
        webView.onActivityResult(requestCode, resultCode, data);
    }

    // IQAPWebViewCallback

    @Override
    public void onPageStart(String url) {
        // Keeps the container's url in step with navigation inside the web view, not only the
        // first page value.
        container.updateUrl(url);
    }

    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onViewCreated(webView.getRealView(), url);
        }
        // This runs on every finished load, so work queued during a later navigation also runs
        // once that page finishes.
        onContentReady();
    }

    @Override
    public void onProgressChanged(int progress) {
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onProgress(progress);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // Titles are dropped until a navigator setter arrives through onSetNavBar, and a null
        // title is never passed on.
        if (navigatorSetter != null && title != null) {
            navigatorSetter.setNavBarTitle(title);
        }
    }

    @Override
    public void onError(String errorCode, String description, String url) {
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onError(errorCode, description);
        }
    }

    /** Debuggable builds ask whether to continue; otherwise the insecure page is not loaded. */
    @Override
    public void onShowSslConfirmView(final SSLErrorHandler handler, SSLError sslError) {
        Activity activity = getActivity();
        // A non-FragmentActivity is also refused, because the dialog needs the support fragment
        // manager.
        if (!WXEnvironment.isApkDebugable() || !(activity instanceof FragmentActivity)) {
            handler.cancel();
            return;
        }
        final SSLErrorDialogFragment dialog = new SSLErrorDialogFragment();
        dialog.setSslError(sslError);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed keeps the click from failing after the
                // activity has saved its state; each button settles the handler exactly once.
                dialog.dismissAllowingStateLoss();
                handler.cancel();
            }
        });
        dialog.setContinueListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                handler.proceed();
            }
        });
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "SSLErrorDialog");
    }

    @Override
    public boolean onShowCustomView(View view, CustomViewCallback callback) {
        // Returning false leaves full-screen custom views to the web view's own handling.
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }
}
