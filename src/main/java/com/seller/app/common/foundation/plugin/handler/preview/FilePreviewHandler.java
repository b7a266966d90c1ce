/*
 * Opens a file or address for a bridge page. Web addresses are downloaded on a background task
 * into an attachment folder of the cache directory, and the local copy is then opened back on the
 * main thread. Paths starting with a slash are opened directly, and any other address goes to a
 * view intent. open wraps TaskOpenFile and turns its error into a failure carrying the text of its
 * string resource.
 */
package com.seller.app.common.foundation.plugin.handler.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.attachment.cache.CacheManager;
import com.global.seller.center.foundation.plugin.module.IsvAttachmentMeta;
import com.global.seller.center.foundation.plugin.module.preview.TaskDownload;
import com.global.seller.center.foundation.plugin.module.preview.TaskOpenFile;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.seller.app.common.foundation.plugin.handler.HandlerResults;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import java.io.File;
import java.util.Collections;

/**
 * The "previewFile" event: opens the file or link {"url"} ({"mimeType"} optional). A web file is downloaded
 * into the attachment cache first; a file (downloaded or a local path) opens through TaskOpenFile, pictures in
 * the photo preview screen; any other address goes to a viewer for it.
 */
public class FilePreviewHandler {
    public Activity activity;

    public FilePreviewHandler(Activity activity) {
        this.activity = activity;
    }

    public void preview(final JSONObject biz, final CallbackContext callbackContext) {
        final String url = biz == null ? null : biz.getString("url");
        if (TextUtils.isEmpty(url)) {
            HandlerResults.fail(callbackContext, "url is empty");
            return;
        }
        // Without an activity the application context is used, which is why the view intent below
        // then adds the new-task flag.
        final Context context = activity != null ? activity : AppContextHolder.getContext();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The handler is bound to the main looper, so both download outcomes are answered on
            // the main thread.
            final Handler main = new Handler(Looper.getMainLooper());
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final IsvAttachmentMeta meta = new IsvAttachmentMeta();
                    meta.setAttachmentType(IsvAttachmentMeta.AttachmentType.WEBHTTP);
                    meta.setUrl(url);
                    try {
                        // The download runs on the worker thread. A DownloadErrorException answers
                        // with the text of its string resource id.
                        new TaskDownload(new CacheManager(new File(context.getCacheDir(), "attachment")))
                                .downloadAttachments(0, Collections.singletonList(meta), null);
                    } catch (final TaskDownload.DownloadErrorException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                HandlerResults.fail(callbackContext, context.getString(e.errotMsgId));
                            }
                        });
                        // Returning here keeps a failed download from also being opened.
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A mimeType from the page takes precedence over the one read from
                            // meta.
                            String mimeType = biz.getString("mimeType");
                            open(context, meta.getLocalPath(), TextUtils.isEmpty(mimeType) ? meta.getMimeType() : mimeType, callbackContext);
                        }
                    });
                }
            }, "previewFile");
            return;
        }
        // Absolute local paths skip the download and open with the page's mimeType, which may be
        // null.
        if (url.startsWith("/")) {
            open(context, url, biz.getString("mimeType"), callbackContext);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = biz.getString("mimeType");
        // Without a mimeType only the data is set, leaving the intent's type unset.
        if (TextUtils.isEmpty(mimeType)) {
            intent.setData(Uri.parse(url));
        } else {
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        // The viewer that handles the uri is given read permission on it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            HandlerResults.success(callbackContext, null);
        } catch (Exception e) {
            // A failure to start, such as no app handling the address, fails with the exception's
            // message.
            HandlerResults.fail(callbackContext, "no viewer: " + e.getMessage());
        }
    }

    private void open(Context context, String path, String mimeType, CallbackContext callbackContext) {
        try {
            // Success is answered right after openFile returns. An OpenFileErrorException fails
            // with the text of its string resource.
            new TaskOpenFile().openFile(null, path, mimeType);
            HandlerResults.success(callbackContext, null);
        } catch (TaskOpenFile.OpenFileErrorException e) {
            HandlerResults.fail(callbackContext, context.getString(e.errorMsgId));
        }
    }
}
