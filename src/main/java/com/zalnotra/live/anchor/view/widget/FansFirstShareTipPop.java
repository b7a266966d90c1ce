/*
 * Shows a one-time tip bubble above an anchor view. show() checks a preference flag and that the
 * activity is alive, then after 300 ms builds the popup and places it with showUp. Dismissing the
 * popup writes the flag false, so later calls to show() do nothing.
 */
package com.zalnotra.live.anchor.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.live.R;
import com.zalnotra.live.anchor.utils.LiveSharePreference;

public class FansFirstShareTipPop extends PopupWindow {
    public View rootView;

    public int popupWidth = 0;
    public int popupHeight = 0;
    public Context context;

    /**
     * Private, so instances come only from show(). Construction inflates the content and measures
     * it immediately.
     */
    private FansFirstShareTipPop(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.laz_live_fans_share_tips, null,true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is cleared only here, so a tip that never appeared stays eligible to
                // show next time.
                LiveSharePreference.getPreferences(context).edit().putBoolean("KEY_SHOW_FANS_SHARE_TIPS", false).apply();
            }
        });
        this.setContentView(rootView);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        this.setFocusable(false);
        this.setTouchable(false);
        this.setOutsideTouchable(true);
        this.setWidth(UIUtils.dpToPx(context, 162));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // Width is measured at exactly 162 dp and height is left unbounded, giving the
            // content's natural height. If measuring throws, both sizes stay 0 and showUp shows
            // nothing.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.dpToPx(context, 162), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED);
            popupHeight = rootView.getMeasuredHeight();
            popupWidth = rootView.getMeasuredWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void show(final Activity activity, final View view) {
        if (null == view || activity == null) {
            return;
        }
        if (LiveSharePreference.getPreferences(view.getContext())
                .getBoolean("KEY_SHOW_FANS_SHARE_TIPS", true)
                && !activity.isFinishing() && !activity.isDestroyed()) {
            // The delay runs on the calling thread's looper. The activity and the anchor's window
            // token are checked again because either may be gone by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing() && !activity.isDestroyed() && view.getWindowToken() != null) {
                        new FansFirstShareTipPop(activity).showUp(view);
                    }
                }
            }, 300);
        }
    }

    /**
     * popwindow 出现
     */
    private void showUp(View view) {
        if ((popupHeight == 0) || (popupWidth == 0)) {
            return;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        try {
            // Example: an anchor at x 400 px, 60 px wide, with a 324 px popup and 6 dp = 12 px
            // gives 400 + 30 - 162 - 12 = 256. The y value places the popup's bottom 10 dp above
            // the anchor's top.
            showAtLocation(view, Gravity.NO_GRAVITY, loc[0] + view.getWidth() / 2 - popupWidth / 2 - UIUtils.dpToPx(context, 6),
                    loc[1] - popupHeight - UIUtils.dpToPx(context, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
