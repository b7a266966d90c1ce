/*
 * Shows a bottom sheet with a fixed 500 dp peek height. In portrait it spans the full width; in
 * landscape it is 460 dp wide and placed at the right. onCreateDialog supplies the inner dialog,
 * which records its content view. The dialog applies the sizing in onStart, and the fragment
 * applies it again on every configuration change. Sizing does nothing until setContentView has
 * run.
 */
package com.zalnotra.live.anchor.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zalnotra.live.utils.UIUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalnotra.android.common.LazGlobal;

public class FixHeightBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * These are computed once, when the class loads, from the application's display density.
     */
    public static final int FIX_HEIGHT_LANDSCAPE = UIUtils.dpToPx(LazGlobal.sApplication, 500);
    public static final int FIX_HEIGHT_PORTRAIT = UIUtils.dpToPx(LazGlobal.sApplication, 500);

    public static final int FIX_WIDTH_LANDSCAPE = UIUtils.dpToPx(LazGlobal.sApplication, 460);
    public static final int FIX_WIDTH_PORTRAIT = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cast relies on onCreateDialog having built the dialog, since it expects a
        // FixHeightBottomSheetDialog.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((FixHeightBottomSheetDialog) getDialog()).fixSize(FIX_HEIGHT_LANDSCAPE, FIX_WIDTH_LANDSCAPE, Gravity.RIGHT);
        } else {
            ((FixHeightBottomSheetDialog) getDialog()).fixSize(FIX_HEIGHT_PORTRAIT, FIX_WIDTH_PORTRAIT, Gravity.CENTER);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new FixHeightBottomSheetDialog(getContext(), getTheme());
    }

    public class FixHeightBottomSheetDialog extends BottomSheetDialog {

        /**
         * Set by both setContentView overrides; fixSize needs it to reach the sheet container.
         */
        public View mContentView;

        public FixHeightBottomSheetDialog(@NonNull Context context) {
            super(context);
        }

        public FixHeightBottomSheetDialog(@NonNull Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            this.mContentView = view;
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {
            super.setContentView(view, params);
            this.mContentView = view;
        }

        @Override
        public void onStart() {
            super.onStart();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fixSize(FIX_HEIGHT_LANDSCAPE, FIX_WIDTH_LANDSCAPE, Gravity.RIGHT);
            } else {
                fixSize(FIX_HEIGHT_PORTRAIT, FIX_WIDTH_PORTRAIT, Gravity.CENTER);
            }
        }

        private void fixSize(int fixHeight, int fixWidth, int gravity) {
            if (null == mContentView) {
                return;
            }

            // The content's parent is the view that carries the bottom sheet behavior.
            // BottomSheetBehavior.from throws if that view has no such behavior.
            View parent = (View)mContentView.getParent();
            BottomSheetBehavior.from(parent).setPeekHeight(fixHeight);
            // Only the width varies with orientation; the height stays full so the sheet can move
            // over the whole window. The window gravity places the narrower landscape window at
            // the right.
            getWindow().setLayout(fixWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setGravity(gravity);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Setting the params again makes the changed gravity apply at the next layout.
            parent.setLayoutParams(params);
        }

    }

}
