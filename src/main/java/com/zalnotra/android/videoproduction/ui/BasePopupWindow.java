/*
 * A PopupWindow that dims or fades the host activity's window while it is shown and restores it
 * when dismissed. Each show method first checks that the activity is neither finishing nor
 * destroyed, then applies the stored background alpha to the activity window before showing. Every
 * dismiss listener is wrapped in OnDismissListenerWrapper, which resets the window alpha to 1.0,
 * runs this class's own onDismiss hook and then the caller's listener. setBackgroundAlpha,
 * withCallback and withDismissListener return this for chaining, and the alpha must be set before
 * a show call because it is read there.
 */
package com.zalnotra.android.videoproduction.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public interface Callback {

        /**
         * Called when popup window is dismissed
         */
        void onDismiss(boolean isAutoDismissed);
    }

    public static class SimpleCallback implements Callback {
        @Override
        public void onDismiss(boolean isAutoDismissed) {
        }
    }

    private static final float DEFAULT_ALPHA = 1.0f;
    private final Activity activity;
    private float alpha = DEFAULT_ALPHA;
    private Callback callback;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        //The overridden setOnDismissListener() wraps this listener in an OnDismissListenerWrapper,
        //so the window alpha is restored and onDismiss() is called after the window has been dismissed.
        setOnDismissListener(this);
    }

    public static BasePopupWindow create(@NonNull Activity activity) {
        return new BasePopupWindow(activity);
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private BasePopupWindow setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    private BasePopupWindow setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Writes alpha into the activity window's attributes. Any value other than exactly 1.0 also
     * adds FLAG_DIM_BEHIND, and 1.0 clears it. For example, setBackgroundAlpha(0.5f) before
     * showing leaves the activity at half alpha with the dim flag set until dismissal.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    public BasePopupWindow setBackgroundAlpha(float alpha) {
        return setAlpha(alpha);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListenerWrapper(onDismissListener));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // If the activity is finishing or destroyed, the popup is not shown and the window alpha
        // is left untouched.
        if (isActivityAlive()) {
            setWindowAlpha(activity, alpha);
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (isActivityAlive()) {
            setWindowAlpha(activity, alpha);
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (isActivityAlive()) {
            setWindowAlpha(activity, alpha);
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isActivityAlive()) {
            setWindowAlpha(activity, alpha);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    public BasePopupWindow withCallback(@Nullable Callback callback) {
        return setCallback(callback);
    }

    /**
     * Replaces the wrapper registered in the constructor. The new wrapper still calls this class's
     * onDismiss because the listener passed in is not a BasePopupWindow, so the hook runs once per
     * dismissal either way. A null listener keeps only the alpha reset and the hook.
     */
    public BasePopupWindow withDismissListener(@Nullable OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Inner, not static, so it can reach the outer activity and call the outer onDismiss.
     */
    public class OnDismissListenerWrapper implements OnDismissListener {
        private final OnDismissListener onDismissListener;

        public OnDismissListenerWrapper(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        @Override
        public void onDismiss() {
            if (activity != null) {
                setWindowAlpha(activity, DEFAULT_ALPHA);
            }
            //BasePopupWindow consumes this onDismiss()
            if (!(onDismissListener instanceof BasePopupWindow)) {
                BasePopupWindow.this.onDismiss();
            }
            //The real OnDismissListener
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }
}
