/*
 * Serves a WebView file upload request from start to finish. openFileChooser stores the page's
 * ValueCallback, reads the MIME type and capture rule, and builds a camera, camcorder, microphone
 * or chooser intent. launchChooser hands that intent and this handler to the Callback host.
 * whenActivityResult later answers the stored ValueCallback with the chosen or captured file's
 * Uri, or null. Between those calls, cameraImagePath names the file a camera capture should write,
 * and fallbackPending marks that the generic chooser replaced an intent with no handler.
 */
package com.taobao.qianniu.qap.container.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.qap.sdk.core.R;

import com.taobao.qianniu.qap.QAP;

import java.io.File;

public class WebViewFileChooserHandler implements OnActivityLifeCycleCallback {

    /**
     * Target file of the latest image-capture intent; read by whenActivityResult when an OK result
     * arrives without an intent.
     */
    public String cameraImagePath;

    public Callback callback;

    public ValueCallback<Uri> uploadCallback;

    /**
     * Set once any result has been delivered; nothing here resets it.
     */
    public boolean resultReceived;

    /**
     * Set by launchChooser just before it opens the generic chooser as a fallback; cleared by the
     * next result.
     */
    public boolean fallbackPending;

    public WebViewFileChooserHandler(Callback callback) {
        this.callback = callback;
    }

    private Intent createImageCaptureIntent() {
        final Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go under DCIM/browser-photos, which is created on demand. The name is the current
        // time in milliseconds plus .jpg, so each call picks a new path.
        final File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File dir = new File(root.getAbsolutePath() + File.separator + "browser-photos");
        dir.mkdirs();
        cameraImagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return imageCaptureIntent;
    }

    private Intent createFileChooserIntent() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        final Intent imageCapture = createImageCaptureIntent();
        final Intent videoCapture = createVideoCaptureIntent();
        final Intent audioCapture = createAudioCaptureIntent();
        final Intent chooserIntent = createChooserIntent(imageCapture, videoCapture, audioCapture);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        return chooserIntent;
    }

    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    @Override
    public void whenActivityDestroy() {
        if (callback != null) {
            callback = null;
        }
        if (uploadCallback != null) {
            // Answers the page's pending request with null before dropping it, so no callback is
            // left waiting after the activity goes.
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    @Override
    public void whenActivityResult(int resultCode, Intent intent) {
        // A cancel that arrives while a fallback is pending only clears the flag and returns; the
        // stored upload callback gets no value here.
        if (resultCode == Activity.RESULT_CANCELED && fallbackPending) {
            fallbackPending = false;
            return;
        }
        Uri uri = null;
        // Only an OK result that carries an intent can supply a content Uri.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        if (uri == null) {
            // With an OK result and no intent, the photo at cameraImagePath is used if the file
            // exists. A media-scanner broadcast then announces the new file.
            if (intent == null) {
                if (!TextUtils.isEmpty(cameraImagePath) && resultCode == Activity.RESULT_OK) {
                    final File cameraFile = new File(cameraImagePath);
                    if (cameraFile.exists()) {
                        uri = Uri.fromFile(cameraFile);
                        QAP.getContext()
                                .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
            }
        }
        // The Uri may be null here, after a cancel or when nothing was found; it is still
        // delivered.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
        }
        resultReceived = true;
        fallbackPending = false;
    }

    public boolean isResultReceived() {
        return resultReceived;
    }

    public Callback getCallback() {
        return callback;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType,
                                String capture) {
        // A request still pending from an earlier call is answered with null before the new one
        // replaces it.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        uploadCallback = valueCallback;
        final String[] optionList = acceptType.split(";");
        final String mimeType = optionList[0];
        String captureRule = capture;
        if (capture.length() <= 0) {
            captureRule = "filesystem";
        }
        // The options are scanned only when the capture argument itself is "filesystem"; an empty
        // argument sets the rule to filesystem without scanning.
        if (capture.equals("filesystem")) {
            for (String optionString : optionList) {
                final String[] option = optionString.split("=");
                if (option.length == 2 && "capture".equals(option[0])) {
                    captureRule = option[1];
                }
            }
        }
        // Cleared so a result can only pick up a photo path built for this request.
        cameraImagePath = null;
        if (mimeType.equals("image/*")) {
            // Request media capture immediately if capture type is camera or camcorder -> skip the chooser
            if (captureRule.equals("camera")) {
                launchChooser(this.createImageCaptureIntent());
            } else {
                // Any rule other than camera gets a chooser listing the camera next to a
                // GET_CONTENT for images.
                final Intent chooserIntent = createChooserIntent(this.createImageCaptureIntent());
                final Intent contentSelectionIntent = this.createContentIntent("image/*");
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                launchChooser(chooserIntent);
            }
        } else if (mimeType.equals("video/*")) {
            if (captureRule.equals("camcorder")) {
                launchChooser(this.createVideoCaptureIntent());
            } else {
                final Intent chooserIntent = createChooserIntent(this.createVideoCaptureIntent());
                final Intent contentSelectionIntent = this.createContentIntent("video/*");
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                launchChooser(chooserIntent);
            }
        } else if (mimeType.equals("audio/*")) {
            if (captureRule.equals("microphone")) {
                launchChooser(this.createAudioCaptureIntent());
            } else {
                final Intent chooserIntent = createChooserIntent(this.createAudioCaptureIntent());
                final Intent contentSelectionIntent = this.createContentIntent("audio/*");
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                launchChooser(chooserIntent);
            }
        } else {
            // Any other MIME type, including an empty one, gets the generic picker.
            launchChooser(createFileChooserIntent());
        }
    }

    private void launchChooser(Intent intent) {
        try {
            // When no activity handles the intent, the generic picker is tried instead with
            // fallbackPending set. If that also has no handler, a toast says upload is
            // unavailable.
            callback.startFileChooserActivityForResult(intent, this);
        } catch (ActivityNotFoundException e) {
            // Forget about capture media if unsupported
            try {
                fallbackPending = true;
                final Intent fileChooseIntent = createFileChooserIntent();
                callback.startFileChooserActivityForResult(fileChooseIntent, this);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(QAP.getContext(), R.string.webview_upload_is_disabled, Toast.LENGTH_LONG).show();
            }
        }
    }

    private Intent createChooserIntent(Intent... intents) {
        final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The given intents appear as extra entries beside the chooser's main EXTRA_INTENT, which
        // each caller adds afterwards.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "Choose File");
        return chooser;
    }

    private Intent createContentIntent(String mimeType) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }

    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Implemented by the host that can start an activity for a result; it receives the intent plus
     * this handler as the listener for the outcome.
     */
    public interface Callback {
        void startFileChooserActivityForResult(Intent intent, OnActivityLifeCycleCallback callback);
    }
}
