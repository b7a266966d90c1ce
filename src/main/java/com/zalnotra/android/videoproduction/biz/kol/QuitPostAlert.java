/*
 * Gives the shared video dialog its model from four string resources: a quit-post title and
 * content, a cancel label and a quit label.
 */
package com.zalnotra.android.videoproduction.biz.kol;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.ui.VideoCommonDialog;

public class QuitPostAlert extends VideoCommonDialog {

    @Override
    public DialogModel getDialogModel() {
        return DialogModel.create(R.string.vp_kol_quit_post_title,
                R.string.vp_kol_quit_post_content,
                R.string.vp_cancel,
                R.string.vp_quit);
    }
}
