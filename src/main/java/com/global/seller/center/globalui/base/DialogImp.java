/*
 * Builds and runs a small message dialog: Builder collects texts and listeners, create makes a
 * DialogImp, shows each text view only when its text is non-empty and hands over the single
 * listener, and onClick routes both buttons' taps through that listener. The width is capped for
 * wide screens, and the divider between the buttons appears only when both are shown. A confirm
 * tap never closes the dialog by itself, so a confirm listener has to call dismiss when it wants
 * the dialog gone.
 */
package com.global.seller.center.globalui.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;

/**
 * Message dialog with a title, a message, an optional check row and up to two buttons (negative
 * on the left, positive on the right). Parts left empty are hidden. One listener serves both
 * buttons; without a listener a button just closes the dialog.
 */
public class DialogImp extends Dialog implements View.OnClickListener {

    /**
     * Both callbacks receive the dialog, which lets the listener dismiss it or read its check box.
     */
    public interface DialogImpListener {
        void onCancel(DialogImp dialogImp);

        void onConfirm(DialogImp dialogImp);
    }

    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View bottomLine;
    public View checkLayout;
    public CheckBox checkBox;
    public TextView remindView;
    public DialogImpListener listener;

    public DialogImp(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Width is the smaller of the screen width less 48 dp and 328 dp: a 360 dp wide screen
            // gives 312 dp, a 400 dp screen gives 328 dp. The height of -2 is WRAP_CONTENT, so the
            // dialog is as tall as its content.
            getWindow().setLayout(Math.min(DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(48), DisplayUtils.dp2px(328)), -2);
        }
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm);
        bottomLine = findViewById(R.id.dialog_bottom_vertical_line);
        checkLayout = findViewById(R.id.dialog_check_layout);
        checkBox = (CheckBox) findViewById(R.id.dialog_item_check_box);
        remindView = (TextView) findViewById(R.id.dialog_item_remind);
        // Both buttons report to this dialog's onClick, which decides from the tapped view what to
        // do.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    /** Look of the check box in the check row. */
    public void setCheckBoxDrawable(int resId) {
        checkBox.setButtonDrawable(resId);
    }

    public void setListener(DialogImpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener, either button only closes the dialog. With a listener, the cancel
        // button closes the dialog before onCancel runs, while any other view, in practice the
        // confirm button, calls onConfirm and leaves the dialog open.
        if (listener == null) {
            dismiss();
        } else if (view == cancelButton) {
            dismiss();
            listener.onCancel(this);
        } else {
            listener.onConfirm(this);
        }
    }

    /**
     * Holds everything in plain fields until create; nothing is cleared there, so each create call
     * on the same builder makes a new, separate dialog with the same settings.
     */
    public static class Builder {

        public String title;
        public String message;
        public String negativeText;
        public String positiveText;
        public String checkText;
        public CompoundButton.OnCheckedChangeListener checkedChangeListener;
        public DialogImpListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContent(String content) {
            return setMessage(content);
        }

        /** Left button; its listener also replaces the right button's. */
        public Builder setNegativeButton(String text, DialogImpListener listener) {
            this.negativeText = text;
            this.listener = listener;
            return this;
        }

        /** Right button; its listener also replaces the left button's. */
        public Builder setPositiveButton(String text, DialogImpListener listener) {
            this.positiveText = text;
            this.listener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogImpListener listener) {
            return setNegativeButton(text, listener);
        }

        public Builder setLeftButton(String text, DialogImpListener listener) {
            return setNegativeButton(text, listener);
        }

        public Builder setConfirmButton(String text, DialogImpListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setRightButton(String text, DialogImpListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setCheckBox(String text, CompoundButton.OnCheckedChangeListener listener) {
            this.checkText = text;
            this.checkedChangeListener = listener;
            return this;
        }

        public DialogImp create(Context context) {
            DialogImp dialog = new DialogImp(context);
            show(dialog.titleView, title);
            show(dialog.contentView, message);
            show(dialog.cancelButton, negativeText);
            show(dialog.confirmButton, positiveText);
            // The vertical line between the buttons is shown only when both buttons show; with one
            // button or none it is hidden.
            boolean both = !TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText);
            dialog.bottomLine.setVisibility(both ? View.VISIBLE : View.GONE);
            // The check row is shown for any non-null text, even an empty one; with null it keeps
            // the visibility the layout gives it.
            if (checkText != null) {
                dialog.checkLayout.setVisibility(View.VISIBLE);
                dialog.remindView.setText(checkText);
                dialog.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
            // A null listener here turns both buttons into plain close buttons, see onClick.
            dialog.setListener(listener);
            return dialog;
        }

        private static void show(TextView view, String text) {
            // Empty or null text hides the view with GONE, so it takes no space; otherwise the
            // text is set and the view is shown.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The same builder under the name some screens use. */
    public static class DialogBuilder extends Builder {
    }
}
