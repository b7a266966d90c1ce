/*
 * Builds the pieces of a screen's session, making a new object on each call, most of them tied to
 * the client's project. Picture requests read a frame from the project's first video path with
 * MediaMetadataRetriever on the io scheduler and deliver it on the main thread, wrapped in
 * Deferred. Saved JPEGs go beside the project file. The recorder and exporter get trackers only if
 * a tracker factory was set before they are created. Every compositor is a DefaultCompositor, and
 * only the camera one gets a licence code.
 */
package support;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionTrackerFactory;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TrackingMission;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import async.Deferred;
import async.Operation;
import exporting.ExportOptions;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mediaengine.Exporter;
import mediaengine.Player;
import mediaengine.Recorder;
import mediaengine.VideoPlayer;
import transcoding.MediaTranscoder;

/**
 * Makes a screen's video session and everything that works on it: compositor, recorder, audio
 * capture, player, exporter, transcoder, thumbnailers and tracking. Pictures of a project come
 * from its first clip.
 */
public class DefaultSessionBootstrap implements SessionBootstrap {
    private final Context context;
    private final Bundle savedState;
    /**
     * Null until setTrackerFactory; a recorder or exporter created before that runs untracked.
     */
    private SessionTrackerFactory trackerFactory;

    public DefaultSessionBootstrap(Context context, Bundle savedState) {
        this.context = context;
        this.savedState = savedState;
    }

    @Override
    public SessionClient createSessionClient() {
        // The saved state given at construction goes to every client this creates.
        return new DefaultSessionClient(context, this, savedState);
    }

    @Override
    public void setTrackerFactory(SessionTrackerFactory factory) {
        this.trackerFactory = factory;
    }

    /**
     * Lazy: nothing is read until the Single is subscribed. A project with no video, or a time
     * with no frame, fails the Single.
     */
    private Single<Bitmap> frameOf(Project project, long timeUs) {
        return Single.fromCallable(() -> {
            String path = ProjectMedia.firstVideoPath(project);
            if (path == null) {
                throw new IllegalStateException("the project has no video");
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // OPTION_CLOSEST picks the frame nearest the time, not only a sync frame.
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    throw new IllegalStateException("no frame at " + timeUs);
                }
                return frame;
            } finally {
                // Released in finally, so a bad source or a missing frame still frees the
                // retriever.
                retriever.release();
            }
        });
    }

    private static File save(Bitmap bitmap, File file) throws Exception {
        // Try-with-resources closes the stream even when compress throws; the JPEG quality is 90.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static <T> Deferred<T> deferred(Single<T> work) {
        // The work runs on io threads and the result is delivered on the main thread.
        return new Deferred<>(work.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }

    /** The first frame of the session's video, saved as a JPEG beside the project file. */
    @Override
    public Deferred<File> getThumbnail(SessionClient sessionClient, File projectFile) {
        // For example, /x/p.json gives /x/p.json.jpg.
        File target = new File(projectFile.getParentFile(), projectFile.getName() + ".jpg");
        return deferred(frameOf(sessionClient.getProject(), 0).map(bitmap -> save(bitmap, target)));
    }

    @Override
    public Deferred<Bitmap> getPosterImage(SessionClient sessionClient) {
        return deferred(frameOf(sessionClient.getProject(), 0));
    }

    /** Plays the project's first clip in the video view until cancelled. */
    @Override
    public Operation createVideoPreview(Project project, VideoView videoView) {
        String path = ProjectMedia.firstVideoPath(project);
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
        // Cancelling the returned operation stops playback of the view.
        return videoView::stopPlayback;
    }

    /**
     * The frame of the given index (at the document's 30 frames a second) as a JPEG; with
     * autoFillBackground the frame is drawn on a canvas of the project's size.
     */
    @Override
    public Deferred<File> createVideoCover(Project project, File projectFile, int frameIndex, boolean autoFillBackground) {
        // For example, frame 45 of p.json gives p.json-cover-45.jpg.
        File target = new File(projectFile.getParentFile(), projectFile.getName() + "-cover-" + frameIndex + ".jpg");
        // Index to microseconds at 30 fps: 45 * 1000000 / 30 = 1500000 µs, which is 1.5 s. Long
        // arithmetic keeps indexes above 2147 from overflowing int.
        return deferred(frameOf(project, frameIndex * 1000000L / 30).map(frame -> {
            Bitmap cover = frame;
            // The background is filled only when asked and the project has a positive size;
            // otherwise the raw frame is saved.
            if (autoFillBackground && project.getWidth() > 0 && project.getHeight() > 0) {
                cover = Bitmap.createBitmap(project.getWidth(), project.getHeight(), Bitmap.Config.ARGB_8888);
                android.graphics.Canvas canvas = new android.graphics.Canvas(cover);
                canvas.drawColor(0xFF000000);
                // Fit scale: a 1920x1080 frame on a 720x1280 canvas gives min(0.375, 1.185) =
                // 0.375, so the frame is drawn at 720x405.
                float scale = Math.min((float) cover.getWidth() / frame.getWidth(), (float) cover.getHeight() / frame.getHeight());
                // Centres the frame on the black fill: in that example the vertical offset is
                // (1280 - 405) / 2 = 437.5 and the horizontal offset is 0.
                canvas.translate((cover.getWidth() - frame.getWidth() * scale) / 2, (cover.getHeight() - frame.getHeight() * scale) / 2);
                canvas.scale(scale, scale);
                canvas.drawBitmap(frame, 0, 0, null);
            }
            return save(cover, target);
        }));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client) {
        // Thumbnailers take a uri or a path, with null for the other; the project-based ones use
        // the first clip's path.
        return new DefaultThumbnailer(context, null, ProjectMedia.firstVideoPath(client.getProject()));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String file) {
        return new DefaultThumbnailer(context, null, file);
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient client, Uri uri) {
        return new DefaultThumbnailer(context, uri, null);
    }

    @Override
    public Thumbnailer createThumbnailer(SessionClient client) {
        return new DefaultThumbnailer(context, null, ProjectMedia.firstVideoPath(client.getProject()));
    }

    @Override
    public TrackingMission createMission(SessionClient client) {
        return new TrackingMission(client.getId());
    }

    @Override
    public Compositor createCameraCompositor(SessionClient client, String visionLicense) {
        return new DefaultCompositor(context, client.getProject(), visionLicense);
    }

    @Override
    public Compositor createImageCompositor(SessionClient client) {
        return new DefaultCompositor(context, client.getProject(), null);
    }

    @Override
    public Compositor createImageExporter(SessionClient client, int width, int height) {
        // Sets the shared project's canvas to the export size before the compositor is made.
        client.getProject().getDocument().setCanvasSize(width, height);
        return new DefaultCompositor(context, client.getProject(), null);
    }

    @Override
    public Recorder createRecorder(SessionClient client) {
        return new DefaultRecorder(client.getProject(),
                trackerFactory != null ? trackerFactory.createRecorderTracker(client) : null);
    }

    @Override
    public AudioCaptureDevice createAudioCaptureDevice(SessionClient client, Handler handler) {
        // Uses the caller's handler, unlike the compositor's own device, which is bound to the
        // main looper.
        return new DefaultAudioCaptureDevice(handler);
    }

    @Override
    public Player createPlayer(SessionClient client, SurfaceHolder playback) {
        VideoPlayer player = new VideoPlayer();
        player.setDisplay(playback);
        return player;
    }

    @Override
    public Exporter createExporter(SessionClient client, ExportOptions options) {
        // The options are not used; this gives the same exporter as the plain call.
        return createExporter(client);
    }

    @Override
    public Exporter createExporter(SessionClient client) {
        return new DefaultExporter(client.getProject(),
                trackerFactory != null ? trackerFactory.createExporterTracker(client) : null);
    }

    @Override
    public MediaTranscoder createMediaTranscoder(SessionClient client) {
        return new ClipTranscoder().withContext(context);
    }
}
