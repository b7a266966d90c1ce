/*
 * Defines a video player widget contract. Callers set the source, playback options and display,
 * control playback, and read the video size and position. getView returns the Android View to
 * place in a layout. Playback events arrive through the nested status listener; onTimeUpdate
 * carries the current time and onError an error code.
 */
package com.zalnotra.android.videosdk.widget;

import android.view.View;

public interface IVideoView {
    void setOnVideoStatusListener(IOnVideoStatusListener listener);

    void setControls(boolean controls);

    View getView();

    void setLandscape(boolean isLandscape);

    void setSpm(String spm);

    void setBusinessId(String businessId);

    void setAutoPlay(boolean autoPlay);

    void setSrc(String src);

    void play();

    boolean getMuted();

    void setMuted(boolean isMuted);

    void setLoop(boolean isLoop);

    void setVolume(float volume);

    void pause();

    void setScale(String scale);

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentTime();

    void setCurrentTime(long time);

    void destroy();

    boolean isPlaying();

    interface IOnVideoStatusListener {

        void onStart();

        void onStalled();

        void onBufferEnd();

        void onPause();

        void onComplete();

        void onPrepared();

        void onFirstFrameRendered();

        void onTimeUpdate(long time);

        void onError(long errorCode);

    }


}
