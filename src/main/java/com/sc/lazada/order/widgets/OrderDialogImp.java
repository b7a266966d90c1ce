/*
 * Builds a confirm-style dialog from the widget_order_dialog layout: optional icon, title and
 * scrollable content, an optional checkbox row with remind text, and cancel and confirm buttons.
 * Callers fill a Builder and call create, which constructs the dialog, shows or hides each part
 * according to which Builder fields were set, and wires the listeners. A click on either button
 * dismisses the dialog and then reports to the single DialogImpListener with onCancel or
 * onConfirm.
 */
package com.sc.lazada.order.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.sc.lazada.R;

/**
 *    -----------------------
 *    |             |
 *    |    title_img     |
 *    |      title      |
 *    |     content     |
 *    |-----------------|
 *    |cancel | confirm |
 *    -----------------------
 *    title_img 通常是一个icon图
 *    title 和 content 可以按照申请再设置
 *    再底部有两个按钮，cancel 和 确认
 */
public class OrderDialogImp extends Dialog implements View.OnClickListener {
    /**
     * Receives both button events; when it is null, the buttons do nothing and the dialog stays
     * open.
     */
    public DialogImpListener listener;

    public ImageView titleImage;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    public TextView remindView;
    public View bottomDivider;
    public LinearLayout itemContainer;
    public CheckBox checkBox;
    public View checkLayout;

    public TextView getCancelView() {
        return cancelView;
    }
    public ImageView getTitleImage(){
        return titleImage;
    }

    public LinearLayout getItemContainer() {
        return itemContainer;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public View getBottomDivider(){
        return bottomDivider;
    }

    public View getCheckLayout(){
       return checkLayout;
    }

    public OrderDialogImp(@NonNull Context context) {
        super(context);
        // The title feature must be dropped before setContentView, because Dialog rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_order_dialog);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Width is the screen width minus 48dp, capped at 328dp. For example, at density 3 on a
        // 1080 px screen it is 1080 - 144 = 936 px, below the 984 px cap, so 936 px is used.
        int marginWidth = DimenUtils.dp(48);

        int width = DimenUtils.screenWidth() - marginWidth;
        int maxWidth = DimenUtils.dp(328);
        if (width > maxWidth) {
            width = maxWidth;
        }
        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleImage = findViewById(R.id.dialog_title_img);

        titleView = findViewById(R.id.dialog_title);

        contentView = findViewById(R.id.dialog_content);
        // Lets the content text scroll when it is taller than its view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelView = findViewById(R.id.dialog_cancel);

        confirmView = findViewById(R.id.dialog_confirm);

        bottomDivider = findViewById(R.id.dialog_bottom_vertical_line);

        checkBox = findViewById(R.id.dialog_item_check_box);

        remindView = findViewById(R.id.dialog_item_remind);

        checkLayout=findViewById(R.id.dialog_check_layout);

        // Only the two buttons get this dialog as their click listener, so onClick sees one of
        // them.
        cancelView.setOnClickListener(this);

        confirmView.setOnClickListener(this);

        itemContainer = findViewById(R.id.dialog_order_item_container);
    }



    public void setListener(DialogImpListener listener) {
        this.listener = listener;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener){
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setRemindText(String text){
        remindView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the cancel button is treated as confirm. Dismiss comes before the
        // callback, so the listener runs with the dialog already closed.
        if (v.getId() == R.id.dialog_cancel) {
            if (listener != null) {
                dismiss();
                listener.onCancel(this);
            }
        } else {
            if (listener != null) {
                dismiss();
                listener.onConfirm(this);
            }
        }
    }


    /**
     * A plain holder of dialog options. Fields left unset mean hidden parts or layout defaults,
     * and each create call builds a fresh dialog.
     */
    public static class Builder {
        public String title;
        public String content;
        public int iconRes;
        public String cancelText;
        public String confirmText;
        public int cancelTextColor;
        public DialogImpListener dialogListener;
        public boolean showCheck;
        public String checkText;
        public CompoundButton.OnCheckedChangeListener checkListener;

        public OrderDialogImp create(Context context) {
            OrderDialogImp dialog = new OrderDialogImp(context);
            // An icon id above zero shows the image and centers the content text; zero or a
            // negative id hides the image.
            dialog.getTitleImage().setVisibility(iconRes > 0 ? View.VISIBLE : View.GONE);
            if (iconRes > 0) {
                dialog.getTitleImage().setImageResource(iconRes);
                dialog.getContentView().setGravity(Gravity.CENTER);
            }

            if (TextUtils.isEmpty(title)) {
                dialog.getTitleView().setVisibility(View.GONE);
            } else {
                dialog.getTitleView().setText(title);
                dialog.getTitleView().setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(content)) {
                dialog.getContentView().setVisibility(View.GONE);
            } else {
                dialog.getContentView().setVisibility(View.VISIBLE);
                dialog.getContentView().setText(content);
            }

            // Without cancel text, the cancel button and the divider between the buttons are
            // hidden, leaving confirm alone.
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.getCancelView().setText(cancelText);
            } else {
                dialog.getCancelView().setVisibility(View.GONE);
                dialog.getBottomDivider().setVisibility(View.GONE);
            }

            // Empty confirm text keeps the label from the layout; the confirm button is never
            // hidden here.
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.getConfirmView().setText(confirmText);
            }

            // Zero means no custom color, so the layout's cancel color is kept.
            if (cancelTextColor != 0) {
                dialog.getCancelView().setTextColor(cancelTextColor);
            }

            dialog.setListener(dialogListener);

            dialog.getCheckLayout().setVisibility(showCheck?View.VISIBLE:View.GONE);


            // Remind text and check listener are applied even when setCheck was never called; in
            // that case both are null and the row is hidden anyway.
            dialog.setRemindText(checkText);

            dialog.setCheckedListener(checkListener);

            return dialog;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setContent(String title) {
            content = title;
            return this;
        }

        /**
         * setCancel and setConfirm write the same dialogListener field, so the listener from the
         * later call is the one that gets both onCancel and onConfirm.
         */
        public Builder setCancel(String cancel, DialogImpListener listener) {
            this.cancelText = cancel;
            this.dialogListener = listener;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            cancelTextColor = color;
            return this;
        }

        public Builder setConfirm(String confirm, DialogImpListener listener) {
            this.confirmText = confirm;
            this.dialogListener = listener;
            return this;
        }

        /**
         * This is the only setter that makes the checkbox row visible.
         */
        public Builder setCheck(String checkText, CompoundButton.OnCheckedChangeListener listener) {
            showCheck = true;
            this.checkText = checkText;
            this.checkListener = listener;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public interface DialogImpListener {
        void onConfirm(OrderDialogImp dialog);

        void onCancel(OrderDialogImp dialog);
    }
}
