/*
 * WindVane web page fragment that handles the back key and moves through the web history.
 * allowBackPressed first gives the back event to a navigation handler that intercepts the physical
 * key. Otherwise it moves the web view back one page, and if neither applies it returns false so
 * the host handles the press. The history methods each copy the back/forward list and walk
 * backwards from the current index. At each step they compare the target with the item's original
 * URL and its current URL. navigation hands the URL to the Nav router and reports it as handled.
 */
package com.zalnotra.android.weex;

import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.android.weex.navigationbar.BackEventUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import com.uc.webview.export.WebView;

import java.util.List;

public class LazadaH5Fragment extends AbstractLazadaH5Fragment implements LazadaWebBackStackHandler{

    @Override
    public boolean allowBackPressed() {

        final LazadaNavigationHandler navHandler = mLazadaNavigationHandler;
        // An intercepting handler receives the back event through BackEventUtils, and the press is
        // consumed without touching web history.
        if (navHandler != null && navHandler.isInterceptPhysicalKey()) {
            BackEventUtils.postBackEvent(navHandler);
            return true;
        }

        WVUCWebView webView = getWvucWebView();
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return false;
    }

    @Override
    public int viewId() {
        return R.layout.lazada_windvane_fragment;
    }

    @Override
    public boolean backToUrl(String url) {
        WebView webView = getWvucWebView();
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        WebBackForwardList list = webView.copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        // Starting at -1 skips the current page. For example, with current index 3 and the URL at
        // index 1, the loop matches at backIndex -2 and calls goBackOrForward(-2).
        int backIndex = -1;
        while (webView.canGoBackOrForward(backIndex)) {
            WebHistoryItem item = list.getItemAtIndex(currentIndex + backIndex);
            if (item == null) {
                break;
            }
            String originalUrl = item.getOriginalUrl();
            String currentUrl = item.getUrl();
            if (url.equals(originalUrl) || url.equals(currentUrl)) {
                webView.goBackOrForward(backIndex);
                return true;
            }
            backIndex--;
        }
        return false;
    }

    /**
     * Back until clean URLS, return the step back.
     */
    @Override
    public int backUntilCleanUrls(List<String> urls) {
        int step = 0;
        WebView webView = getWvucWebView();
        if (webView == null || urls == null) {
            return step;
        }
        WebBackForwardList list = webView.copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        // Starting at 0 includes the current page, and the loop does not stop at a match. Step
        // therefore ends one entry past the oldest match. With current index 3 and matches at
        // indexes 3 and 1, step becomes -1 and then -3.
        int backIndex = 0;
        while (webView.canGoBackOrForward(backIndex)) {
            WebHistoryItem item = list.getItemAtIndex(currentIndex + backIndex);
            if (item == null) {
                break;
            }
            String originalUrl = item.getOriginalUrl();
            String currentUrl = item.getUrl();
            if (urls.contains(originalUrl) || urls.contains(currentUrl)) {
                step = backIndex - 1;
            }
            backIndex--;
        }
        // If the web view can move back by step, step is returned; otherwise 1.
        if (step < 0) {
            if (webView.canGoBackOrForward(step)) {
                return step;
            } else {
                return 1;
            }
        }
        // When nothing matches, step stays 0 and the view does not move.
        return step;
    }

    @Override
    public boolean hideToolar(){
        Bundle arguments = getArguments();
        if (arguments!=null) {
            // A missing key reads as false, as it does when there are no arguments.
            boolean isDownFrade = arguments.getBoolean("is_downgrade");
            return isDownFrade;
        }
        return false;
    }

    /**
     * Lets the web view no longer be laid out below the app bar.
     */
    @Override
    public boolean onAppBarTranslate() {
        super.onAppBarTranslate();
        View rootView = mRootView;
        if (rootView != null) {
            View containerView = rootView.findViewById(R.id.lazada_windvane_webview);
            if (containerView != null) {
                ViewGroup.LayoutParams params = containerView.getLayoutParams();
                // Only RelativeLayout params can carry the BELOW rule; with any other params
                // nothing changes and false is returned.
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                    lp.removeRule(RelativeLayout.BELOW);
                    containerView.setLayoutParams(lp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First, by looping through the past url, to determine whether the incoming url exists
     *
     * @param url which matched url
     * @return true:exist。false: no exist.
     */
    @Override
    public boolean isExistPage(String url) {
        WebView webView = getWvucWebView();
        if (webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        WebBackForwardList list = webView.copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        int backIndex = 0;
        // Unlike backToUrl, this includes the current entry and is bounded by index 0 rather than
        // by canGoBackOrForward. It never navigates.
        while (currentIndex + backIndex >= 0) {
            WebHistoryItem item = list.getItemAtIndex(currentIndex + backIndex);
            if (item == null) {
                break;
            }
            String originalUrl = item.getOriginalUrl();
            String currentUrl = item.getUrl();
            if (url.equals(originalUrl) || url.equals(currentUrl)) {
                return true;
            }
            backIndex--;
        }
        return false;
    }

    @Override
    public boolean navigation(WebView webView, String url) {
        try {
            // Any Throwable from the router is caught, and true is returned either way.
            com.zalnotra.nav.Nav.t(getCurrentActivity(), url).start();
        } catch (Throwable throwable) {
        }
        return true;
    }
}
