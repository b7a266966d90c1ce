/*
 * Wraps a platform MediaPlayer in a state machine of idle, preparing, paused, playing or error.
 * Setting a source releases any previous player, builds a fresh one, gives it the remembered
 * surface, looping and volume, and prepares it asynchronously; preparation ends in paused, or in
 * playing with auto start. While playing, a main-thread runnable reports the position every 100
 * ms.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.MediaPlayer2;

import java.io.IOException;

/**
 * Plays one video file onto a surface with the platform's player: it prepares as soon as it has
 * its source (and starts then when set to), loops and mutes on request, and tells its callbacks
 * of state changes, the position (in ms, while playing), completion and errors.
 */
public class VideoPlayer extends MediaPlayer2 {
    /**
     * State values passed to the state-change callback; error is the only negative one.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_ERROR = -1;
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The current platform player; null before any source is set and after close().
     */
    private MediaPlayer player;
    private Surface surface;
    private boolean autoStart;
    /**
     * Looping and muted are kept so each new player built by newPlayer() gets them in prepare().
     */
    private boolean looping;
    private boolean muted;
    private int state = STATE_IDLE;

    /**
     * Reposts itself only while the state is playing, so pausing, completing or failing ends the
     * chain at the next tick.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                notifyProgress(getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoPlay(boolean autoPlay) {
        setAutoStart(autoPlay);
    }

    /**
     * Any failure from setting the source or starting preparation, checked or runtime, ends in the
     * error state and the exception callback.
     */
    public void setDataSource(Context context, Uri uri) {
        MediaPlayer mp = newPlayer();
        try {
            mp.setDataSource(context, uri);
            prepare(mp);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void setDataSource(String path) {
        MediaPlayer mp = newPlayer();
        try {
            mp.setDataSource(path);
            prepare(mp);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private MediaPlayer newPlayer() {
        // Releasing first stops progress ticks and frees the old player, so only one platform
        // player is held at a time.
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer ignored) {
                // Preparation lands in paused; auto start then plays at once.
                setState(STATE_PAUSED);
                if (autoStart) {
                    start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer ignored) {
                // With looping on, the state stays playing and only the completion callback fires.
                if (!looping) {
                    setState(STATE_PAUSED);
                }
                notifyCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer ignored, int what, int extra) {
                setState(STATE_ERROR);
                notifyError(what, extra);
                // Returning true marks the error handled, so the platform does not also call the
                // completion listener.
                return true;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer ignored) {
                notifySeekComplete();
            }
        });
        return mp;
    }

    private void prepare(MediaPlayer mp) {
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setLooping(looping);
        applyVolume();
        // Set before prepareAsync so the later move to paused is a real change and is reported.
        setState(STATE_PREPARING);
        mp.prepareAsync();
    }

    private void fail(Exception e) {
        setState(STATE_ERROR);
        notifyException(e);
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (old != newState) {
            notifyStateChanged(old, newState);
        }
    }

    public void start() {
        // Does nothing while idle, preparing or in error; playback right after preparation comes
        // only from the auto start flag.
        if (player != null && isPrepared()) {
            player.start();
            setState(STATE_PLAYING);
            // Clearing before posting keeps a single tick chain when start is called while already
            // playing.
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    public void pause() {
        // Only playing can pause; the tick runnable stops on its own once the state is paused.
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public void seekTo(int ms) {
        if (player != null && isPrepared()) {
            player.seekTo(ms);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setLooping(boolean loop) {
        looping = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPrepared() {
        return state == STATE_PAUSED || state == STATE_PLAYING;
    }

    @Override
    public int getCurrentPosition() {
        // These getters answer 0 whenever the player is absent or unprepared.
        return player != null && isPrepared() ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null && isPrepared() ? player.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return player != null && isPrepared() ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player != null && isPrepared() ? player.getVideoHeight() : 0;
    }

    /** Stops and lets go of the player and its source. */
    public void close() {
        // After closing, a new source can be set again, since newPlayer() builds a fresh player.
        release();
        setState(STATE_IDLE);
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
