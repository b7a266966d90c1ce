/*
 * Holds a tixel document plus project folder and encode settings, and turns the document's video
 * tracks into one composed snapshot video. getSnapshotVideoTrack walks the document element,
 * converts each VideoTrack into a microsecond MediaSegment, sorts the segments by in-point and
 * hands them to MediaComposer. The last segment array, the job and its output track are kept
 * between calls, so equal segments reuse the running or finished job. setProjectDir also sets the
 * cache folder that names the snapshot file. fillSessionData copies the document and root track
 * into a Bundle or Intent under fixed keys.
 */
package com.taobao.tixel.nle;

import traversal.NodeTraversal;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;


import media.MediaSegment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import io.reactivex.Single;

import mediacompose.MediaComposer;

public class DefaultProject implements Project {
    static final String PROJECT_CACHE_DIR = "cache";

    private final DefaultTixelDocument doc;

    private DefaultTrackGroup rootTrack;

    private File dir;

    private File cacheDir;

    private int videoEncodeQuality;

    private int audioSampleRate;

    private transient Single<VideoTrack> snapshotVideoJob;

    private transient VideoTrack snapshotVideoTrack;

    private transient MediaSegment[] snapshotSegments;

    /**
     * A null document is replaced by an empty one, so getDocument, getWidth and getHeight never
     * see null.
     */
    public DefaultProject(DefaultTixelDocument doc) {
        this.doc = doc != null ? doc : new DefaultTixelDocument(null);
    }

    private String getSnapshotVideoPath(int version) {
        File dirPath = getProjectCacheDir();
        String fileName = "snapshot-video-" + version + ".mp4";
        File file = new File(dirPath, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Converts a track's seconds into microseconds; the source offset is the in-point measured
     * from the track start, e.g. start 2, in 3, out 5 gives 3000000, 5000000 and 1000000.
     */
    private static MediaSegment toMediaSegment(VideoTrack videoTrack) {
        float startTime = videoTrack.getStartTime();
        float inPoint = videoTrack.getInPoint();
        float outPoint = videoTrack.getOutPoint();

        // seconds to microseconds
        MediaSegment m = new MediaSegment();
        m.inPointUs = (long)(inPoint * 1e6f);
        m.outPointUs = (long)(outPoint * 1e6f);
        m.sourceOffsetUs = (long)((inPoint - startTime) * 1e6f);
        m.path = videoTrack.getPath();

        return m;
    }

    public void fillSessionData(Bundle out) {
        out.putSerializable("taopai_document", this.doc);
        out.putSerializable("taopai_root_track", this.rootTrack);
    }

    public void fillSessionData(Intent out) {
        out
            .putExtra("taopai_document", this.doc)
            .putExtra("taopai_root_track", this.rootTrack)
        ;
    }

    @Override
    public TixelDocument getDocument() {
        return doc;
    }

    @Override
    public int getHeight() {
        return getDocument().getHeight();
    }

    @Override
    public File getProjectCacheDir() {
        return cacheDir;
    }

    @Override
    public File getProjectDir() {
        return dir;
    }

    @Override
    public String getProjectName() {
        // The name comes from the identity hash, so it is unique only within one run.
        return hashCode() + "";
    }

    @Override
    public TrackGroup getRootTrack() {
        return rootTrack;
    }

    /**
     * Returns a Single that emits a track whose path is the composed video file.
     */
    public Single<VideoTrack> getSnapshotVideoTrack() {
        final TrackGroup rootTrack = getDocument().getDocumentElement();

        ArrayList<MediaSegment> list = new ArrayList<>();

        TrackGroup videoGroup = null;
        for (Iterator<Node> it = NodeTraversal.iterate(rootTrack); it.hasNext(); ) {
            Node node = it.next();
            if (node instanceof VideoTrack) {
                VideoTrack videoTrack = (VideoTrack)node;
                list.add(toMediaSegment(videoTrack));
                // Volume and mute come from the parent group of the last video track met in
                // traversal order.
                Node parent = videoTrack.getParentNode();
                if (parent instanceof TrackGroup) {
                    videoGroup = (TrackGroup)parent;
                }
            }
        }

        MediaSegment[] segments = list.toArray(new MediaSegment[0]);
        // Segments are ordered by in-point so the composed file follows the timeline, not document
        // order.
        Arrays.sort(segments, (a, b) -> {
            long ca = a.inPointUs;
            long cb = b.inPointUs;
            if (ca > cb)
                return 1;
            if (ca < cb)
                return -1;
            return 0;
        });

        // With no video group the snapshot plays at full volume and unmuted.
        float volume = videoGroup != null ? videoGroup.getVolume() : 1.f;
        boolean mute = videoGroup != null ? videoGroup.isMute() : false;

        // On the first call the stored array is null, so this check fails and a job is built; when
        // it passes, only mute and volume change on the shared track and no new composition
        // starts.
        if (Arrays.equals(snapshotSegments, segments)) {
            snapshotVideoTrack.setMute(mute);
            snapshotVideoTrack.setVolume(volume);
            return snapshotVideoJob;
        }

        // The output file name carries a hash of the sorted segments, so different segment sets
        // write to different files in the cache folder.
        int version = Arrays.hashCode(segments);
        String path = getSnapshotVideoPath(version);
        VideoTrack videoTrack = new DefaultVideoTrack();
        videoTrack.setMute(mute);
        videoTrack.setVolume(volume);

        this.snapshotVideoTrack = videoTrack;
        // cache() lets the composition run once and replays the finished track to every later
        // subscriber.
        this.snapshotVideoJob = MediaComposer.create(path)
                                        .setSegments(segments)
                                        .start()
                                        .map(
                                            (outputPath) -> {
                                                videoTrack.setPath(outputPath);
                                                return videoTrack;
                                            }
                                        )
                                        .cache()
                                        ;
        this.snapshotSegments = segments;
        return this.snapshotVideoJob.cache();
    }

    @Override
    public int getVideoEncodeQuality() {
        return videoEncodeQuality;
    }

    @Override
    public int getWidth() {
        return getDocument().getWidth();
    }

    @Override
    public boolean hasProjectDir() {
        // Besides checking, this creates the folder when missing; it is true if the folder was
        // made or already existed.
        return null != dir && (dir.mkdirs() || dir.isDirectory());
    }

    @Override
    public void setProjectDir(File workdir) {
        this.dir = workdir;
        // The cache folder is always the "cache" child of the work folder, or null when the work
        // folder is cleared.
        this.cacheDir = workdir != null ? new File(workdir, PROJECT_CACHE_DIR) : null;
    }

    @Override
    public void setRootTrack(TrackGroup rootTrack2) {
        rootTrack = (DefaultTrackGroup) rootTrack2;
    }

    @Override
    public boolean setUpWorkspace() {
        // Throws NullPointerException if setProjectDir has not set a folder.
        dir.mkdirs();
        return dir.isDirectory();
    }

    @Override
    public void setVideoEncodeQuality(int quality) {
        this.videoEncodeQuality = quality;
    }

    @Override
    public int getAudioSampleRate() {
        // Always reports 44100 Hz.
        return 44100;
    }

    static final String SNAPSHOT_VIDEO_PREFIX = "snapshot-video-";
    static final String VIDEO_SUFFIX = ".mp4";
}
