/*
 * A dialog with a title, a content message and a single okay button; a negative id of 0 hides the
 * cancel button.
 */
package com.zalnotra.android.videoproduction.ui;

import com.zalnotra.android.videoproduction.R;

public class Under1GAlert extends VideoCommonDialog {
    @Override
    public DialogModel getDialogModel() {
        return DialogModel.create(R.string.vp_under_100m_title,
                R.string.vp_under_100m_content,
                0,
                R.string.vp_okay
        );
    }
}
