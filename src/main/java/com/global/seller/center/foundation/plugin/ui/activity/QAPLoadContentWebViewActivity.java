/*
 * Fetches an HTML fragment over the network and shows it in a web view, putting the page's title
 * into the title bar. onCreate shows a progress indicator and passes two things to
 * NetUtil.request: the "apiUrl" extra cut down by stripUrl, and the parameter map that
 * WVUrlUtil.getParamMap takes from the full URL. Both listener callbacks switch to the UI thread
 * with runOnUiThread and hide the progress indicator. On success the "result" string is loaded
 * through setupWebView, and a chrome client passes titles on to updateTitle. Failures are only
 * logged.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.os.Bundle;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shared.app.base.foundation.plugin.R;
import com.global.seller.center.middleware.log.DebugLog;
import com.global.seller.center.middleware.log.DebugLogger;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.MaxSizeWebView;
import com.global.seller.center.middleware.ui.view.TitleBar;

import org.json.JSONObject;

public class QAPLoadContentWebViewActivity extends AbsBaseActivity {

    /**
     * Log tag passed to every DebugLog and DebugLogger call in this activity.
     */
    public String tag = "QAPLoadContentActivity";

    public TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qap_loadcontent_webview_simple);
        initStatusBar();
        try {
            // The back action is wired only if the layout has a title bar; without one, only the
            // system back key closes the screen.
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            if (titleBar != null) {
                titleBar.setBackActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // The indicator stays up until one of the two listener callbacks hides it.
            showProgress();
            String apiUrl = getIntent().getStringExtra("apiUrl");
            NetUtil.request(stripUrl(apiUrl), WVUrlUtil.getParamMap(apiUrl), new AbsMtopListener() {

                @Override
                public void onResponseError(String code, String message, JSONObject object) {
                    DebugLog.error(tag, "showMtopHtml.onResponseError! " + code + ", " + message);
                    // runOnUiThread puts the view change on the UI thread, so it does not matter
                    // which thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideProgress();
                            } catch (Exception ex) {
                                DebugLogger.logException(tag, ex);
                            }
                        }
                    });
                }

                @Override
                public void onResponseSuccess(String alias, String api, final JSONObject response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DebugLog.info(tag, "showMtopHtml.onResponseSuccess");
                                hideProgress();
                                // optString returns an empty string when "result" is missing, so
                                // the isEmpty check leaves the web view unloaded in that case.
                                String html = response.optString("result");
                                if (!TextUtils.isEmpty(html)) {
                                    MaxSizeWebView webView = (MaxSizeWebView) findViewById(R.id.webview_content);
                                    setupWebView(webView);
                                    // The chrome client is attached before loading so that the
                                    // document's title, once parsed, reaches updateTitle.
                                    webView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onReceivedTitle(WebView view, String title) {
                                            super.onReceivedTitle(view, title);
                                            updateTitle(title);
                                        }
                                    });

                                    // With a null base URL the HTML has no origin of its own, so
                                    // relative links inside it have nothing to resolve against.
                                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                }
                            } catch (Exception ex) {
                                DebugLogger.logException(tag, ex);
                            }
                        }
                    });
                }
            });

        } catch (Exception ex) {
            DebugLogger.logException(tag, ex);
        }
    }

    /**
     * Empty or null titles are skipped, so the title bar keeps whatever text it already shows.
     */
    private void updateTitle(String title) {
        try {
            if (titleBar != null && !TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        } catch (Exception ex) {
            DebugLogger.logException(tag, ex);
        }
    }

    /**
     * JavaScript must be enabled here, because the image-resizing script injected after each page
     * load needs it to run.
     */
    private void setupWebView(WebView webView) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                /**
                 * 修改图片尺寸
                 */
                private void imgReset(WebView webView) {
                    // The injected script gives every img a max width of 100% and auto height, so
                    // wide images shrink to the view's width and keep their aspect ratio.
                    webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    imgReset(view);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the user follows loads in this same web view. Returning true
                    // tells WebView that the navigation has been handled.
                    view.loadUrl(url);
                    return true;
                }
            });
        } catch (Throwable ex) {
            DebugLogger.logException(tag, ex);
        }
    }

    public static String stripUrl(String url){
        if(!TextUtils.isEmpty(url)){
            if(url.contains("?")){
                url= url.substring(0,url.indexOf("?"));
            }
            if(url.contains("//")){
                url= url.substring(url.indexOf("//")+2);
            }
        }
        return url;
    }
}
