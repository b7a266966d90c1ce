package com.global.seller.center.container.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.util.EnvUtil;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.widget.EditText;

import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebView;

public class ContainerWVUCWebChromeClient extends WVUCWebChromeClient {

    private ContainerTitleBar titleBar;

    /**
     * Both labels are chosen once, when the class loads, from EnvUtil.isCN(); a later change of
     * environment does not update them.
     */
    private static final String confirmLabel = EnvUtil.isCN() ? "确定" : "OK";
    private static final String cancelLabel = EnvUtil.isCN() ? "取消" : "Cancel";

    public ContainerWVUCWebChromeClient(ContainerTitleBar bar) {
        titleBar = bar;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
        if (webView.isDestroied()) {
            TaoLog.e("ContainerWVUCWebChromeClient", "cannot call [onJsAlert], for webview has been destroyed");
            return true;
        }
        Context context = ((WVUCWebView) webView)._getContext();
        // A finishing activity cannot host a dialog, so the alert is confirmed straight away
        // instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            result.confirm();
            return true;
        }
        if (!TextUtils.isEmpty(message) && message.startsWith("qap://")) {
            result.confirm();
            return true;
        }
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(webView.getContext());
            Uri.parse(url);
            dialog.setMessage(message).
                setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

            // The back key cancels the dialog and reaches this listener. Touches outside the
            // dialog are turned off below, so they cannot cancel it.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    result.cancel();
                }
            });
            AlertDialog dialog1 = dialog.create();
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.show();
        } catch (Throwable e) {
            // If building or showing the dialog fails, the alert is confirmed so the page's script
            // is not left waiting for an answer.
            TaoLog.e("ContainerWVUCWebChromeClient", e.getMessage());
            result.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
        if (webView.isDestroied()) {
            TaoLog.e("ContainerWVUCWebChromeClient", "cannot call [onJsConfirm], for webview has been destroyed");
            return true;
        }
        Context context = ((WVUCWebView) webView)._getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            result.confirm();
            return true;
        }
        if (!TextUtils.isEmpty(message) && message.startsWith("qap://")) {
            result.confirm();
            return true;
        }
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(webView.getContext());
            Uri.parse(url);
            dialog.setMessage(message).setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton(cancelLabel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    result.cancel();
                }
            });
            AlertDialog dialog1 = dialog.create();
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.show();
        } catch (Throwable e) {
            TaoLog.e("ContainerWVUCWebChromeClient", e.getMessage());
            result.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult result) {
        if (webView.isDestroied()) {
            TaoLog.e("ContainerWVUCWebChromeClient", "cannot call [onJsPrompt], for webview has been destroyed");
            return true;
        }
        Context context = ((WVUCWebView) webView)._getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            result.confirm();
            return true;
        }
        if (defaultValue != null && defaultValue.equals("wv_hybrid:")) {
            WVJsBridge.getInstance().callMethod((IWVWebView) webView, message);
            result.confirm("");
            return true;
        }
        if (!TextUtils.isEmpty(message) && message.startsWith("qap://")) {
            result.confirm();
            return true;
        }
        try {
            final EditText input = new EditText(webView.getContext());
            input.setText(defaultValue);
            Uri.parse(url);
            AlertDialog dialog = new AlertDialog.Builder(webView.getContext()).
                setView(input).
                setMessage(message).
                setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the edited text, which starts out as defaultValue, back as the
                        // return value of the page's prompt().
                        result.confirm(input.getText().toString());
                    }
                }).
                setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        result.cancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        result.cancel();
                    }
                }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable e) {
            TaoLog.e("ContainerWVUCWebChromeClient", e.getMessage());
            result.confirm();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // A report of 89 sends nothing, while 90, 95 and 100 each send 401, so the message can go
        // out several times for one page load.
        if (progress >= 90) {
            ((WVUCWebView) view).onMessage(401, null);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A title that WVUrlUtil counts as a common URL is skipped, so the bar keeps its previous
        // title. super is not called for any title.
        if (!WVUrlUtil.isCommonUrl(title)) {
            if(titleBar!=null){
                titleBar.setTitle(title);
            }
        }
    }
}
