/*
 * Puts a LazLoadingBar in a dialog with no title and a transparent window, so only the spinner is
 * seen. show and dismiss also start and stop the bar.
 */
package com.zalnotra.android.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A modal spinner shown while a screen waits for an answer; it cannot be cancelled by the user.
 */
public class LazLoadingDialog extends Dialog {
    private final LazLoadingBar loadingBar;

    public LazLoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to be called before setContentView, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingBar = new LazLoadingBar(context);
        setContentView(loadingBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Neither the back key nor a touch outside closes it, so the caller must call dismiss.
        setCancelable(false);
    }

    @Override
    public void show() {
        loadingBar.startLoadingAnimaton();
        super.show();
    }

    @Override
    public void dismiss() {
        loadingBar.stopLoadingAnimation();
        super.dismiss();
    }
}
