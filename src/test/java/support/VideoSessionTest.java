/*
 * Robolectric tests that drive a capture session, its camera client, recorder, file player,
 * transcoder and camera compositor against shadowed platform classes. Each test builds its own
 * objects, registers fake camera or media data in the shadows first, and then triggers work.
 * Camera and transcoder work finishes off the test thread, so the tests poll while idling the main
 * looper until the expected callbacks have arrived. The camera tests rely on this call order:
 * grant permission, add a preview receiver, then start.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Bundle;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.NodeFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import image.ImageDescriptor;
import image.ImageFrame;
import mediaengine.Recorder;
import transcode.ClipRequest;
import transcode.ClipResult;
import transcoding.MediaTranscoder;
import mediaengine.VideoPlayer;
import recorder.RecorderCreateInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoSessionTest {

    /**
     * Records each callback as a short string in the caller's list, so tests can check both order
     * and presence. For example, an error with code 1 is stored as "error 1".
     */
    private static CameraClient.Callback quietCallback(List<String> events) {
        return new CameraClient.Callback() {
            public void onError(CameraClient client, int errno, Exception exception) { events.add("error " + errno); }
            public void onOpen(CameraClient client) { events.add("open"); }
            public void onConfigure(CameraClient client) { events.add("configure"); }
            public void onPreviewStart(CameraClient client) { events.add("preview"); }
            public void onStop(CameraClient client) { events.add("stop"); }
        };
    }

    /** Runs the main thread's tasks until the condition holds (the camera works on its own thread). */
    private static void awaitOnMain(java.util.function.BooleanSupplier condition) {
        // Polls up to 500 times with a 10 ms sleep each time, so it gives up after about five
        // seconds. The final assertion then fails without a message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into an assertion failure, so the test ends
                // rather than polling on.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A clip recorded from the session's camera lands in the project as a video track; the session data carries it to the next screen. */
    @Test
    public void recordedClipJoinsProjectAndTravelsWithSession() {
        Context context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 so the client has a device to open.
        ShadowCamera.addCameraInfo(0, back);

        SessionBootstrap bootstrap = SessionSupport.newSessionBootstrap(context, null);
        SessionClient session = bootstrap.createSessionClient();
        session.initialize();
        List<String> events = new ArrayList<>();
        CameraClient camera = SessionSupport.newCameraClient(context, quietCallback(events));
        camera.start();
        // The first start happens before permission is granted, so the first event recorded must
        // be error code 1. Preview is only reached by the second start below.
        assertEquals("error 1", events.get(0));
        camera.setPermissionGranted(true);
        List<Long> frames = new ArrayList<>();
        camera.addCameraPreviewReceiver(new PreviewReceiver() {
            public void onPreviewConfigure(ImageDescriptor descriptor) { }
            // The frame is released as soon as its timestamp is taken. As the next test shows,
            // releasing a frame hands its buffer back to the camera.
            public void onPreviewFrame(ImageFrame<?> frame) { frames.add(frame.getTimestamp()); ((AtomicRefCounted<?>) frame).release(); }
        });
        camera.start();
        awaitOnMain(() -> events.contains("preview"));
        // a preview frame of the camera's queued buffers reaches the receiver through the camera's session
        ShadowCamera shadowCamera = Shadows.shadowOf(DefaultCameraClient.getActive().getCamera());
        // Simulates the camera delivering a frame into the first buffer the client queued.
        // Delivery to the receiver is asynchronous, so the next line waits for it.
        shadowCamera.invokePreviewCallback(shadowCamera.getAddedCallbackBuffers().get(0));
        awaitOnMain(() -> !frames.isEmpty());
        assertTrue(shadowCamera.isPreviewing());

        // The assertion after stop() gives no time for waiting, so the completion callback must
        // already have run by the time stop() returns.
        Recorder recorder = bootstrap.createRecorder(session);
        List<String> done = new ArrayList<>();
        recorder.setOnCompletionCallback(r -> done.add("complete"));
        RecorderCreateInfo info = new RecorderCreateInfo();
        info.path = new File(context.getCacheDir(), "clip.mp4").getAbsolutePath();
        recorder.start(info);
        assertEquals(Recorder.STATE_RECORDING, recorder.getState());
        recorder.stop();
        assertEquals("[complete]", done.toString());
        // The recorded file must show up as the first VideoTrack in the session's project
        // document.
        VideoTrack track = NodeFinder.findFirst(session.getProject().getDocument().getDocumentElement(), VideoTrack.class);
        assertEquals(info.path, track.getPath());

        Bundle data = new Bundle();
        // Writing the session into a Bundle and starting a fresh session from an Intent carrying
        // it must restore the same id and the same project, including the track's path.
        session.fillSessionData(data);
        SessionClient next = SessionSupport.newSessionBootstrap(context, null).createSessionClient();
        next.initialize(new Intent().putExtras(data));
        assertEquals(session.getId(), next.getId());
        assertEquals(info.path, NodeFinder.findFirst(next.getProject().getDocument().getDocumentElement(), VideoTrack.class).getPath());
        camera.stop();
        awaitOnMain(() -> events.contains("stop"));
        // Checked only after the "stop" event, because the release happens on the camera's thread.
        assertTrue(shadowCamera.isReleased());
    }

    /** A preview frame its receiver keeps is not handed back to the camera; frames it drops are, once each. */
    @Test
    public void keptPreviewFrameStaysOutOfTheCamera() {
        Context context = RuntimeEnvironment.getApplication();
        // A default CameraInfo has facing 0, which is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        List<String> events = new ArrayList<>();
        CameraClient camera = SessionSupport.newCameraClient(context, quietCallback(events));
        camera.setPermissionGranted(true);
        // Frames are added on the camera's thread and read on the main thread by awaitOnMain,
        // hence a copy-on-write list.
        List<ImageFrame<?>> frames = new java.util.concurrent.CopyOnWriteArrayList<>();
        camera.addCameraPreviewReceiver(new PreviewReceiver() {
            public void onPreviewConfigure(ImageDescriptor descriptor) { }
            public void onPreviewFrame(ImageFrame<?> frame) {
                frames.add(frame);
                // Only the second delivered frame is kept, because the size is 2 right after
                // adding it. Every other frame is released.
                if (frames.size() != 2) {
                    ((AtomicRefCounted<?>) frame).release();
                }
            }
        });
        camera.start();
        awaitOnMain(() -> events.contains("preview"));
        ShadowCamera shadowCamera = Shadows.shadowOf(DefaultCameraClient.getActive().getCamera());
        // This is the shadow's live list of buffers. Each released frame appends its buffer to it
        // again.
        List<byte[]> queued = shadowCamera.getAddedCallbackBuffers();
        byte[] first = queued.get(0);
        byte[] second = queued.get(1);
        // the first buffer is dropped, comes back and is kept; then the second is dropped
        shadowCamera.invokePreviewCallback(first);
        shadowCamera.invokePreviewCallback(first);
        shadowCamera.invokePreviewCallback(second);
        // Trace: frame one from the first buffer is released, so first is re-added. Frame two
        // reuses first and is kept. Frame three from the second buffer is released, so second is
        // re-added last. Waiting until second sits at the end means the third release has been
        // processed.
        awaitOnMain(() -> frames.size() == 3 && queued.get(queued.size() - 1) == second);
        // Two re-adds bring the list to five, so the test expects three buffers to have been
        // queued at start.
        assertEquals(5, queued.size());
        camera.stop();
        awaitOnMain(() -> events.contains("stop"));
    }

    /** A file player given a path starts once prepared and reports its position while playing; a seek moves it. */
    @Test
    public void filePlayerStartsWhenPreparedAndReportsPosition() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trim.mp4").getAbsolutePath();
        // Registers the path with a 5000 ms duration and no preparation delay, so preparing
        // completes as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayer player = new VideoPlayer();
        List<String> states = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        // Each transition is recorded as "from>to".
        player.setOnStateChangedCallback((mp, from, to) -> states.add(from + ">" + to));
        player.setOnProgressCallback((mp, ms) -> positions.add(ms));
        player.setAutoStart(true);
        player.setDataSource(path);
        // Advances 300 ms of main-looper time. That is enough for auto-start to go through both
        // transitions and emit several progress reports.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("[0>1, 1>2]", states.toString());
        assertTrue(player.isPlaying());
        // Requires at least two reports and a last position above zero, so playback must actually
        // advance. The list is used as the failure message.
        assertTrue(positions.toString(), positions.size() >= 2 && positions.get(positions.size() - 1) > 0);
        player.seekTo(4000);
        ShadowLooper.idleMainLooper();
        // 4000 ms lies inside the 5000 ms duration registered above.
        assertTrue(player.getCurrentPosition() >= 4000);
        player.setPlaying(false);
        assertEquals(3, player.getState());
        player.close();
    }

    /** The session's transcoder runs a clip through the engine's pipeline (demuxer, queue, muxer) into a new file. */
    @Test
    public void clipTranscodedThroughPipeline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "voice.m4a");
        // Creates the source as an empty file so the path exists. What the extractor reads comes
        // from the shadow track instead.
        new java.io.FileOutputStream(source).close();
        // One mono AAC track at 44100 Hz with a single 4096-byte sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[4096]);
        SessionBootstrap bootstrap = SessionSupport.newSessionBootstrap(context, null);
        MediaTranscoder transcoder = bootstrap.createMediaTranscoder(bootstrap.createSessionClient());
        File output = new File(context.getCacheDir(), "joined.mp4");
        transcoder.setOutputFile(output);
        ClipRequest clip = new ClipRequest(android.net.Uri.parse(source.getPath()), 0, 2000);
        clip.outputFile = new File(context.getCacheDir(), "cut.mp4");
        // what the platform's extractor reads back from the cut when the clips are joined
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.outputFile.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[4096]);
        transcoder.addClip(clip);
        List<Integer> progress = new ArrayList<>();
        ClipResult[] result = new ClipResult[1];
        // The percent values from the progress callback are collected. The one-element array lets
        // the lambda store the result, since lambdas cannot assign a local variable.
        transcoder.start((sender, percent, seconds) -> progress.add(percent)).subscribe(r -> result[0] = r);
        // Polls for about four seconds at most. There is no final assertion, so a timeout surfaces
        // when result[0] is read below.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The joined output must be the transcoder's output file, the intermediate cut must be
        // non-empty, and the last progress value must be 100.
        assertEquals(output, result[0].file);
        assertTrue(clip.outputFile.length() > 0);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    /** Without a vision licence code the camera compositor has no face detection. */
    @Test
    public void visionRefusedWithoutLicence() {
        Context context = RuntimeEnvironment.getApplication();
        SessionBootstrap bootstrap = SessionSupport.newSessionBootstrap(context, null);
        // An empty licence code is passed, and the test asserts that no vision extension is
        // attached.
        Compositor compositor = bootstrap.createCameraCompositor(bootstrap.createSessionClient(), "");
        assertNull(compositor.getExtension(VisionExtension.class));
    }
}
