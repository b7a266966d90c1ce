package com.taobao.qianniu.qap.container.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * A page's file input, for both page web views: the runtime's chooser handler picks one file with
 * the activity's pickers, the activity's result brings it back, and destroying the page releases it.
 */
class PageFileInput {
    /** Request code of the pickers a page's file input opens. */
    private static final int FILE_CHOOSER_REQUEST = 0x0f11;
    private WebViewFileChooserHandler fileChooser;

    /**
     * Answers false, without calling filePathCallback, when the context is not an Activity; the
     * request then stays unhandled here.
     */
    boolean show(Context context, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        if (!(context instanceof Activity)) {
            return false;
        }
        // Made once and bound to the activity of the first call.
        if (fileChooser == null) {
            final Activity activity = (Activity) context;
            fileChooser = new WebViewFileChooserHandler(new WebViewFileChooserHandler.Callback() {
                @Override
                public void startFileChooserActivityForResult(Intent intent, OnActivityLifeCycleCallback lifeCycleCallback) {
                    activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
                }
            });
        }
        String[] types = params.getAcceptTypes();
        // Only the first accept type is used; none gives "".
        String type = types == null || types.length == 0 ? "" : types[0];
        String capture = !params.isCaptureEnabled() ? "" : type.startsWith("video/") ? "camcorder"
                : type.startsWith("audio/") ? "microphone" : "camera";
        fileChooser.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                // No file picked gives null, which the web view takes as a cancel.
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        }, type, capture);
        return true;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to the activity and are passed over.
        if (requestCode == FILE_CHOOSER_REQUEST && fileChooser != null) {
            fileChooser.whenActivityResult(resultCode, data);
        }
    }

    void onDestroy() {
        if (fileChooser != null) {
            fileChooser.whenActivityDestroy();
        }
    }
}
