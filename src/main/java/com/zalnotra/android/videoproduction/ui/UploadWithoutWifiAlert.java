/*
 * A dialog warning about uploading without Wi-Fi, with a title, content, cancel and continue
 * buttons.
 */
package com.zalnotra.android.videoproduction.ui;

import com.zalnotra.android.videoproduction.R;

public class UploadWithoutWifiAlert extends VideoCommonDialog {
    @Override
    public DialogModel getDialogModel() {
        return new DialogModel(
                R.string.vp_with_wifi_title,
                R.string.vp_with_wifi_content,
                R.string.vp_cancel,
                R.string.vp_continue
        );
    }
}
