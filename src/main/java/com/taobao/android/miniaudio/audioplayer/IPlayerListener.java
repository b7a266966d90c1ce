package com.taobao.android.miniaudio.audioplayer;

/**
 * Hears a voice player prepare, play (with the voice's length in seconds), pause and stop.
 */
public interface IPlayerListener {
    void onPrepared();

    /**
     * duration is the voice's length in seconds, not milliseconds.
     */
    void onPlay(int duration);

    void onPause();

    void onStop();
}
