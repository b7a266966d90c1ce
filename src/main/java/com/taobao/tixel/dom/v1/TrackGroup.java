package com.taobao.tixel.dom.v1;

/**
 * A group of tracks, with the volume and mute state its audio plays at.
 */
public interface TrackGroup extends Track {
    float getVolume();

    void setVolume(float volume);

    /**
     * Mute is separate from volume, so unmuting can restore the volume.
     */
    boolean isMute();

    void setMute(boolean mute);
}
