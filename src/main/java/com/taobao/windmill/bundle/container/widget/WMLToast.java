/*
 * Shows a short message with an optional second line and icon-font icon, either in its own
 * translucent window added through the WindowManager or as a plain system Toast. The constructor
 * inflates the layout once and keeps its child views in fields, and the setters change those views
 * in place. Gravity and offsets are read only when show2 builds the window parameters, so they
 * must be set before it runs. The custom window is handed to ToastManager, which also handles
 * cancel and cancelAll.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.windmill.core.res.WmlResourceIds;
import app.windmill.core.container.widget.util.RomUtils;
import app.windmill.core.container.widget.util.ToastPermissionUtils;
import app.windmill.core.container.widget.toast.ToastManager;

public class WMLToast {
    public Context context;
    public View toastView;
    public TextView messageView;
    public TextView secondaryMessageView;
    public WMLIconFontTextView iconView;
    public View toastContainer;
    /**
     * Default placement is bottom-centre; offsetY starts at a tenth of the screen height, set in
     * the constructor.
     */
    public int gravity = Gravity.BOTTOM | Gravity.CENTER;
    /**
     * Milliseconds, limited to at most Duration.MAX by setDuration.
     */
    public long duration = Duration.LONG;
    public WindowManager windowManager;
    /**
     * Stays null until show2 runs, so getLayoutParams returns null before the first show.
     */
    public WindowManager.LayoutParams layoutParams;
    public boolean showing;
    public int offsetX = 0;
    public int offsetY = 0;
    public static final int DEFAULT_WIDTH = 300;
    public static final int DEFAULT_HEIGHT = 230;
    /**
     * A null context throws at once, so every later method can rely on context being set.
     */
    public WMLToast(Context context) {
        this.showing = false;
        if (context == null) {
            throw new IllegalArgumentException("WMLToast - You cannot use a null context.");
        }
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because it becomes the root view of a separate window rather
        // than part of an activity layout.
        toastView = inflate.inflate(WmlResourceIds.layout.wml_toast, null);
        toastView.setClickable(false);
        // Taken from the application context, so the window manager does not depend on the
        // inflating context's lifetime.
        windowManager = (WindowManager) toastView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        toastContainer = toastView.findViewById(WmlResourceIds.id.wml_toast);
        messageView = (TextView) toastView.findViewById(WmlResourceIds.id.wml_toast_message);
        secondaryMessageView = (TextView) toastView.findViewById(WmlResourceIds.id.wml_toast_message2);
        iconView = (WMLIconFontTextView) toastView.findViewById(WmlResourceIds.id.wml_toast_icon);
        Point size = new Point();
        // Must come after windowManager is assigned, because getWindowManager only returns that
        // field.
        getWindowManager().getDefaultDisplay().getSize(size);
        // The default lift is 10% of display height; for example, a 1920-pixel-tall screen gives
        // offsetY = 192.
        offsetY = (int) (size.y * 0.1f);
    }

    public void show2() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so key input stays with the app underneath and
        // touches outside the toast pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = WmlResourceIds.style.wml_toastAnim;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.gravity = gravity;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;
        // Fall back to the system toast where a custom window cannot be shown
        if(RomUtils.isFloatRestrictedRom() && !ToastPermissionUtils.hasFloatPermission(context)){
            Toast.makeText(context,getMessage(),Toast.LENGTH_SHORT).show();
        }else if(RomUtils.isOverlayRestrictedRom() && !ToastPermissionUtils.hasOverlayPermission(context)){
            Toast.makeText(context,getMessage(),Toast.LENGTH_SHORT).show();
        }else if (Build.VERSION.SDK_INT > 24) {
            Toast.makeText(context,getMessage(),Toast.LENGTH_SHORT).show();
        }else if(Build.VERSION.SDK_INT > 24 ){
                Toast.makeText(context,getMessage(),Toast.LENGTH_SHORT).show();
        }else{
            ToastManager.getInstance().enqueue(this);
        }
    }

    /**
     * Preset lengths in milliseconds for setDuration.
     */
    public static class Duration {

        public static final long SHORT = 1500L;
        public static final long NORMAL = 2000L;
        public static final long LONG = 3000L;
        public static final long LONGER = 3500L;
        public static final long MAX = 4500L;
    }

    /**
     * Logged after the TAG prefix when setDuration is given more than Duration.MAX.
     */
    public static final String LONG_DURATION_MESSAGE = " - You should NEVER specify a duration greater than four and a half seconds for a TBToast.";
    public static final String NULL_CONTEXT_MESSAGE = " - You cannot use a null context.";

    public static final String TAG = "WMLToast";

    public View getToastView() {
        return toastView;
    }

    public WMLToast setSecondaryMessage(CharSequence message) {
        if (secondaryMessageView == null) {
            return this;
        }
        // A null or empty message returns early and leaves the view as it was, so any earlier text
        // stays and a hidden line stays hidden.
        if (TextUtils.isEmpty(message)) {
            return this;
        }
        secondaryMessageView.setText(message);
        secondaryMessageView.setVisibility(View.VISIBLE);
        return this;
    }

    public WMLToast setIconResId(int iconResId) {
        if (context == null) {
            return this;
        }
        // Resolves a string resource holding the icon-font character; an unknown id throws
        // Resources.NotFoundException.
        CharSequence icon = context.getText(iconResId);
        setIcon(icon.toString());
        return this;
    }

    public WMLToast setIcon(String icon) {
        // A null or empty icon leaves the icon view untouched and not made visible.
        if (iconView == null || context == null || TextUtils.isEmpty(icon)) {
            return this;
        }
        iconView.setText(icon);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public int getMessageColor() {
        return messageView.getCurrentTextColor();
    }

    public float getMessageSize() {
        return messageView.getTextSize();
    }

    public WMLToast setDuration(long millis) {
        // Values above MAX are capped rather than rejected; for example, 6000 becomes 4500 and an
        // error is logged.
        if (millis > Duration.MAX) {
            Log.e(TAG, TAG + LONG_DURATION_MESSAGE);
            duration = Duration.MAX;
        } else {
            duration = millis;
        }
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Takes effect only on the next show2, which copies these fields into new layout params.
     */
    public void setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        offsetX = xOffset;
        offsetY = yOffset;
    }

    public WMLToast setIconColor(int color) {
        if (iconView != null) {
            iconView.setTextColor(color);
        }
        return this;
    }

    public void setMessageSize(int sp) {
        messageView.setTextSize(sp);
    }

    public void cancel() {
        ToastManager.getInstance().dequeue(this);
    }

    public static WMLToast makeText(Context context, CharSequence text) {
        // Uses Duration.LONG, 3000 ms.
        return makeText(context, text, Duration.LONG);
    }

    public static WMLToast makeText(Context context, CharSequence text, long duration) {
        WMLToast toast = new WMLToast(context);
        toast.setMessage(text);
        toast.setDuration(duration);
        return toast;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public boolean isShown() {
        // False when the view is not attached to a visible window, including before any show.
        return toastView != null && toastView.isShown();
    }

    public static void cancelAll() {
        ToastManager.getInstance().cancelAll();
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public interface OnClickListener {
        void onClick(View v, Parcelable parcelable);
    }
}
