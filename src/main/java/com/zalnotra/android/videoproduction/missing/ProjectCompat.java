/*
 * Static helpers that edit a Project's TixelDocument tree, where a track is found among a parent's
 * direct children by name. getVideoTrackGroup finds or creates the named video group under the
 * document root. clearVideoTrackList builds on it to empty the group and zero the duration, and
 * reset adds deleting the clips' files and the project's temporary files. The class also holds
 * shard and player-mode bit constants, track-group names and music type codes, plus small helpers
 * for canvas size, aspect and cover paths.
 */
package com.zalnotra.android.videoproduction.missing;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.android.videoproduction.utils.FileUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.Objects;

import yx.a_2;

public class ProjectCompat {

    private static final String TAG = "ProjectCompat";
    public static final int SHARD_MASK_RECORDER_FILTER = 0b00000000_00000010_00000000_00000000;
    public static final int SHARD_MASK_RECORDER_STICKER = 0b00000000_00000010_00000000_00000000;
    public static final int SHARD_MASK_FACE_SHAPER = 0b00000000_00000010_00000000_00000000;
    public static final int SHARD_MASK_SKIN_BEAUTIFIER = 0b00000000_00000010_00000000_00000000;

    public static final int SHARD_MASK_TEXT = 0b00000000_00000001_00000000_00000000;
    public static final int SHARD_BIT_TEXT = 0b00000000_00000001_00000000_00000000;

    public static final int SHARD_MASK_PENDING_EFFECT = 0b00000000_00001000_00000000_00000000;
    public static final int SHARD_BIT_PENDING_EFFECT = 0b00000000_00001000_00000000_00000000;

    public static final int SHARD_MASK_EFFECT = 0b00000000_00000100_00000000_00000000;
    public static final int SHARD_BIT_EFFECT = 0b00000000_00000100_00000000_00000000;

    public static final int SHARD_BIT_RECORDER_ONLY = 0b00000000_00000010_00000000_00000000;
    public static final int PLAYER_MODE_PREVIEW = 0b11111111_11111101_11111111_11111111;
    public static final int PLAYER_MODE_EDIT = 0b11111111_11111100_11111111_11111111;
    public static final int PLAYER_MODE_EDIT_EFFECT = 0b11111111_11111000_11111111_11111111;
    public static final int PLAYER_MODE_EXPORT = 0b11111111_11111101_11111111_11111111;


    public static final String VIDEO_TRACK_GROUP_NAME = "video-group";
    public static final String TEXT_TRACK_GROUP_NAME = "text-group";
    public static final String RECORDER_FILTER_TRACK_NAME = "recorder-filter";
    public static final String EDITOR_FILTER_TRACK_NAME = "editor-filter";
    public static final String STICKER_TRACK_GROUP_NAME = "sticker-group";
    public static final String ANIMATION_TRACK_GROUP_NAME = "animation-group";
    public static final String EFFECT_TRACK_GROUP_NAME = "effect-group";
    public static final String EFFECT_HISTORY_TRACK_GROUP_NAME = "effect-history-group";
    public static final String EFFECT_OVERLAY_TRACK_GROUP_NAME = "effect-overlay-group";
    public static final String IMAGE_TRACK_GROUP_NAME = "image-group";
    public static final int NONE_MUSIC = -1;
    public static final int SIMPLE_MUSIC = 0;
    public static final int EFFECT_MUSIC = 1;

    /**
     * getVideoCoverPath uses the .apng suffix when the cover is animated and .jpg otherwise.
     */
    private static final String IMAGE_SUFFIX_JPEG = ".jpg";

    private static final String IMAGE_SUFFIX_APNG = ".apng";

    /**
     * Removes the first child until none remain, which avoids iterating a child list while it
     * shrinks.
     */
    public static void clear(TrackGroup group) {
        while (group.hasChildNodes()) {
            group.removeChild(group.getFirstChild());
        }
    }

    public static void clearVideoTrackList(Project project) {
        TixelDocument document = project.getDocument();

        // remove previous clip group
        clear(getVideoTrackGroup(document));

        // The duration goes to 0 in the same step that empties the group, so the document keeps no
        // length from the removed clips.
        document.setDuration(0);
    }

    @Nullable
    public static Track getChildTrackByName(@NonNull Track parent, @NonNull String trackName) {
        // Only direct children are searched, and the first whose name equals trackName wins; every
        // child is cast to Track, so a child of any other type throws ClassCastException.
        for (Node node : parent.getChildNodes()) {
            Track track = (Track) node;
            if (Objects.equals(trackName, track.getName())) {
                return track;
            }
        }
        return null;
    }

    public static Pair<Integer, Integer> getVideoAspect(Project project) {
        TixelDocument document = project.getDocument();
        // The Pair holds width first and height second, read straight from the document.
        return new Pair<>(document.getWidth(), document.getHeight());
    }

    public static File getVideoCoverPath(Project project, boolean isAnimated) {

        File cacheDir = project.getProjectCacheDir();
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        String suffix = isAnimated ? IMAGE_SUFFIX_APNG : IMAGE_SUFFIX_JPEG;

        // The name is the project's hashCode plus the suffix; for example, hashCode 12345 and not
        // animated gives 12345.jpg inside the cache dir. The mkdirs result is ignored because the
        // directory may already exist.
        return new File(cacheDir, project.hashCode() + suffix);
    }

    public static TrackGroup getVideoTrackGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        TrackGroup group = (TrackGroup) getChildTrackByName(root, VIDEO_TRACK_GROUP_NAME);

        // If the root has no child named video-group, a new TrackGroup is created and appended, so
        // the caller always receives a group attached to the root.
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            group.setName(VIDEO_TRACK_GROUP_NAME);
            ProjectCompat.setNamedChild(root, VIDEO_TRACK_GROUP_NAME, group);
        }
        return group;
    }

    public static void reset(Project project) {

        // Deletes each clip's file from disk while the tracks still exist; every child is cast to
        // VideoTrack, and a failed delete is ignored.
        for (Node node : getVideoTrackGroup(project.getDocument()).getChildNodes()) {
            VideoTrack track = (VideoTrack) node;
            new File(track.getPath()).delete();
        }

        // Must come after the loop, since emptying the group removes the tracks whose paths the
        // loop reads.
        clearVideoTrackList(project);

        File projectDir = project.getProjectDir();
        // Temporary files are cleared only when the project has a directory.
        if (null != projectDir) {
            FileUtils.clearTempFiles(projectDir);
        }

        File cacheDir = project.getProjectCacheDir();
        if (null != projectDir) {
            a_2.k(cacheDir);
        }
    }

    /**
     * Removes the first existing child with that name, then renames the given child to that name
     * and appends it at the end; a null child only removes the old one.
     */
    private static void setNamedChild(TrackGroup parent, String name, @Nullable Track child) {
        TrackGroup root = parent;
        Track track = getChildTrackByName(root, name);
        if (null != track) {
            root.removeChild(track);
        }

        if (null != child) {
            child.setName(name);
            root.appendChild(child);
        }
    }

    public static void setVideoSize(Project project, int width, int height) {
        TixelDocument document = project.getDocument();
        document.setCanvasSize(width, height);
    }
}
