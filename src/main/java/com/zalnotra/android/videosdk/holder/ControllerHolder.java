/*
 * Holds the views of a video player controller and the drawable resource IDs for its button states
 * as plain public fields that a subclass or caller fills in; nothing here creates or changes
 * views.
 */
package com.zalnotra.android.videosdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zalnotra.android.videosdk.widget.LazVideoLoadingIcon;

public class ControllerHolder {

    public View controllerLayout;

    public View controllerBottom, controllerTop;

    public ImageView playOrPauseButton;

    public TextView currentTimeTv;

    public TextView totalTimeTv;

    public SeekBar seekBar;

    public ProgressBar progressBarBottom;

    public ImageView toggleScreenButton, mute, back;

    public LazVideoLoadingIcon loadingBar;

    /**
     * These IDs stay 0 until assigned, since Java zero-fills int fields.
     */
    @DrawableRes
    public int pauseResId;

    @DrawableRes
    public int startResId;

    @DrawableRes
    public int errorResId;

    @DrawableRes
    public int stopResId;

    @DrawableRes
    public int fullscreenResId;

    @DrawableRes
    public int unFullscreenResId;

    @DrawableRes
    public int muteResId;

    @DrawableRes
    public int unmuteResId;

    /**
     * Returns controllerLayout, which is null until assigned; a subclass can return a different
     * root.
     */
    public View getRootView() {
        return controllerLayout;
    }
}
