/*
 * Shows a one-time, non-interactive tip bubble above an anchor view, gated by a shared-preference
 * flag that any dismissal sets to false. The static show method checks the flag and the activity
 * state, waits 300 ms, checks again and builds the popup. The private constructor inflates and
 * measures the content so that showUp can place the bubble from the measured size. A lifecycle
 * observer dismisses the bubble when the activity is destroyed, and that dismissal also clears the
 * flag.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.live.R;
import com.zalnotra.live.anchor.utils.LiveSharePreference;

public class AnchorFirstStartTipPop extends PopupWindow {

    /**
     * Filled by the measurement in initView; if either stays 0, showUp shows nothing.
     */
    public int popupHeight = 0;
    public int popupWidth = 0;

    public Context context;
    public View rootView;

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.laz_live_anchor_start_tips, null, true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, including the one from the destroy observer, so the
                // tip counts as seen once it has been shown and closed.
                LiveSharePreference.getPreferences(context).edit().putBoolean("KEY_SHOW_ANCHOR_START_TIPS", false).apply();
            }
        });

        setContentView(rootView);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setFocusable(false);
        // The bubble takes no touch events itself.
        setTouchable(false);
        setOutsideTouchable(true);

        setWidth(UIUtils.dpToPx(context, 162));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //宽一定要设置，要不然measuredWidth会0
        try {
            // A height spec of 0 is UNSPECIFIED with size 0, so the content takes its natural
            // height at the fixed 162dp width.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.dpToPx(context, 162), View.MeasureSpec.EXACTLY), 0);
            popupHeight = rootView.getMeasuredHeight();  //获得高
            popupWidth = rootView.getMeasuredWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void show(final FragmentActivity activity, final View view) {
        if (!LiveSharePreference.getPreferences(view.getContext()).getBoolean("KEY_SHOW_ANCHOR_START_TIPS", true)) {
            return;
        }
        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        // new Handler() binds to the calling thread's Looper, so show must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity can finish during the 300 ms wait, so the earlier check is repeated
                // here.
                if(activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                // A null token means the anchor is not attached to a window, so there is nothing
                // to show the popup against.
                if (view.getWindowToken() == null) {
                    return;
                }
                final AnchorFirstStartTipPop pop = new AnchorFirstStartTipPop(activity);
                pop.showUp(view);
                // Dismissing on ON_DESTROY keeps the popup from outliving the activity window it
                // was shown in.
                activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            pop.dismiss();
                        }
                    }
                });
            }
        }, 300);
    }

    private void showUp(final View chooserLayout) {
        if (popupHeight != 0 && popupWidth != 0) {
            int[] location = new int[2];
            chooserLayout.getLocationOnScreen(location);
            try {
                // The bubble's right edge lines up with the anchor's right edge, and its bottom
                // sits 2dp above the anchor's top. For example, with the anchor at x=500, width
                // 100, popup 324x120 px and 2dp=6px, it goes to x=276, y=anchorY-126.
                showAtLocation(chooserLayout, Gravity.NO_GRAVITY, location[0] + chooserLayout.getWidth() - popupWidth, location[1] - popupHeight - UIUtils.dpToPx(context, 2));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Private, so instances come only from show.
     */
    private AnchorFirstStartTipPop(Context context) {
        super(context);
        this.context = context;
        initView();
    }
}
