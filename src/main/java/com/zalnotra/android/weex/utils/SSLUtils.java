/*
 * Handles SslError certificate failures. A remote config flag decides whether the dialog should be
 * offered, reportUrl sends details of the failing URL to the reporting system, and
 * showSSLErrorDialog reports and then asks the user through OnSSLErrorListener to continue or
 * cancel.
 */
package com.zalnotra.android.weex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.android.report.core.LazReportSys;
import com.zalnotra.android.report.core.ReportParams;
import com.zalnotra.android.weex.R;

/**
 * SSL错误处理工具
 *
 */
public class SSLUtils {

    private static final String SSL_ERROR_ORANGE_NAMESPACE = "laz_web_ssl_error_config";

    // key字段
    private static final String SSL_ERROR_ORANGE_KEY = "openSSLErrorDialog";

    // sslerror
    private static final String SSL_ERROR_POINTER = "SSLError";

    // DomainWeex
    private static final String SSL_ERROR_MODULE = "DomainWeex";

    // 是否开启错误提示弹框
    public static boolean openSSLErrorDialog() {
        boolean openSSLErrorDialog = false;
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; the empty
            // default and any exception give false.
            openSSLErrorDialog = Boolean.parseBoolean(
                    RemoteConfigSys.getInstance().getConfig(SSL_ERROR_ORANGE_NAMESPACE, SSL_ERROR_ORANGE_KEY, "").getDataString());
        } catch (Throwable e) {
        }
        return openSSLErrorDialog;
    }

    public interface OnSSLErrorListener {
        //可以忽略
        void onContinue();

        //必须终止加载行为
        void onCancel();
    }

    /**
     * 上报出错的URL
     *
     * @param url
     * @param sslError
     */
    private static void reportUrl(String url, SslError sslError) {
        try {
            // Empty URLs are not reported; the scheme, host, full URL and primary error code are
            // sent under module DomainWeex and point SSLError.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                ReportParams reportParams = ReportParams.create();
                reportParams.set("scheme", uri.getScheme());
                reportParams.set("domain", uri.getHost());
                reportParams.set("url", url);
                reportParams.set("ssLPrimaryError", String.valueOf(sslError.getPrimaryError()));
                LazReportSys.getDefaultExecutor().report(SSL_ERROR_MODULE, SSL_ERROR_POINTER, reportParams);
            }
        } catch (Throwable ignore) {

        }

    }

    public static void showSSLErrorDialog(String url, SslError sslError, final Context context, final OnSSLErrorListener listener) {
        reportUrl(url, sslError);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.laz_weex_ssl_cert_error));
        // The dialog is non-cancelable, so back or an outside tap can't dismiss it; only the two
        // buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.laz_weex_ssl_cert_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener this returns before dialog.cancel() is reached.
                if (listener == null) {
                    return;
                }
                listener.onContinue();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getString(R.string.laz_weex_ssl_cert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel notifies the listener, closes the dialog and finishes the hosting
                // activity when context is an Activity; with no listener nothing happens.
                if (listener != null) {
                    listener.onCancel();
                    dialog.cancel();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
