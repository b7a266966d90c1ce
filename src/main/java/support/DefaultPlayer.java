package support;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;

import mediaengine.Player;

/**
 * Plays a project's first clip (android.media.MediaPlayer) onto a display. States: 0 idle,
 * 1 prepared, 2 playing, 3 paused, 4 stopped.
 */
public class DefaultPlayer extends Player {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private int state;
    private boolean prepared;
    private boolean startWhenPrepared;

    public DefaultPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(1);
            if (startWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> notifyCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(what, extra);
            return true;
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> notifySeekComplete());
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        notifyStateChanged(old, newState);
    }

    @Override
    public void setProject(Project project) {
        String path = ProjectMedia.firstVideoPath(project);
        if (path == null) {
            notifyError(1, 0);
            return;
        }
        try {
            mediaPlayer.reset();
            prepared = false;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyException(e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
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
    public void start() {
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
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(3);
        }
    }

    @Override
    public void resume() {
        if (prepared && state == 3) {
            start();
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            setState(4);
        }
    }

    @Override
    public void close() {
        mediaPlayer.release();
        prepared = false;
        setState(0);
    }
}
