/*
 * Exports by handing the project's video segments to a MediaComposer and reporting back on the
 * main thread. A missing output file or an empty segment list fails at once through error, before
 * the tracker hears any begin. Otherwise the tracker hears begin, then either end with the path or
 * the error. On success one progress call comes before the finish event.
 */
package support;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import media.MediaSegment;
import mediacompose.MediaComposer;
import mediaengine.Exporter;

/**
 * Exports a project's clips, joined in timeline order, to the output file; the finish callback
 * gets the output path.
 */
public class DefaultExporter extends Exporter {
    private final Project project;
    private final VideoExportStatisticsCollector tracker;

    public DefaultExporter(Project project, VideoExportStatisticsCollector tracker) {
        this.project = project;
        this.tracker = tracker;
    }

    @Override
    public float getDuration() {
        return project.getDocument().getDuration();
    }

    @Override
    public void start() {
        List<MediaSegment> segments = ProjectMedia.videoSegments(project);
        // Both checks come before tracking starts, so a failure here reports an end with no begin.
        if (output == null || segments.isEmpty()) {
            error(new IllegalStateException(output == null ? "no output file" : "nothing to export"));
            return;
        }
        if (tracker != null) {
            tracker.onExportBegin(0, 0);
        }
        // The compose runs as an Rx stream, and observeOn moves the result and any failure to the
        // main thread before the callbacks run.
        MediaComposer.create(output.getAbsolutePath())
                .setSegments(segments.toArray(new MediaSegment[0]))
                .start()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    if (onProgress != null) {
                        onProgress.onProgress(this, 0, getDuration());
                    }
                    if (tracker != null) {
                        tracker.onExportEnd(path, 0, null);
                    }
                    if (onFinish != null) {
                        onFinish.onEvent(this, path);
                    }
                }, this::error);
    }

    private void error(Throwable e) {
        if (tracker != null) {
            // Failure is reported with code 1, plus the output path when one is set.
            tracker.onExportEnd(output != null ? output.getPath() : null, 1, e);
        }
        if (onError != null) {
            onError.onEvent(this, e);
        }
    }
}
