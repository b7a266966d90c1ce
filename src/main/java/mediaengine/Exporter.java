package mediaengine;

import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;

import java.io.File;

/**
 * Writes a session's project to a video file; the callbacks hear its progress (seconds done),
 * its finish (the output path) and its error.
 */
public abstract class Exporter {
    /**
     * Each callback is null until set, and nothing here checks for that.
     */
    protected OnEventCallback<Exporter, String> onFinish;
    protected OnEventCallback<Exporter, Throwable> onError;
    protected OnProgressCallback<Exporter> onProgress;
    protected File output;

    public void setOutput(File output) {
        this.output = output;
    }

    public void setOnFinish(OnEventCallback<Exporter, String> callback) {
        this.onFinish = callback;
    }

    public void setOnError(OnEventCallback<Exporter, Throwable> callback) {
        this.onError = callback;
    }

    public void setOnProgress(OnProgressCallback<Exporter> callback) {
        this.onProgress = callback;
    }

    /** The project's length in seconds. */
    public abstract float getDuration();

    public abstract void start();
}
