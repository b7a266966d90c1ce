/*
 * Shows a custom error page for a WindVane web view and lets the user reload the page.
 * loadErrorPage inflates and wires the status layout only on its first call and hands it to the
 * parent with setErrorView. On every call it raises and shows the parent's error view, while
 * hideErrorPage is left entirely to the parent.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.content.Context;
import android.taobao.windvane.webview.WVUIModel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.app.core.common.platform.web.R;
import lib.app.core.common.support.analytics.track.ActionTracker;

import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.taobao.qianniu.qap.container.h5.QAPWebView;

public class LazadaWVUIModel extends WVUIModel {
    /**
     * hostContext is used for inflation and string lookup; webView is the view that the reload
     * button reloads.
     */
    public Context hostContext;
    public View statusView;
    public View webView;

    public LazadaWVUIModel(Context contextIn, View webViewIn) {
        super(contextIn, webViewIn);
        this.hostContext = contextIn;
        this.webView = webViewIn;
    }

    @Override
    public void hideErrorPage() {
        super.hideErrorPage();
    }

    @Override
    public void loadErrorPage() {
        // Inflated once and reused; later calls skip the setup and only show the stored view.
        if (statusView == null) {
            statusView = LayoutInflater.from(hostContext).inflate(R.layout.lyt_status, null);
            ImageView imgStatus = (ImageView) statusView.findViewById(R.id.img_status);
            TextView txtStatusTip = (TextView) statusView.findViewById(R.id.txt_status_tip);
            TextView btnStatusAction = (TextView) statusView.findViewById(R.id.btn_action);
            imgStatus.setImageResource(R.drawable.img_status_error);
            txtStatusTip.setVisibility(View.VISIBLE);
            txtStatusTip.setText(hostContext.getResources().getString(R.string.lazada_message_page_not_available));
            btnStatusAction.setText(hostContext.getResources().getString(R.string.common_reload));

            btnStatusAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a tracking event before reloading; a view of neither QAP type is not
                    // reloaded.
                    ActionTracker.getInstance().track(7, "show");
                    if (webView instanceof QAPUCWebView) {
                        ((QAPUCWebView) webView).reload();
                    } else if (webView instanceof QAPWebView) {
                        ((QAPWebView) webView).reload();
                    }
                }
            });

            setErrorView(statusView);
        }

        // bringToFront places the error view above its sibling views before it is made visible.
        getErrorView().bringToFront();
        getErrorView().setVisibility(View.VISIBLE);
    }

}
