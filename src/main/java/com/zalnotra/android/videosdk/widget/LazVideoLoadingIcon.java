/*
 * Loading spinner view. It inflates a layout holding one image and turns that image a full circle
 * every 700 ms, at a steady speed and without end. Every constructor runs the same setup, and that
 * setup starts the spin at once. The animation is cleared when the view leaves its window and
 * started again when the view is attached.
 */
package com.zalnotra.android.videosdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.android.videosdk.R;

/**
 * 视频异步加载中的Icon.
 */
public class LazVideoLoadingIcon extends FrameLayout {
    ImageView imageView;
    RotateAnimation rotateAnimation;
    private Context context;

    public LazVideoLoadingIcon(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LazVideoLoadingIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LazVideoLoadingIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.laz_ui_loading_bar_circle, this);
        imageView = (ImageView) findViewById(R.id.loading_bar_circle);
        // Pivot values of 0.5 relative to the view itself put the centre of rotation in the middle
        // of the image.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(700);
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageView.clearAnimation();
    }

}
