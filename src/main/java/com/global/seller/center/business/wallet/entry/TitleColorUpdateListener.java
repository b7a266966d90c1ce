/*
 * Applies each frame of the title fade-in. The animated alpha becomes a black ARGB color, which is
 * passed with the chosen title text to the activity if it implements OnTextColorAnimation.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.ValueAnimator;
import android.graphics.Color;

public class TitleColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final TitleFadeListener fadeListener;
    public final ValueAnimator animator;

    public TitleColorUpdateListener(TitleFadeListener listener, ValueAnimator valueAnimator) {
        this.fadeListener = listener;
        this.animator = valueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Once the activity is gone or finishing, the animator is cancelled instead of updating
        // the screen.
        if (fadeListener.fragment.getActivity() != null && !fadeListener.fragment.getActivity().isFinishing()) {
            int alpha = (int) animation.getAnimatedValue();
            int color = Color.argb(alpha, 0, 0, 0);
            // expanded picks titleText, otherwise fallbackText.
            if (fadeListener.fragment.getActivity() instanceof OnTextColorAnimation) {
                ((OnTextColorAnimation) fadeListener.fragment.getActivity()).onTextAnimation(color, fadeListener.expanded ? fadeListener.titleText : fadeListener.fallbackText);
            }
        } else {
            animator.cancel();
        }
    }
}
