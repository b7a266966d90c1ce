package mediaengine;

import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import recorder.RecorderCreateInfo;

/**
 * Records a session's camera picture and sound to a file: start() with what to make, stop() to
 * finish; the callbacks hear completion, errors, progress and events.
 */
public abstract class Recorder extends MediaRecorder2 {
    /**
     * These four setters only forward to the MediaRecorder2 setters of the same kind, under
     * On-prefixed names.
     */
    public void setOnCompletionCallback(OnCompletionCallback callback) {
        setCompletionCallback(callback);
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        setErrorCallback(callback);
    }

    public void setOnProgressCallback(OnProgressCallback callback) {
        setProgressCallback(callback);
    }

    public void setOnEventCallback(OnEventCallback<MediaRecorder2, Void> callback) {
        setEventCallback(callback);
    }

    /**
     * The sound is taken from this external buffer source.
     */
    public abstract void setAudioSource(ExternalByteBufferSource source);

    /**
     * info says what to make; stop() ends the recording that this call began.
     */
    public abstract void start(RecorderCreateInfo info);

    public abstract void stop();
}
