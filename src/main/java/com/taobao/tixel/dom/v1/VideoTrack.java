package com.taobao.tixel.dom.v1;

import androidx.annotation.Nullable;

/**
 * A video clip: its file, where it starts on the timeline and its volume.
 */
public interface VideoTrack extends Track {
    /**
     * Null when the clip has no file, so check it before opening.
     */
    @Nullable
    String getPath();

    void setPath(@Nullable String path);

    float getStartTime();

    void setStartTime(float startTime);

    boolean isMute();

    void setMute(boolean mute);

    float getVolume();

    void setVolume(float volume);
}
