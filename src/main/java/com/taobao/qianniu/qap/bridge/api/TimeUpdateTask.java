package com.taobao.qianniu.qap.bridge.api;

import java.util.TimerTask;

/**
 * Reports the playback position once per tick while the shared player is playing.
 */
public class TimeUpdateTask extends TimerTask {
    public final PlaybackStartListener listener;

    public TimeUpdateTask(PlaybackStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Fails if the shared player has been released to null while the timer is still running.
        if (!QAPAudioApi.mPlayer.isPlaying()) {
            return;
        }
        // The position is in milliseconds and is turned into seconds by nofidyEvent.
        listener.api.nofidyEvent(listener.context, "AudioPlayTimeUpdate",
                QAPAudioApi.mPlayer.getCurrentPosition());
    }
}
