/*
 * Shows a bottom dialog of blue option buttons followed by a gray cancel button, built in code by
 * onCreateDialog from fields that the Builder fills in before show. The cancelled flag starts true
 * and only an option tap clears it. As a result, onDismiss reports isCancel false after an option
 * and true after cancel, back or an outside touch. Each Builder makes one sheet, and show returns
 * it.
 */
package com.global.seller.center.order.operation.print;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet of buttons at the bottom of the screen with a cancel button below them. A tap on a
 * button closes the sheet and tells the listener its index; cancel (or a touch outside, when
 * allowed) closes it as cancelled.
 */
public class ActionSheet extends DialogFragment {

    /**
     * onOtherButtonClick receives the option's index in otherTitles; onDismiss is called on every
     * close with the isCancel flag.
     */
    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    public String cancelTitle;
    /**
     * Defaults to an empty array, so a sheet with no options shows only the cancel button.
     */
    public String[] otherTitles = new String[0];
    public boolean cancelableOnTouchOutside;
    public ActionSheetListener listener;
    /**
     * Stays true unless an option was tapped; onDismiss passes it to the listener.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(requireContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // One button per title, in array order, so the reported index matches the position in
        // otherTitles.
        for (int i = 0; i < otherTitles.length; i++) {
            final int index = i;
            sheet.addView(button(otherTitles[i], Color.rgb(0x1A, 0x71, 0xFF), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so that the onDismiss this close triggers reports the
                    // close as not cancelled.
                    cancelled = false;
                    dismiss();
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            }));
        }
        // The cancel button only dismisses and leaves cancelled true.
        sheet.addView(button(cancelTitle, Color.rgb(0x5E, 0x67, 0x6E), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        dialog.setContentView(sheet);
        // An outside touch closes the sheet only when the builder enabled it.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge at full width, with its height fitted to the
            // buttons.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView button(String title, int color, View.OnClickListener onClick) {
        TextView button = new TextView(requireContext());
        button.setText(title);
        button.setTextColor(color);
        // This setTextSize overload takes sp, so the text is 17sp.
        button.setTextSize(17);
        button.setGravity(Gravity.CENTER);
        // Converts 52dp to pixels; for example, density 2.0 gives 104px.
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * Runs for every way the dialog closes, so the listener always learns whether the close was
     * cancelled.
     */
    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * The builder writes straight into this single instance, and show displays and returns it.
         */
        private final ActionSheet sheet = new ActionSheet();

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        /**
         * The resource id is resolved right away with the builder's context.
         */
        public Builder setCancelButtonTitle(int resId) {
            sheet.cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Adds the sheet to the given fragment manager under the tag "action_sheet".
            sheet.show(fragmentManager, "action_sheet");
            return sheet;
        }
    }
}
