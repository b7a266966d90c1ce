/*
 * Walks the project's document tree and turns each video track that has a file path into a media
 * segment with times in microseconds. The segments are then sorted by in-point, and firstVideoPath
 * takes the path of the earliest one or null when there are none.
 */
package support;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import media.MediaSegment;
import traversal.NodeTraversal;

/**
 * The video clips of a project, in timeline order, as media segments.
 */
public final class ProjectMedia {
    private ProjectMedia() {
    }

    static List<MediaSegment> videoSegments(Project project) {
        List<MediaSegment> segments = new ArrayList<>();
        for (Iterator<Node> it = NodeTraversal.iterate(project.getDocument().getDocumentElement()); it.hasNext(); ) {
            Node node = it.next();
            if (node instanceof VideoTrack && ((VideoTrack) node).getPath() != null) {
                VideoTrack track = (VideoTrack) node;
                MediaSegment segment = new MediaSegment();
                segment.path = track.getPath();
                // Track times are multiplied by 1e6f to give microseconds, so an in-point of 2.5
                // becomes 2,500,000.
                segment.inPointUs = (long) (track.getInPoint() * 1e6f);
                segment.outPointUs = (long) (track.getOutPoint() * 1e6f);
                // The offset is in-point minus start time: start 1.0 and in-point 3.0 give
                // 2,000,000.
                segment.sourceOffsetUs = (long) ((track.getInPoint() - track.getStartTime()) * 1e6f);
                segments.add(segment);
            }
        }
        // Tracks are collected in tree order, and this sort reorders them by in-point.
        Collections.sort(segments, (a, b) -> Long.compare(a.inPointUs, b.inPointUs));
        return segments;
    }

    /** The first clip's file, or null for a project without video. */
    public static String firstVideoPath(Project project) {
        List<MediaSegment> segments = videoSegments(project);
        return segments.isEmpty() ? null : segments.get(0).path;
    }
}
