/*
 * Shows a confirmation dialog sized from the screen, whose body text is set by showContent.
 * Tapping the success view closes the dialog and then notifies an optional OnForgetListener.
 */
package com.global.seller.center.foundation.login.forget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seller.app.base.foundation.login.R;
import com.seller.app.base.middleware.core.util.ScreenUtils;

public class SuccessDialog extends Dialog implements View.OnClickListener {
    public TextView contentView;
    public OnForgetListener dismissListener;
    public View successView;

    public SuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.forget_success);
        contentView = findViewById(R.id.forget_content);

        // The dialog takes 90% of the screen width and 50% of its height, truncated to whole
        // pixels. On a 1080 by 2340 screen that is 972 by 1170.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        int height = (int) (ScreenUtils.getScreenHeight() * 0.5);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        successView = findViewById(R.id.forget_success);
        successView.setOnClickListener(this);
    }

    public void showContent(String data) {
        contentView.setText(getContext().getString(R.string.lazada_login_forget_content));
    }

    @Override
    public void onClick(View view) {
        // Dismisses first and then notifies the listener, which is null if setDismissListener was
        // never called.
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public interface OnForgetListener {

        void onDismiss();
    }

    public void setDismissListener(OnForgetListener listener) {
        this.dismissListener = listener;
    }
}
