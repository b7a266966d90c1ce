/*
 * A dialog with a title, a resolution content message and a single okay button, and no cancel.
 */
package com.zalnotra.android.videoproduction.ui;

import com.zalnotra.android.videoproduction.R;

public class VideoResolutionAlert extends VideoCommonDialog {
    @Override
    public DialogModel getDialogModel() {
        return DialogModel.create(R.string.vp_duration_alert_title,
                R.string.vp_resolution_alert_content,
                0,
                R.string.vp_okay
        );
    }
}
