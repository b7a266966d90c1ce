/*
 * Shows a full-screen PopupWindow over the activity with a dimmed backdrop and a column of text
 * buttons that slide up on show and slide down on dismiss. Callers fill the column with setItems
 * and then call show. A tap on a button, a touch outside it or the back key starts the animated
 * dismissal. The showing flag lets only the first dismissal proceed, and the click and dismiss
 * listeners are called only after the backdrop fade ends. The popup's internal window manager is
 * swapped for a wrapper that adds a flag to the window it creates.
 */
package com.global.seller.center.foundation.plugin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.base.common.module.resources.R;
import com.global.seller.center.middleware.kit.utils.DensityUtils;
import com.global.seller.center.middleware.log.DebugLogger;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helper class to show a dialog with either a single button or a list of
 * buttons.
 */
public class MultiBtnsDialog {
    /**
     * Source of resources and of the content view the popup is shown over; a null or finishing
     * activity makes show and setItems do nothing.
     */
    public Activity activity;
    /**
     * Holds one TextView per item; its children are both the buttons and the views the slide
     * animations move.
     */
    public LinearLayout containerLayout;
    public PopupWindow popupWindow;
    /**
     * Dimmed backdrop that fades in before the buttons appear and fades out after they leave.
     */
    public View backView;
    public OnClickListener itemClickListener;
    /**
     * Per-button slide duration in milliseconds; ITEM_DELAY is the stagger between consecutive
     * buttons.
     */
    public static final int ITEM_ANIM_DURATION = 300;
    public static final int ITEM_DELAY = 40;
    public OnDismissListener dismissListener;


    /**
     * Shared by every button. It reads the Integer tag set in addItem as the item index and starts
     * the dismissal that reports it.
     */
    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            dismissWithSelection(v, index);
        }
    };

    //to avoid click fast
    public boolean showing;

    public interface OnClickListener {
        public abstract void onClick(View view, int which);
    }

    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    public MultiBtnsDialog(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(
                R.layout.widget_multi_btns_dialog, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            popupWindow.setAttachedInDecor(true);
        }
        View touchView = root.findViewById(R.id.outside);
        backView = root.findViewById(R.id.back);
        containerLayout = (LinearLayout) root.findViewById(R.id.container_linear);

        // A down on the outside area dismisses the dialog; every touch there is consumed.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss2();
                }
                return true;
            }
        });

        // Focus on the root lets its key listener receive keys. The listener consumes every key,
        // and both the down and the up of back call dismiss2, where the showing flag makes the
        // second call a no-op.
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss2();
                }
                return true;
            }
        });

        // On one specific device brand and model the button column gets a 52 dp bottom margin.
        if ("oppo".equalsIgnoreCase(android.os.Build.BRAND) && "r7plus".equalsIgnoreCase(android.os.Build.DEVICE)) {
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            containerLayoutParams.bottomMargin = DensityUtils.dp2px(52);
            containerLayout.setLayoutParams(containerLayoutParams);
        }

        // Runs on the freshly built popup so the wrapper is in place before show adds the window.
        replaceWindowManager(popupWindow);

    }

    /**
     * showing is set before the popup appears so a later dismissal is allowed; a failure to show
     * is only logged.
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showing = true;
        try {
            View toBind = activity.findViewById(android.R.id.content);
            popupWindow.showAtLocation(toBind, Gravity.CENTER, 0, 0);
            showEnterAnimation();
        } catch (Exception e) {
            DebugLogger.log("MultiBtnsDialog", "show failed." + e.getMessage());
        }
    }

    /**
     * The container stays INVISIBLE rather than GONE during the 150 ms backdrop fade, so the
     * buttons keep their laid-out positions. Each button then slides from the column height to its
     * own top. With three buttons the start delays are 0, 40 and 80 ms, each lasting 300 ms, so
     * the last arrives 380 ms after the fade.
     */
    private void showEnterAnimation() {
        backView.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(backView, "alpha", 0f, 1f);
        animator.setDuration(150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                containerLayout.setVisibility(View.VISIBLE);
                int childCount = containerLayout.getChildCount();
                final int height = computeHeight(childCount);
                for (int i = 0; i < childCount; i++) {
                    final View child = containerLayout.getChildAt(i);
                    child.setY(height);
                    ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(child, "y", height, child.getTop());
                    transYAnimator.setStartDelay(i * ITEM_DELAY);
                    transYAnimator.setDuration(ITEM_ANIM_DURATION);
                    transYAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Resets translationY to zero so the button's resting position comes
                            // from layout alone.
                            child.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    transYAnimator.start();
                }
            }
        });
        containerLayout.setVisibility(View.INVISIBLE);
        animator.start();
    }

    /**
     * Slides the buttons down and fades the backdrop out, then closes the popup and reports the
     * selection; toNotify null with index -1 means no button was chosen.
     */
    private void dismissAnimated(final View toNotify, final int toNotifyIndex) {

        containerLayout.setVisibility(View.VISIBLE);
        final int childCount = containerLayout.getChildCount();

        backView.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(backView, "alpha", 1f, 0f);
        animator.setDuration(150);
        // The fade waits ITEM_ANIM_DURATION + ITEM_DELAY * childCount, e.g. 300 + 40 * 3 = 420 ms
        // for three buttons, when the slides end in the no-selection case.
        animator.setStartDelay(ITEM_ANIM_DURATION + ITEM_DELAY * childCount);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The selection callback runs after the popup is gone. Both listeners and the
                // click handler are then dropped, so the dialog cannot report again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (toNotify != null && itemClickListener != null) {
                    itemClickListener.onClick(toNotify, toNotifyIndex);
                }
                itemClickListener = null;
                itemClickHandler = null;

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                dismissListener = null;
            }
        });
        animator.start();


        int height = computeHeight(childCount);
        // Delays count down and durations grow by ITEM_DELAY for each animated button, so all
        // slides end together. Three buttons with no selection get delays 120, 80, 40 and
        // durations 300, 340, 380, all ending at 420 ms. With button 1 chosen the start is 80, so
        // buttons 0 and 2 get delays 80 and 40 and both end at 380 ms.
        int animStartDelay = -1 == toNotifyIndex ? childCount * ITEM_DELAY : (childCount - 1) * ITEM_DELAY;
        int delta = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = containerLayout.getChildAt(i);
            child.clearAnimation();
            // The chosen button is not animated and stays in place while the others leave.
            if (-1 != toNotifyIndex && toNotifyIndex == i) {
                continue;
            }
            ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(child, "y", child.getTop(), height);
            transYAnimator.setStartDelay(animStartDelay - delta * ITEM_DELAY);
            transYAnimator.setDuration(ITEM_ANIM_DURATION + delta * ITEM_DELAY);
            delta++;
            transYAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    child.setVisibility(View.INVISIBLE);
                }
            });
            transYAnimator.start();
        }

    }

    public void setOnDismissListener(final MultiBtnsDialog.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Replaces the current buttons with one per string resource id, in order, and stores the
     * listener for the selection. An empty array or a finishing activity leaves the dialog
     * unchanged.
     */
    public void setItems(int[] itemTextIds, OnClickListener listener) {
        if (itemTextIds == null || itemTextIds.length == 0) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        itemClickListener = listener;

        containerLayout.removeAllViewsInLayout();

        int index = 0;
        for (final int textId : itemTextIds) {
            // Each button whose id equals the last id in the array is marked last, which doubles
            // its top margin.
            addItem(textId, index, textId == itemTextIds[itemTextIds.length - 1]);
            index++;
        }

    }

    /**
     * Same as the array form, taking the ids from a List.
     */
    public void setItems(List<Integer> itemTextIds, OnClickListener listener) {
        if (itemTextIds == null || itemTextIds.size() == 0) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        itemClickListener = listener;

        containerLayout.removeAllViewsInLayout();

        int index = 0;
        for (final int textId : itemTextIds) {
            addItem(textId, index, textId == itemTextIds.get(itemTextIds.size() - 1));
            index++;
        }
    }

    /**
     * The index becomes the view tag read by itemClickHandler. The top margin is 0 for the first
     * child, the vertical spacing for later ones and twice the spacing for a last item, e.g. 0, 8
     * and 16 px for three items with 8 px spacing.
     */
    private void addItem(int textId, int index, boolean isLast) {

        int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_item_height);
        int itemMargin = activity.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_v_spacing);

        TextView textView = new TextView(activity);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(textId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) activity.getResources().getDimensionPixelSize(R.dimen.text_content));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setOnClickListener(itemClickHandler);
        textView.setBackgroundResource(R.drawable.multi_btns_selector);
        textView.setTag(index);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        layoutParams.topMargin = containerLayout.getChildCount() == 0 ? 0 : itemMargin * (isLast ? 2 : 1);
        containerLayout.addView(textView, layoutParams);
    }

    /**
     * Dismisses with no selection. Listeners are cleared first so no item callback can run, and a
     * second call while hiding returns at once because showing is already false.
     */
    public void dismiss2() {
        if (!showing) {
            return;
        }

        showing = false;
        itemClickListener = null;
        itemClickHandler = null;
        dismissAnimated(null, -1);
    }

    /**
     * Called by the button handler; the showing check lets only the first tap during a show start
     * a dismissal.
     */
    private void dismissWithSelection(View v, int index) {
        if (!showing) {
            return;
        }

        showing = false;
        dismissAnimated(v, index);
    }

    /**
     * Height of n items plus n - 1 gaps, e.g. 3 items of 48 px with 8 px spacing give 144 + 16 =
     * 160 px; the slides use it as the y the buttons move from and to.
     */
    private int computeHeight(int itemCount) {
        int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_item_height);
        int itemMargin = activity.getResources().getDimensionPixelSize(R.dimen.multi_btn_dialog_v_spacing);

        int containerTargetHeight = itemHeight * itemCount + (itemCount - 1) * itemMargin;
        return containerTargetHeight;
    }

    /**
     * Reads the PopupWindow's private mWindowManager field by reflection and replaces it with a
     * delegating wrapper. If the field is null or the reflection throws, the popup keeps its own
     * manager, since every exception is ignored.
     */
    private void replaceWindowManager(PopupWindow popupWindow) {
        try {
            Field fieldMWindowManager = PopupWindow.class.getDeclaredField("mWindowManager");
            fieldMWindowManager.setAccessible(true);
            WindowManager origManager = (WindowManager) fieldMWindowManager.get(popupWindow);
            if (origManager == null) {
                return;
            }

            WindowManagerWrapper wrappedManager = new WindowManagerWrapper();
            wrappedManager.wrapped = origManager;

            fieldMWindowManager.set(popupWindow, wrappedManager);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards each call to the wrapped manager; only addView changes anything, by OR-ing a flag
     * into WindowManager.LayoutParams before the window is added.
     */
    public static class WindowManagerWrapper implements WindowManager {
        public WindowManager wrapped;

        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                params.flags |= /*WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED*/0x01000000;
            }
            wrapped.addView(view, layoutParams);
        }

        public Display getDefaultDisplay() {
            return wrapped.getDefaultDisplay();
        }

        public void removeView(View view) {
            wrapped.removeView(view);
        }

        public void removeViewImmediate(View view) {
            wrapped.removeViewImmediate(view);
        }

        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            wrapped.updateViewLayout(view, layoutParams);
        }

        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            wrapped.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return wrapped.getCurrentImeTouchRegion();
        }
    }

}
