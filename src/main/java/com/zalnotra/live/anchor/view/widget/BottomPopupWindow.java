/*
 * PopupWindow that slides in from the bottom and dims the host by lowering the activity window
 * alpha while it shows. Every constructor funnels into init, which sets the context, animation and
 * focus and then calls setBackgroundDimEnabled(true). showAtLocation and the four-argument
 * showAsDropDown set alpha 0.5 after showing, and dismiss restores 1. Dimming only happens when
 * the stored context is an Activity; otherwise setBackgroundDimAmount does nothing.
 */
package com.zalnotra.live.anchor.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalnotra.live.R;

public class BottomPopupWindow extends PopupWindow {
    public Context mContext;

    public BottomPopupWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * These constructors take the context from the content view, so dimming depends on that view
     * having been inflated with an Activity context.
     */
    public BottomPopupWindow(View contentView) {
        super(contentView);
        init(contentView.getContext());
    }

    public BottomPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init(contentView.getContext());
    }

    public BottomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView.getContext());
    }

    public BottomPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Later in init, setBackgroundDimEnabled(true) sets this back to false, so outside touches
        // end up disabled.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.taolive_popup_from_bottom);
        setBackgroundDimEnabled(true);
    }

    /**
     * Dimming works by lowering the whole activity window's alpha when the popup shows; passing
     * false restores the window alpha to 1.
     */
    private void setBackgroundDimEnabled(boolean dim) {
        // The true branch does not change alpha; it turns outside touch off, keeps focus and swaps
        // the transparent ColorDrawable for an empty BitmapDrawable. The dimming itself happens in
        // the show overrides.
        if (dim) {
            setOutsideTouchable(false);
            setFocusable(true);
            setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        } else {
            setBackgroundDimAmount(1f);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Alpha is set after super returns, so no dimming is applied if showing throws.
        setBackgroundDimAmount(0.5f);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setBackgroundDimAmount(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1 through the false branch; the touch and focus settings from the true
        // branch stay as they are.
        setBackgroundDimEnabled(false);
    }

    /**
     * Public, so callers can choose other levels; 0.5 renders the whole activity window at half
     * opacity and 1 is fully opaque.
     */
    public void setBackgroundDimAmount(float dimAmount) {
        if (mContext instanceof Activity) {
            final Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = dimAmount;
                activity.getWindow().setAttributes(lp);
            }
        }
    }
}
