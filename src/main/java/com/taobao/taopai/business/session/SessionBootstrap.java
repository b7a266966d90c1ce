/*
 * Declares the factory a session uses to build its media pieces. A SessionClient comes first, and
 * most methods then take that client to create compositors, a recorder, player, exporter,
 * transcoder, thumbnailers, a tracking mission and audio capture. Thumbnail, poster and cover
 * requests return a Deferred that yields the file or bitmap later.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TrackingMission;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;

import async.Deferred;
import async.Operation;

import java.io.File;

import mediaengine.Exporter;
import mediaengine.Player;
import mediaengine.Recorder;

import transcoding.MediaTranscoder;

import exporting.ExportOptions;

public interface SessionBootstrap {

    /**
     * 创建 SessionClient
     */
    SessionClient createSessionClient();

    /**
     * 执行Session层数据埋点相关操作
     */
    void setTrackerFactory(SessionTrackerFactory technologySessionTracker);

    /**
     * 执行session层的导出视频截取缩略图
     */
    Deferred<File> getThumbnail(SessionClient sessionClient, File projectFile);

    /**
     * Yields the poster as an in-memory Bitmap rather than a File, unlike getThumbnail.
     */
    Deferred<Bitmap> getPosterImage(SessionClient sessionClient);

    /**
     * 执行session层的视频片段预览任务
     */
    @Deprecated
    Operation createVideoPreview(Project project, VideoView videoView);

    /**
     * 执行session层的视频片段封面图片预览任务
     */
    Deferred<File> createVideoCover(
            Project project, File projectFile, int frameIndex, boolean autoFillBackground);

    /**
     * The overloads take the source as nothing, a String or a Uri; the String form is deprecated.
     */
    TimelineThumbnailer createTimelineThumbnailer(SessionClient client);

    @Deprecated
    TimelineThumbnailer createTimelineThumbnailer(SessionClient client, String file);

    TimelineThumbnailer createTimelineThumbnailer(SessionClient client, Uri uri);

    Thumbnailer createThumbnailer(SessionClient client);

    TrackingMission createMission(SessionClient client);

    Compositor createCameraCompositor(SessionClient client, String sceneId);

    Compositor createImageCompositor(SessionClient client);

    Compositor createImageExporter(SessionClient client, int width, int height);

    Recorder createRecorder(SessionClient client);

    /**
     * Unlike the other factories, this one also takes a Handler from the caller.
     */
    AudioCaptureDevice createAudioCaptureDevice(SessionClient client, Handler handler);

    Player createPlayer(SessionClient client, SurfaceHolder playback);

    /**
     * The deprecated form takes ExportOptions up front, while the newer overload takes only the
     * client.
     */
    @Deprecated
    Exporter createExporter(SessionClient client, ExportOptions options);

    Exporter createExporter(SessionClient client);

    MediaTranscoder createMediaTranscoder(SessionClient client);
}
