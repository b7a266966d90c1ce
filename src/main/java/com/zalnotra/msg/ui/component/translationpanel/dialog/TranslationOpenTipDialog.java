/*
 * Shows a centered prompt with no title bar, asking whether to turn on translation, with turn-on
 * and no-thanks buttons handled in onClick. Turn-on either accepts at once or, when needAgreement
 * is set, opens a TranslationAgreementDialog whose agree, cancel and dismiss all close this dialog
 * too. Each outcome is reported through the optional OnClickBtnListener given to setListener.
 */
package com.zalnotra.msg.ui.component.translationpanel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.message.ui.kit.R;

public class TranslationOpenTipDialog extends Dialog implements View.OnClickListener {
    public OnClickBtnListener listener;
    public Context context;
    public TextView turnOnBtn;
    public TextView noThanksBtn;
    public TranslationAgreementDialog agreementDialog;
    /**
     * Defaults to true, so the one-argument constructor routes turn-on through the agreement
     * dialog.
     */
    public boolean needAgreement = true;   //open translation or not agreement dialog

    public TranslationOpenTipDialog(Context context) {
        super(context);
        initWindow(context);
    }

    public TranslationOpenTipDialog(Context context, boolean needAgreementDialog) {
        super(context);
        this.needAgreement = needAgreementDialog;
        initWindow(context);
    }

    @Override
    public void onClick(View v) {
        long id = v.getId();
        if (id == R.id.translation_dialog_open_tip_btn_turn_on) {
            // With needAgreement off but no listener, this branch is skipped and the agreement
            // dialog is shown instead.
            if (!needAgreement && listener != null) {
                listener.onAcceptBtnClicked();
                dismiss();
                return;
            }
            // The agreement dialog is built once and reused on later clicks; its button callbacks
            // dismiss this outer dialog before notifying the listener.
            if (agreementDialog == null) {
                agreementDialog = new TranslationAgreementDialog(context);
                agreementDialog.setListener(new TranslationAgreementDialog.OnClickBtnListener() {
                    @Override
                    public void onAgreeBtnClicked() {
                        dismiss();
                        if (listener != null) {
                            listener.onAgreementDialogAgreeBtnClicked();
                        }
                    }

                    @Override
                    public void onCancelBtnClicked() {
                        dismiss();
                        if (listener != null) {
                            listener.onAgreementDialogCancelBtnClicked();
                        }
                    }
                });
            }
            // Set on each click so that closing the agreement dialog any way, including a back
            // press, also closes this prompt.
            agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });
            agreementDialog.show();
        } else if (id == R.id.translation_dialog_open_tip_btn_no_thanks) {
            dismiss();
            if (listener != null) {
                listener.onNoThanksBtnClicked();
            }
        }
    }

    public void setListener(OnClickBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Called from both constructors. requestFeature has to run before initViews sets the content
     * view, since Android rejects feature requests once content is added. The width is 93% of the
     * screen width, so 1080 px gives 1004 px after truncation, and the transparent background
     * replaces the default window background.
     */
    public void initWindow(Context context) {
        this.context = context;
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        initViews();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.93);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Both buttons use this dialog as their click handler, so onClick tells them apart by view id.
     */
    private void initViews() {
        setContentView(R.layout.chatting_translation_dialog_open_tip);
        turnOnBtn = (TextView) findViewById(R.id.translation_dialog_open_tip_btn_turn_on);
        noThanksBtn = (TextView) findViewById(R.id.translation_dialog_open_tip_btn_no_thanks);
        turnOnBtn.setOnClickListener(this);
        noThanksBtn.setOnClickListener(this);
    }

    public interface OnClickBtnListener {
        void onAcceptBtnClicked();
        void onNoThanksBtnClicked();
        void onAgreementDialogAgreeBtnClicked();
        void onAgreementDialogCancelBtnClicked();
    }
}
