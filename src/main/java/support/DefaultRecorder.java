/*
 * Runs one MediaRecorder per take on the camera of the active DefaultCameraClient, unlocking it
 * for recording and reconnecting it afterwards. The state goes from READY to RECORDING on start,
 * then through STOPPED back to READY on stop. Any failure returns it to READY and reports through
 * the tracker and fireError. A stopped take's wall-clock length becomes a new video track appended
 * at the document's current end, which extends the duration. The audio source given is only
 * stored.
 */
package support;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;

import mediaengine.Recorder;
import recorder.RecorderCreateInfo;

/**
 * Records the open camera and the microphone to an mp4 (android.media.MediaRecorder). When a
 * recording stops, the clip is added to the project as a video track after the ones before it.
 * The audio source given is the one the app captures; the recording takes the microphone itself.
 */
public class DefaultRecorder extends Recorder {
    private final Project project;
    private final MediaRecorderTracker tracker;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private RecorderCreateInfo info;
    private long startTime;
    /**
     * Starts IDLE, but the constructor moves it to READY; close returns it to IDLE.
     */
    private int state = STATE_IDLE;
    /**
     * Stored only; the recording takes the microphone itself.
     */
    private ExternalByteBufferSource audioSource;

    public DefaultRecorder(Project project, MediaRecorderTracker tracker) {
        this.project = project;
        this.tracker = tracker;
        state = STATE_READY;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setAudioSource(ExternalByteBufferSource source) {
        this.audioSource = source;
    }

    @Override
    public void start(RecorderCreateInfo info) {
        // A second start while recording is ignored, keeping the first file and info.
        if (state == STATE_RECORDING) {
            return;
        }
        DefaultCameraClient client = DefaultCameraClient.getActive();
        camera = client != null ? client.getCamera() : null;
        if (camera == null) {
            fail(new IllegalStateException("no camera open"));
            return;
        }
        this.info = info;
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs the camera unlocked before setCamera; releaseRecorder reconnects
            // it.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // MediaRecorder requires sources before the output format, encoders and sizes after
            // it, and prepare last; a different order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // A zero or negative rate in info falls back to the project's rate; for example, 0
            // with a 44100 Hz project records at 44100.
            mediaRecorder.setAudioSamplingRate(info.audioSampleRate > 0 ? info.audioSampleRate : project.getAudioSampleRate());
            mediaRecorder.setAudioChannels(info.audioChannelCount > 0 ? info.audioChannelCount : 1);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The video size follows the camera client's preview buffer, not the width and height
            // in info.
            mediaRecorder.setVideoSize(client.getPreviewBufferWidth(), client.getPreviewBufferHeight());
            mediaRecorder.setOrientationHint(client.getPreviewDisplayRotation());
            mediaRecorder.setOutputFile(info.path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // Any setup error releases the recorder and reconnects the camera before reporting, so
            // the camera goes back to its client.
            releaseRecorder();
            fail(e);
            return;
        }
        // Taken only after a successful start; stop uses the difference as the clip length.
        startTime = System.currentTimeMillis();
        state = STATE_RECORDING;
        if (tracker != null) {
            tracker.startRecord();
        }
        fireEvent();
    }

    @Override
    public void stop() {
        if (state != STATE_RECORDING) {
            return;
        }
        // Wall-clock length: a start at 10000 ms and a stop at 12500 ms gives 2.5 s. It is
        // measured before stop, so the stop call itself is not counted.
        float seconds = (System.currentTimeMillis() - startTime) / 1000f;
        try {
            // MediaRecorder.stop throws RuntimeException when no valid data was recorded, such as
            // after a very short take; then no clip is added.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            releaseRecorder();
            fail(e);
            return;
        }
        releaseRecorder();
        // STOPPED holds only while the clip is added and the completion callbacks run; it goes
        // back to READY before the final event.
        state = STATE_STOPPED;
        addClip(seconds);
        if (tracker != null) {
            tracker.stopRecord();
        }
        // Progress is given in whole milliseconds, so 2.5 s gives 2500.
        fireProgress((int) (seconds * 1000));
        fireCompletion();
        state = STATE_READY;
        fireEvent();
    }

    private void addClip(float seconds) {
        TixelDocument document = project.getDocument();
        // Each new clip starts at the current document duration, so takes line up end to end:
        // after a 3 s take, a 2 s take spans 3 to 5 s.
        float start = document.getDuration();
        VideoTrack track = document.createNode(VideoTrack.class);
        track.setPath(info.path);
        track.setStartTime(start);
        track.setInPoint(start);
        track.setOutPoint(start + seconds);
        document.getDocumentElement().appendChild(track);
        document.setDuration(start + seconds);
        // The canvas size comes from the first take with a known width, and only while the
        // document width is still 0.
        if (info.videoWidth > 0 && document.getWidth() == 0) {
            document.setCanvasSize(info.videoWidth, info.videoHeight);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            // A failed reconnect is ignored; the camera reference is dropped either way.
            try {
                camera.reconnect();
            } catch (Exception e) {
                // the camera went away with its client
            }
            camera = null;
        }
    }

    private void fail(Throwable e) {
        // Failure always returns the state to READY, so start can be tried again.
        state = STATE_READY;
        if (tracker != null) {
            tracker.onError(e);
        }
        fireError(1, e);
    }

    @Override
    public void close() {
        // Closing during a take stops it first, so the clip is still added and completion fires.
        if (state == STATE_RECORDING) {
            stop();
        }
        releaseRecorder();
        state = STATE_IDLE;
    }
}
