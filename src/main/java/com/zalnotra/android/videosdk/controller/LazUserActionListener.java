package com.zalnotra.android.videosdk.controller;

/**
 * Detail feature info user interact listener.
 */

public interface LazUserActionListener {

    /**
     * Trigger when user click the back button.
     */
    void onBackButtonClick();

    /**
     * Trigger when user click the mute button.
     * @param isMute : true - mute, false - volume.
     */
    void onMuteClick(boolean isMute);

    /**
     * Trigger when user click the play/pause button.
     * @param isPlay : true - play, false - pause.
     */
    void onPlayPauseClick(boolean isPlay);

    /**
     * Trigger floating window is closed.
     */
    void onFloatWindowClose();

}
