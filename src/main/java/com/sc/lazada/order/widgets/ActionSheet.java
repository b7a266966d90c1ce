/*
 * Builds a bottom dialog of stacked text buttons. The Builder writes titles, flags and the
 * listener straight into one ActionSheet, and show adds that sheet to the fragment manager under
 * TAG. onCreateDialog turns otherTitles into buttons that each report their index, and adds a
 * cancel button last when one is set. The shared cancelled flag starts true and only a choice
 * button clears it. onDismiss therefore reports isCancel false after a choice and true after
 * cancel, back or an outside touch.
 */
package com.sc.lazada.order.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet of choices at the bottom of the screen with a cancel button under them. The listener
 * hears the index of the chosen button and, once the sheet is gone, whether it was cancelled.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    public static final String TAG = "ActionSheet";

    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts true, so any dismissal that no choice button caused is reported as a cancel.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < otherTitles.length; i++) {
            // Copied into a final local so each click lambda keeps its own index; the third title
            // reports 2.
            final int index = i;
            panel.addView(button(otherTitles[i], v -> {
                // Cleared before dismiss so the onDismiss that this dismissal leads to reports
                // isCancel false.
                cancelled = false;
                dismiss();
                if (listener != null) {
                    listener.onOtherButtonClick(ActionSheet.this, index);
                }
            }));
        }
        // Without setCancelButtonTitle there is no cancel button, and the sheet closes only by a
        // choice, or by back or an outside touch when the flags allow it.
        if (cancelTitle != null) {
            panel.addView(button(cancelTitle, v -> dismiss()));
        }
        dialog.setContentView(panel);
        // Defaults to false, so an outside touch leaves the sheet open unless the builder enabled
        // it.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Moves the window to the bottom edge; when there is no window, the dialog keeps its
        // default placement.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    private TextView button(String title, View.OnClickListener onClick) {
        TextView button = new TextView(requireContext());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF333333);
        button.setPadding(24, 32, 24, 32);
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs the fragment's own dismissal before the listener hears of it.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * Every setter writes into this one instance, and onCreateDialog reads the fields when it
         * builds the dialog, so call the setters before show.
         */
        private final ActionSheet sheet = new ActionSheet();

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int titleRes) {
            sheet.cancelTitle = context.getString(titleRes);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // Replaces the empty default array with the given array, stored as it is and not
            // copied.
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            sheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Goes to DialogFragment.setCancelable, so false also blocks back and outside touches,
            // whatever setCancelableOnTouchOutside says.
            sheet.setCancelable(cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, TAG);
            return sheet;
        }
    }
}
