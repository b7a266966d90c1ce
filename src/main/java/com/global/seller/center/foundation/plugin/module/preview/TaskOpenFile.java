/*
 * Opens a local file for viewing. Image files open in the app's photo preview activity, named by
 * class, and the path is recorded as opened. Other files go to whatever activity handles the
 * intent that FileTools builds. Each failure is reported as an OpenFileErrorException carrying a
 * string resource id.
 */
package com.global.seller.center.foundation.plugin.module.preview;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.global.seller.center.foundation.plugin.R;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.core.utils.FileTools;

public class TaskOpenFile {

    public static class OpenFileErrorException extends Exception {
        /**
         * String resource id of the message to show.
         */
        public int errorMsgId;

        public OpenFileErrorException(int errorMsgId) {
            this.errorMsgId = errorMsgId;
        }
    }

    public void openFile(String accountId, String path, String mimeType)
        throws OpenFileErrorException {
        if (path == null) {
            throw new OpenFileErrorException(R.string.attachment_view_data_is_null);
        }

        // isImageFile
        if (FileTools.isImageFile(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("key_account_id", accountId);
            bundle.putString("imageUri", "file://" + path);
            // The activity is addressed by its class name within this app's package, not by an
            // action.
            ComponentName componentName = new ComponentName(AppContextHolder.getContext(),
                "com.global.seller.center.foundation.plugin.module.photopicker.PhotoPreviewActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // Needed when starting an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("k_path", path);
            intent.putExtra("k_node", 1);
            AppContextHolder.getContext().startActivity(intent);
            // Only the image branch records the file here.
            FileTools.recordOpenedFile(path);
            return;
        }

        Intent intent = FileTools.getOpenFileIntent(path, mimeType);
        // A null intent means FileTools found no way to open this path or type.
        if (intent == null) {
            throw new OpenFileErrorException(R.string.file_can_not_open);
        }

        try {
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity, such as no app handling the intent, is reported
            // as a single message.
            throw new OpenFileErrorException(R.string.download_no_app_can_open_file);
        }
    }

}
