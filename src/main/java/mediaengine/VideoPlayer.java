/*
 * Drives one platform MediaPlayer that lives as long as this object: each new source resets it and
 * prepares it asynchronously, a start asked for before preparation waits for the prepared
 * callback, and a project plays through its first video path. Every state change is reported and
 * restarts the 100 ms main-thread position ticks, which run only in state 2.
 */
package mediaengine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;

import support.ProjectMedia;

/**
 * Plays a video file, or a project's first clip, (android.media.MediaPlayer) onto a surface or a
 * display; while playing it reports the position in milliseconds as its progress. States: 0 idle,
 * 1 prepared, 2 playing, 3 paused, 4 stopped.
 */
public class VideoPlayer extends Player {
    private static final int PROGRESS_INTERVAL_MS = 100;

    /**
     * Created once; open() resets it for each source and close() releases it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                notifyProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private int state;
    /**
     * True from the prepared callback until the next open() or close().
     */
    private boolean prepared;
    /**
     * Set by start() before preparation or by auto start; cleared by start itself,
     * setPlaying(false) and stop().
     */
    private boolean startWhenPrepared;

    public VideoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(1);
            if (startWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // A looping player keeps its state and only reports completion.
            if (!mediaPlayer.isLooping()) {
                setState(4);
            }
            notifyCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // Errors are reported but leave the state and prepared flag unchanged.
            notifyError(what, extra);
            return true;
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> notifySeekComplete());
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        // Removing then reposting keeps one tick chain, and every other state stops the ticks; a
        // repeated state is still reported.
        handler.removeCallbacks(progressTick);
        if (newState == 2) {
            handler.post(progressTick);
        }
        notifyStateChanged(old, newState);
    }

    private interface Source {
        void apply(MediaPlayer player) throws Exception;
    }

    private void open(Source source) {
        try {
            // reset() returns the player to idle so a new source may be set; a pending start
            // survives and fires once the new source is prepared.
            mediaPlayer.reset();
            prepared = false;
            source.apply(mediaPlayer);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed open reports the exception; the state stays as it was.
            notifyException(e);
        }
    }

    public void setDataSource(String path) {
        open(player -> player.setDataSource(path));
    }

    public void setDataSource(Context context, Uri uri) {
        open(player -> player.setDataSource(context, uri));
    }

    public void setPath(String path) {
        setDataSource(path);
    }

    @Override
    public void setProject(Project project) {
        // A project with no video path reports error (1, 0) and keeps the current source.
        String path = ProjectMedia.firstVideoPath(project);
        if (path == null) {
            notifyError(1, 0);
            return;
        }
        setDataSource(path);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    /** Playback starts by itself once the source is prepared. */
    public void setAutoStart(boolean autoStart) {
        startWhenPrepared = autoStart;
    }

    public void setAutoPlay(boolean autoPlay) {
        setAutoStart(autoPlay);
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            start();
        } else {
            // Clearing first stops a start that was waiting for preparation.
            startWhenPrepared = false;
            pause();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setLooping(boolean loop) {
        mediaPlayer.setLooping(loop);
    }

    @Override
    public void setMuted(boolean muted) {
        mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void seekTo(int timeMs) {
        if (prepared) {
            mediaPlayer.seekTo(timeMs);
        }
    }

    @Override
    public void start() {
        // Before preparation the call only records the wish to start.
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        mediaPlayer.start();
        setState(2);
    }

    @Override
    public void pause() {
        // isPlaying() asks the platform player, so a pause after completion does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(3);
        }
    }

    @Override
    public void resume() {
        // Resume works only from paused (3); after stop (4) use start().
        if (prepared && state == 3) {
            start();
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            // Stop keeps the source prepared and rewinds to 0, so start() plays again from the
            // beginning.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            setState(4);
        }
    }

    @Override
    public void close() {
        handler.removeCallbacks(progressTick);
        mediaPlayer.release();
        prepared = false;
        setState(0);
    }
}
