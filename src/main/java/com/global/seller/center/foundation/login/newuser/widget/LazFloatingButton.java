/*
 * Moves a button up above the soft keyboard. After enableFloating registers a global-layout
 * listener, each layout pass compares the root view's height with the bottom of the window's
 * visible frame. A gap above the threshold counts as an open keyboard, and the bottom margin
 * becomes the keyboard height plus a small gap; otherwise the margin goes back to a fixed value.
 * The button must sit in a LinearLayout, because its layout params are cast to that type.
 */
package com.global.seller.center.foundation.login.newuser.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.kit.shared.core.middleware.config.util.DensityUtils;

public class LazFloatingButton extends AppCompatButton {
    public static int HEIGHT_THRESHOLD = 300;
    public View decorView;
    public int preDiff = 0;
    public int keyboardHeight;
    public Rect windowRect = new Rect();
    public int keyBoardMarginTop;
    public int buttonMarginBottom;
    public static final String TAG = "LazFloatingButton";

    public LazFloatingButton(Context context) {
        this(context, null);
    }

    public LazFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The threshold is static, so each new instance resets the shared value from dp.
        HEIGHT_THRESHOLD = DensityUtils.dp2px(context, 100);
        keyBoardMarginTop = DensityUtils.dp2px(context, 16);
        buttonMarginBottom = DensityUtils.dp2px(context, 36);
    }

    private void resizeMarginBottom(boolean haveKeyboard, int hiddenKeyboardHeight) {
        Log.d(TAG, "resizeMarginBottom:" + hiddenKeyboardHeight);
        // A negative height leaves the current margin untouched.
        if (hiddenKeyboardHeight < 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (haveKeyboard) {
            layoutParams.bottomMargin = hiddenKeyboardHeight + keyBoardMarginTop;
        } else {
            layoutParams.bottomMargin = buttonMarginBottom;
        }
        this.setLayoutParams(layoutParams);
    }

    public void enableFloating(Activity activity) {
        if (activity == null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (decorView == null) {
                    return;
                }
                try {
                    // The part of the screen hidden below the visible frame is taken as the keyboard
                    decorView.getWindowVisibleDisplayFrame(windowRect);
                    int screenHeight = getRootView().getHeight();
                    int heightDifference = screenHeight - windowRect.bottom;
                    Log.d(TAG, "screenHeight:" + screenHeight + " r.bottom:" + windowRect.bottom + " heightDifference:" + heightDifference + " preDiff:" + preDiff);
                    if (heightDifference > HEIGHT_THRESHOLD) {
                        if (preDiff != heightDifference) {
                            if (preDiff <= HEIGHT_THRESHOLD) {
                                // Keyboard just opened, so the previous gap (for example a
                                // navigation bar) is subtracted: a preDiff of 80 and a
                                // heightDifference of 980 give a keyboardHeight of 900.
                                keyboardHeight = heightDifference - preDiff;
                            } else {
                                // Keyboard already open but resized, so only the change is added:
                                // a gap going from 980 to 1080 raises keyboardHeight from 900 to
                                // 1000.
                                keyboardHeight = keyboardHeight + (heightDifference - preDiff);
                            }
                            resizeMarginBottom(true, keyboardHeight);
                        }
                    } else if (preDiff != heightDifference) {
                        resizeMarginBottom(false, 0);
                    }
                    // Remembering the last gap makes repeated layout passes with an unchanged gap
                    // do nothing.
                    preDiff = heightDifference;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
