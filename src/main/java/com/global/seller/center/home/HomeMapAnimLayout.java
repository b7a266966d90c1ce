/*
 * Builds its content in code: a 32dp image above a small hint text, centred at the top of this
 * frame, starting fully transparent. Callers drive it through the refresh states. prepare and
 * refreshing change the hint, and refreshing also starts an endless spin of the image. complete
 * stops the spin, and reset returns the header to its hidden starting state. The animating flag
 * guards begin, so a second call does not restart a spin already running.
 */
package com.global.seller.center.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.lazada.R;

/**
 * Pull-to-refresh header drawn behind the home list: a globe that turns while loading and a hint
 * text. Its alpha follows the pull distance.
 */
public class HomeMapAnimLayout extends FrameLayout {

    public ImageView mapView;

    public TextView loadText;

    public RotateAnimation rotateAnimation;

    public boolean animating;

    public HomeMapAnimLayout(Context context) {
        this(context, null);
    }

    public HomeMapAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mapView = new ImageView(context);
        mapView.setImageResource(R.drawable.home_refresh_map);
        // Converts 32dp to pixels; for example, density 3.0 gives 96px.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        content.addView(mapView, new LinearLayout.LayoutParams(size, size));
        loadText = new TextView(context);
        loadText.setTextSize(12);
        loadText.setText(R.string.new_home_pull_to_refresh);
        content.addView(loadText);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // Invisible until a pull raises the alpha through setAnimAlpha.
        setAlpha(0f);
    }

    public void setLoadText(int resId) {
        loadText.setText(resId);
    }

    public void setAnimAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void begin() {
        if (!animating) {
            animating = true;
            // The pivot is at half the image's own width and height, so it turns about its centre.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 1200 ms at constant speed, repeated without end until complete
            // clears it.
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            mapView.startAnimation(rotateAnimation);
        }
    }

    public void prepare() {
        loadText.setText(R.string.new_home_pull_to_refresh);
    }

    public void refreshing() {
        loadText.setText(R.string.new_home_refreshing);
        begin();
    }

    public void complete() {
        // Clearing the flag lets a later begin start a new animation.
        animating = false;
        mapView.clearAnimation();
    }

    public void reset() {
        complete();
        loadText.setText(R.string.new_home_pull_to_refresh);
        // Besides stopping the spin and restoring the hint, this hides the header again.
        setAlpha(0f);
    }
}
