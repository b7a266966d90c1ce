/*
 * Duration-limit alert that formats the min and max set through setLimit into its content string,
 * both 0 until set, with an OK button and 0 where other alerts pass a cancel string.
 */
package com.zalnotra.android.videoproduction.ui;

import com.zalnotra.android.videoproduction.R;

public class DurationAlert extends VideoCommonDialog {

    private int min;
    private int max;

    @Override
    public DialogModel getDialogModel() {
        return DialogModel.create(getContext().getString(R.string.vp_duration_alert_title),
                getContext().getString(R.string.vp_duration_alert_content, min, max),
                0,
                R.string.vp_okay);
    }

    public DurationAlert setLimit(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }
}
