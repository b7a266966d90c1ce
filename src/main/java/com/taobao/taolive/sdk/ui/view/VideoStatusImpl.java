/*
 * Gives every IOnVideoStatusListener method an empty body, so a subclass overrides only the events
 * it needs. The two methods that return a value both return false.
 */
package com.taobao.taolive.sdk.ui.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video status listener that does nothing; listeners override the events they need.
 */
public class VideoStatusImpl implements VideoViewManager.IOnVideoStatusListener {
    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAnchorLeave() {
    }

    @Override
    public void onAnchorBack() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onVideoClick(int height, int width, int fromX, int fromY, int header, String title) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, long what, long extra, Object obj) {
        // Returning false means this listener does not claim the info event.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returning false means this listener does not claim the error.
        return false;
    }

    @Override
    public void onNetworkChange(boolean connected, boolean isMobile) {
    }
}
