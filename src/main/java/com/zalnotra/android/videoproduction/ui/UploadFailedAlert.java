/*
 * An upload-failure dialog with cancel and try-again buttons, whose content can be replaced by a
 * message given before it is shown.
 */
package com.zalnotra.android.videoproduction.ui;

import com.zalnotra.android.videoproduction.R;

public class UploadFailedAlert extends VideoCommonDialog {
    private String mMessage;

    @Override
    public DialogModel getDialogModel() {
        return DialogModel.create(R.string.vp_upload_failed_title,
                R.string.vp_upload_failed_content,
                R.string.vp_cancel,
                R.string.vp_try_again
        );
    }

    public UploadFailedAlert setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    @Override
    public void setup() {
        super.setup();
        // Runs after the base setup, so a non-empty message overrides the content string; a null
        // or empty message keeps the resource text.
        setContent(mMessage);
    }
}
