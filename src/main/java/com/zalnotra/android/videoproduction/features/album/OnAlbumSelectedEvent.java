package com.zalnotra.android.videoproduction.features.album;

/**
 * A video was picked in the album grid.
 */
public class OnAlbumSelectedEvent {
    /**
     * Final, so every subscriber sees the same picked video.
     */
    public final VideoInfo videoInfo;

    public OnAlbumSelectedEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
