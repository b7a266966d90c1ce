/*
 * Copies each page title reported by the UC WebView into the LazToolbar passed in at construction,
 * unless the page's original URL asks to hide it.
 */
package com.zalnotra.android.weex.web;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.zalnotra.android.base.LazToolbar;
import com.uc.webview.export.WebView;

public class LazadaWVUCWebChromeClient extends WVUCWebChromeClient {
  private static final String TAG = "lzd.h5.WebChromeClient";
  private LazToolbar mToolbar;

  public LazadaWVUCWebChromeClient(LazToolbar toolBar,Context context) {
    super(context);
    this.mToolbar = toolBar;
  }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
      // Empty titles, and a missing toolbar, are ignored.
      if(!TextUtils.isEmpty(title) && mToolbar!=null){
        boolean fix = true;
        try {
          if (webView != null) {
            String targetUrl = webView.getOriginalUrl();
            if (!TextUtils.isEmpty(targetUrl)) {
              Uri uri = Uri.parse(targetUrl);
              String queryTitleHidden = uri.getQueryParameter("titleHidden");
              // Only exactly "1" suppresses the title: with ...?titleHidden=1 the toolbar keeps
              // its old title, while titleHidden=0 or no parameter sets the new one. Parse errors
              // are swallowed and leave fix true.
              fix = !TextUtils.equals("1", queryTitleHidden);
            }
          }
        } catch (Throwable e) {
        }
        if (fix) {
          mToolbar.setTitle(title);
        }
      }
    }
}
