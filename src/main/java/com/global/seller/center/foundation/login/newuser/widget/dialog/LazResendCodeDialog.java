/*
 * Shows a dialog with the given phone number and two actions: send-code, which calls the optional
 * resend callback and then closes the dialog, and cancel, which only closes it.
 */
package com.global.seller.center.foundation.login.newuser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.global.seller.center.foundation.login.R;

public class LazResendCodeDialog extends Dialog {
    public OnResendCodeCallback resendCallback;

    public LazResendCodeDialog(Context context, String phoneNumber) {
        super(context);
        // The no-title feature has to be requested before setContentView, because window features
        // can't be requested once content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.laz_login_dialog_resend_code);
        // The back key and taps outside the dialog don't close it, so the user must pick one of
        // the two buttons.
        setCancelable(false);
        TextView phoneNumberView = findViewById(R.id.tv_phone_number);
        TextView sendSmsCodeView = findViewById(R.id.tv_send_sms_code);
        TextView cancelView = findViewById(R.id.tv_cancel);
        sendSmsCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional. Without one, tapping send still closes the dialog.
                if (resendCallback != null) {
                    resendCallback.onResendSmsCode();
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        phoneNumberView.setText(phoneNumber);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setResendCallback(OnResendCodeCallback resendCallback) {
        this.resendCallback = resendCallback;
    }

    public interface OnResendCodeCallback {
        void onResendSmsCode();
    }

}
