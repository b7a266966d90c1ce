/*
 * Base for project players: subclasses take a project and a SurfaceHolder display, then start,
 * pause, resume, stop and seek in milliseconds; close frees them, and state queries come from
 * MediaPlayer2.
 */
package mediaengine;

import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaPlayer2;

import java.io.Closeable;

/**
 * Plays a session's project onto a display.
 */
public abstract class Player extends MediaPlayer2 implements Closeable {
    public abstract void setProject(Project project);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void seekTo(int timeMs);

    @Override
    public abstract void close();
}
