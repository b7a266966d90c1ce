/*
 * MediaPlayCenter calls onMediaPlay when start() is asked for and onMediaStart when the view
 * reports that playback began; it passes byUser false to onMediaPause.
 */
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Everything the player center reports about playback.
 */
public interface IMediaPlayLifecycleListener {
    void onMediaPrepared(IMediaPlayer mp);

    void onMediaStart();

    void onMediaPause(boolean byUser);

    void onMediaSeekTo(int position);

    void onMediaPlay();

    void onMediaClose();

    void onMediaComplete();

    void onMediaError(IMediaPlayer mp, int what, int extra);

    /**
     * Sent about once a second while playing; bufferPosition is duration times buffer percent over
     * 100.
     */
    void onMediaProgressChanged(int position, int bufferPosition, int duration);

    void onMediaScreenChanged(MediaPlayScreenType screenType);

    void onMediaInfo(IMediaPlayer mp, long what, long extra, long ext, Object obj);
}
