/*
 * Helpers that act on a Project's TixelDocument and create timestamped mp4 files in cache storage.
 * addTrack builds a track node of the requested type and places it in a track group. setCanvasSize
 * maps the Size constants onto fixed canvas dimensions. The class holds no state and cannot be
 * instantiated.
 */
package com.zalnotra.android.videoproduction.utils;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pa0.e;

public final class TaoPaiCompact {

    public static final int SIZE_480_640 = 1;
    public static final int SIZE_540_960 = 2;
    public static final int SIZE_720_1280 = 3;

    @IntDef({
            SIZE_480_640,
            SIZE_540_960,
            SIZE_720_1280,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private TaoPaiCompact() {
        throw new AssertionError("No instances.");
    }

    /**
     * Creates a track of the given type, then looks up the node NodeFinder.findFirst returns for
     * that type. When one is found, its parent is cast to TrackGroup, that node is removed, and
     * the new track is appended to the same group; otherwise a new TrackGroup is appended to the
     * document root to hold it. The cast throws ClassCastException if the found node's parent is
     * not a TrackGroup. The out point is e.f(strOutPoint, 0L) divided by 1000 as a float.
     */
    @NonNull
    public static <T extends Track> T addTrack(@NonNull Project project, @NonNull Class<T> type, @NonNull String strOutPoint) {

        TixelDocument document = project.getDocument();
        // create track
        T track = document.createNode(type);

        // find track group
        Node root = document.getDocumentElement();

        Node videoTrackGroup = com.taobao.tixel.nle.NodeFinder.findFirst(root, type);
        final TrackGroup trackGroup;
        if (null != videoTrackGroup) {
            trackGroup = (TrackGroup) videoTrackGroup.getParentNode();
            trackGroup.removeChild(videoTrackGroup);
        } else {
            trackGroup = document.createNode(TrackGroup.class);
            root.appendChild(trackGroup);
        }
        // add track in track group.
        trackGroup.appendChild(track);

        track.setOutPoint(e.f(strOutPoint, 0L) / 1000f);
        return track;
    }

    /**
     * 在外部缓存目录创建以时间命名的mp4文件
     *
     * @param context  context
     * @return 创建的文件
     */
    @NonNull
    public static File newCacheFile(@NonNull Context context) {
        File dir = null;
        dir = context.getExternalCacheDir();
        String temp = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS",
                Locale.getDefault()).format(new Date());

        File file = new File(dir, temp + TPFileUtils.EXT_MP4);
        try {
            // The name has millisecond resolution, so two calls in the same millisecond get the
            // same file. The false result createNewFile gives for an existing file is ignored, an
            // IOException is only printed, and the File is returned either way.
            boolean newFile = file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在缓存目录创建以时间命名的压缩mp4文件
     * @param context  context
     * @return 创建的文件
     */
    @NonNull
    public static File newCompressFile(@NonNull Context context) {
        File dir = null;
        dir = context.getExternalCacheDir();
        String temp = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS",
                Locale.getDefault()).format(new Date());
        // The file goes into FileUtils.getCacheDirectory(context) with a "-compress" tag before
        // the extension. Creation failures are printed and the File is still returned.
        File file = new File(FileUtils.getCacheDirectory(context), temp + "-compress" + TPFileUtils.EXT_MP4);
        try {
            boolean newFile = file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 设置画布大小
     *
     * @param project 项目工程
     * @param size  画布大小
     */
    public static void setCanvasSize(@NonNull Project project, @TaoPaiCompact.Size int size) {
        // Only the three Size constants change the canvas; SIZE_540_960 sets 540 by 960, and any
        // other value leaves the document as it was.
        TixelDocument document = project.getDocument();
        switch (size) {
            case SIZE_540_960:
                document.setCanvasSize(540, 960);
                break;
            case SIZE_720_1280:
                document.setCanvasSize(720, 1280);
                break;
            case SIZE_480_640:
                document.setCanvasSize(480, 640);
                break;
            default:
                break;
        }
    }

}
