/*
 * A PopupWindow that slides its content down from above each time it is shown and slides it back
 * up before it really closes. The constructors only forward to PopupWindow. Every show override
 * calls the platform method first, so the content view is attached, and then starts the slide-in.
 * dismiss defers the real close until the slide-out ends.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class AnimationPopupWindow extends PopupWindow {
    public AnimationPopupWindow() {
    }

    public AnimationPopupWindow(int i, int i2) {
        super(i, i2);
    }

    public AnimationPopupWindow(View view) {
        super(view);
    }

    public AnimationPopupWindow(View view, int i, int i2) {
        super(view, i, i2);
    }

    public AnimationPopupWindow(View view, int i, int i2, boolean z) {
        super(view, i, i2, z);
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimationPopupWindow(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public AnimationPopupWindow(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * Type 1 is Animation.RELATIVE_TO_SELF, so a Y of -1.0 means one full content height above.
     * The view moves from there to its resting place over 250 ms.
     */
    private Animation createTranslationInAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f,
            1, 0.0f);
        translateAnimation.setDuration(250);
        return translateAnimation;
    }

    /**
     * This is the reverse slide. fillAfter keeps the content at one height above after it ends, so
     * it does not snap back into view before the window closes.
     */
    private Animation createTranslationOutAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f,
            1, -1.0f);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    @Override
    public void dismiss() {
        View contentView = getContentView();
        // Clears any slide-in still running so the slide-out starts cleanly.
        contentView.clearAnimation();
        Animation createTranslationOutAnimation = createTranslationOutAnimation();
        // startAnimation invalidates the content view, so the animation runs on its next draw.
        contentView.startAnimation(createTranslationOutAnimation);
        // The window is closed only from onAnimationEnd, so it stays on screen for the full 250 ms
        // slide.
        createTranslationOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call is needed inside the anonymous listener; a plain
                // dismiss() would re-enter this override and start another slide-out.
                AnimationPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAsDropDown(View view, int i, int i2) {
        super.showAsDropDown(view, i, i2);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAsDropDown(View view, int i, int i2, int i3) {
        super.showAsDropDown(view, i, i2, i3);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAtLocation(View view, int i, int i2, int i3) {
        super.showAtLocation(view, i, i2, i3);
        getContentView().startAnimation(createTranslationInAnimation());
    }
}
