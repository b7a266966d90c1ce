/*
 * Shows a confirmation dialog from the core_dialog layout, with an optional title image, title,
 * message, cancel and confirm buttons, and a checkbox row with reminder text. Builder gathers
 * texts, a listener and checkbox settings, and create() applies them to a new DialogImp, hiding
 * every part left empty. One DialogImpListener serves both buttons, and onClick routes each tap by
 * view id.
 */
package com.global.seller.center.middleware.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;

public class DialogImp extends Dialog implements View.OnClickListener {

    public ImageView titleImage;

    public TextView titleView;

    public TextView contentView;

    public TextView cancelButton;

    public TextView confirmButton;

    public View bottomLine;

    public CheckBox checkBox;

    public TextView remindView;

    public View checkLayout;

    public DialogImpListener listener;

    public interface DialogImpListener {
        void onCancel(DialogImp dialogImp);

        void onConfirm(DialogImp dialogImp);
    }

    public DialogImp(Context context) {
        super(context);
        // Feature 1 is Window.FEATURE_NO_TITLE; Android requires features to be requested before
        // setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.core_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Screen width minus side margins, capped at 328dp.
        int dimension = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(48);
        // Example: on a screen 400dp wide, 400 − 48 = 352dp is over the cap, so the dialog is
        // 328dp wide; at 360dp wide it gets 312dp.
        if (dimension > DisplayUtils.dp2px(328)) {
            dimension = DisplayUtils.dp2px(328);
        }
        // -2 is WRAP_CONTENT, so the height follows the content.
        getWindow().setLayout(dimension, -2);
        this.titleImage = (ImageView) findViewById(R.id.dialog_title_img);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.contentView = (TextView) findViewById(R.id.dialog_content);
        this.cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        this.confirmButton = (TextView) findViewById(R.id.dialog_confirm);
        this.bottomLine = findViewById(R.id.dialog_bottom_vertical_line);
        this.checkBox = (CheckBox) findViewById(R.id.dialog_item_check_box);
        this.remindView = (TextView) findViewById(R.id.dialog_item_remind);
        this.checkLayout = findViewById(R.id.dialog_check_layout);
        // Only these two views get this click listener, so onClick sees only the cancel and
        // confirm ids.
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    public TextView getCancelButton() {
        return this.cancelButton;
    }

    public View getCheckLayout() {
        return this.checkLayout;
    }

    public TextView getConfirmButton() {
        return this.confirmButton;
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public ImageView getTitleImage() {
        return this.titleImage;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public void setCheckBoxBackground(int resId) {
        this.checkBox.setBackgroundResource(resId);
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setListener(DialogImpListener dialogImpListener) {
        this.listener = dialogImpListener;
    }

    public void setRemindText(String text) {
        this.remindView.setText(text);
    }

    public View getBottomLine() {
        return this.bottomLine;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, cancel does nothing, not even dismiss; with one, the dialog is
        // dismissed before onCancel is called.
        if (view.getId() == R.id.dialog_cancel) {
            DialogImpListener dialogImpListener = this.listener;
            if (dialogImpListener == null) {
                return;
            }
            dismiss();
            this.listener.onCancel(this);
            return;
        }
        // Every id other than cancel is treated as confirm. With a listener the dialog stays open
        // and the listener must dismiss it; without one the dialog just closes.
        DialogImpListener confirmListener = this.listener;
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        } else {
            dismiss();
        }
    }

    public static class Builder {

        public String title;

        public String content;

        public String cancelText;

        public int textColor;

        public int imageRes;

        public boolean showCheck;

        public String confirmText;

        public String remind;

        /**
         * A single field shared by both buttons: setCancelButton and setConfirmButton each
         * overwrite it, so the listener set last handles both.
         */
        public DialogImpListener listener;

        public CompoundButton.OnCheckedChangeListener checkedChangeListener;

        public Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public Builder setImageRes(int resId) {
            this.imageRes = resId;
            return this;
        }

        /**
         * In create this color is applied only to the cancel button's text.
         */
        public Builder setTextColor2(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        public DialogImp create(Context context) {
            DialogImp dialog = new DialogImp(context);
            ImageView titleImage = dialog.getTitleImage();
            int res = this.imageRes;
            // 8 is View.GONE and 0 is View.VISIBLE; the check row defaults to hidden.
            int checkVisibility = 8;
            titleImage.setVisibility(res > 0 ? 0 : 8);
            // When an image is shown, the message is centered (gravity 17 is Gravity.CENTER).
            if (this.imageRes > 0) {
                dialog.getTitleImage().setImageResource(this.imageRes);
                dialog.getContentView().setGravity(17);
            }
            if (TextUtils.isEmpty(this.title)) {
                dialog.getTitleView().setVisibility(8);
            } else {
                dialog.getTitleView().setText(this.title);
                dialog.getTitleView().setVisibility(0);
            }
            if (TextUtils.isEmpty(this.content)) {
                dialog.getContentView().setVisibility(8);
            } else {
                dialog.getContentView().setVisibility(0);
                dialog.getContentView().setText(this.content);
            }
            // Without cancel text, the cancel button and the divider line are both hidden, leaving
            // only the confirm button.
            if (!TextUtils.isEmpty(this.cancelText)) {
                dialog.getCancelButton().setText(this.cancelText);
            } else {
                dialog.getCancelButton().setVisibility(8);
                dialog.getBottomLine().setVisibility(8);
            }
            // Empty confirm text keeps whatever label the layout gives the button.
            if (!TextUtils.isEmpty(this.confirmText)) {
                dialog.getConfirmButton().setText(this.confirmText);
            }
            // A color value of 0 is treated as "not set".
            if (this.textColor != 0) {
                dialog.getCancelButton().setTextColor(this.textColor);
            }
            dialog.setListener(this.listener);
            View checkLayout = dialog.getCheckLayout();
            if (this.showCheck) {
                checkVisibility = 0;
            }
            checkLayout.setVisibility(checkVisibility);
            // The reminder text and checkbox listener are applied even when the row stays hidden.
            dialog.setRemindText(this.remind);
            dialog.setCheckedChangeListener(this.checkedChangeListener);
            return dialog;
        }

        public Builder setCancelButton(String text, DialogImpListener dialogImpListener) {
            this.cancelText = text;
            this.listener = dialogImpListener;
            return this;
        }

        public Builder setConfirmButton(String text, DialogImpListener dialogImpListener) {
            this.confirmText = text;
            this.listener = dialogImpListener;
            return this;
        }

        /**
         * The only setter that makes the checkbox row visible.
         */
        public Builder setRemind(String text, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            this.showCheck = true;
            this.remind = text;
            this.checkedChangeListener = onCheckedChangeListener;
            return this;
        }
    }
}
