/*
 * Exposes an AudioPlayer's state to data binding and writes binding edits back to it. audioUri is
 * the only stored input. getAudioPath turns it into a file path via ContentSupport, and that path
 * is what the player receives, either from setPlayer or from setAudioUri. The time, duration,
 * rate, playing and seeking getters all read the player directly, so setPlayer must come first.
 * Playback rate crosses the binding as an int in thousandths.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.content.Context;
import android.net.Uri;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.zalnotra.android.videoproduction.tixel.android.content.ContentSupport;
import com.taobao.taopai.media.MediaPlayer2;

import java.io.File;

import audioplayer.AudioPlayer;

public class AudioPlayerViewModel extends BaseObservable {

    private final Context context;

    private AudioPlayer player;

    private Uri audioUri;

    public AudioPlayerViewModel(Context context) {
        this.context = context;
    }

    /**
     * Declared as dependent on audioUri. Returns null when no URI is set or ContentSupport cannot
     * resolve it to a file.
     */
    @Bindable({"audioUri"})
    public String getAudioPath() {
        if (null == audioUri) {
            return null;
        }
        File file = ContentSupport.getPath(context, audioUri);
        return null != file ? file.toString() : null;
    }

    @Bindable
    public String getAudioUri() {
        return null == audioUri ? null : audioUri.toString();
    }

    @Bindable
    public int getCurrentTimeMillis() {
        // Reads straight from the player. Calling this before setPlayer dereferences a null field.
        return player.getCurrentTime();
    }

    @Bindable
    public int getDurationMillis() {
        return player.getDuration();
    }

    @Bindable
    public int getPlaybackRateMillis() {
        // Scales by 1000 and truncates toward zero, so 1.5 gives 1500 and 0.9996 gives 999.
        return (int)(player.getPlaybackRate() * 1000f);
    }

    @Bindable({"playbackRateMillis"})
    public String getPlaybackRateString() {
        // Formats with three decimals in the default locale, so 1.5 gives "1.500".
        return String.format("%.3f", player.getPlaybackRate());
    }

    @Bindable
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Bindable
    public boolean isSeeking() {
        return player.isSeeking();
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
        // With no player yet, only the URI is stored. setPlayer applies it later through
        // getAudioPath.
        if (null != player) {
            player.setPath(getAudioPath());
        }
    }

    public void setCurrentTimeMillis(int timeMillis) {
        // Skips the seek when the player already reports the target time.
        if (player.getCurrentTime() == timeMillis) {
            return;
        }
        player.seekTo(timeMillis);
    }

    public void setPlaybackRateMillis(int rateMillis) {
        // Converts from thousandths, so 1500 becomes 1.5f. The exact float comparison skips a set
        // that would change nothing.
        float rate = ((float)rateMillis) / 1000f;
        if (player.getPlaybackRate() == rate) {
            return;
        }

        player.setPlaybackRate(rate);
    }

    public void setPlayer(AudioPlayer player) {
        this.player = player;

        // Pushes whatever path the current URI resolves to, which is null when no URI has been
        // chosen yet.
        player.setPath(getAudioPath());

        // Both handlers have empty bodies, so the player's events currently change nothing here.
        player.setOnProgressCallback(this::onPlayerProgress);
        player.setOnStateChangedCallback(this::onPlayerStateChanged);
    }

    public void setPlaying(boolean playing) {
        player.setPlaying(playing);
    }

    private void onPlayerProgress(MediaPlayer2 player, int timeMillis) {
    }

    private void onPlayerStateChanged(MediaPlayer2 player, int previousState, int state) {
    }
}
