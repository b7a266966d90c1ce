/*
 * Adds a centred play/pause button over the base player and keeps it in step with the state. It
 * does this from its own clicks and from the overridden onStatePlaying and onStatePause. A click
 * records an event code through onEvent before changing state. showWifiDialog offers a
 * confirm/cancel prompt that starts playback the same way as the button.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The mini-app video player with its standard controls: a play/pause button shown when
 * shouldShowControls is "1", and the mobile-network warning before playing off wifi.
 */
public class MyTBMiniAppVideoStd extends TBMiniAppVideo {
    /**
     * With "1" the button stays visible while playing; with any other value it is hidden during
     * play and shown otherwise.
     */
    public String shouldShowControls = "0";
    public final ImageView startButton;

    public MyTBMiniAppVideoStd(Context context) {
        this(context, null);
    }

    public MyTBMiniAppVideoStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Playing leads to a pause and event 3. From pause it records 4; from any other state it
        // records 0 and then starts.
        startButton.setOnClickListener(v -> {
            if (currentState == STATE_PLAYING) {
                onStatePause();
                onEvent(3);
            } else {
                onEvent(currentState == STATE_PAUSE ? 4 : 0);
                startVideo();
                onStatePlaying();
            }
            refreshControls();
        });
        refreshControls();
    }

    private void refreshControls() {
        // For example, with "0" while playing the button is gone; once paused it is visible again
        // with the play icon.
        startButton.setVisibility("1".equals(shouldShowControls) || currentState != STATE_PLAYING ? View.VISIBLE : View.GONE);
        startButton.setImageResource(currentState == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onStatePlaying() {
        // Any state change, including a pause that another player's startVideo or PlayerHelper
        // triggers, also refreshes the button.
        super.onStatePlaying();
        refreshControls();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        refreshControls();
    }

    /**
     * Hides the button only for the moment; the next refreshControls shows it again if the player
     * is not playing.
     */
    public void dissmissControlView() {
        if (!"1".equals(shouldShowControls)) {
            startButton.setVisibility(View.GONE);
        }
    }

    /** Asks once before playing over a mobile network; playing on goes ahead. */
    public void showWifiDialog() {
        // The flag is static, so all players share it; this method does not read it, so the caller
        // decides whether to ask.
        WIFI_TIP_DIALOG_SHOWED = true;
        new AlertDialog.Builder(getContext())
                .setMessage(com.sc.lazada.R.string.minivideo_mobile_network_tip)
                .setPositiveButton(com.sc.lazada.R.string.minivideo_play_on, (dialog, which) -> {
                    // onStatePlaying is overridden in this class, so the button updates as well;
                    // Cancel just closes the dialog.
                    startVideo();
                    onStatePlaying();
                })
                .setNegativeButton(com.sc.lazada.R.string.minivideo_cancel, null)
                .show();
    }
}
