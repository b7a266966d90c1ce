/*
 * Describes one video: its file path, MediaStore id, size, duration, stored width and height,
 * rotation, ratio type, trim points and timeline sequence. equals and hashCode use only the path,
 * so two objects for the same file are equal, while compareTo orders by sequence. The thumbnail
 * bitmap is transient, so it is lost on serialization and must be loaded again. getUri builds a
 * content URI from videoId when DeviceUtils.isAndroidQ() is true, looking the id up by path while
 * it is still 0.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.zalnotra.android.videoproduction.utils.DeviceUtils;

import java.io.File;
import java.io.Serializable;

public class VideoInfo implements Serializable, Comparable<VideoInfo> {
    /**
     * 1024*1024*1024 is the int 1073741824; multiplying by 5L moves the math to long, giving
     * 5368709120 bytes.
     */
    private static final long FIVE_G = 1024 * 1024 * 1024 * 5L;
    /**
     * out point 表示终点时间，如果为自动模式，传递此值
     */
    public static final long OUT_POINT_AUTO = Long.MAX_VALUE;
    /**
     * 类型：本地视频
     */
    public static final int TYPE_LOCAL = 1;
    /**
     * 类型：录制视频
     */
    public static final int TYPE_SHOT = 2;
    /**
     * 类型：内容平台素材
     */
    public static final int TYPE_CONTENT_PLATFORM = 3;

    @Nullable
    public int[] cropRect;
    public String type;

    /**
     * 视频存储路径
     */
    private String path;

    /**
     * 从多长开始裁剪
     */
    public long inPoint = 0;

    /**
     * 裁剪到多长
     */
    public long outPoint = OUT_POINT_AUTO;

    private int rotation;
    private transient Bitmap thumbnailsId;
    /**
     * sequence in media timeline
     */
    private int sequence;
    private int srcFrom;
    private int ratioType;
    private int width;
    private int height;
    private long duration;
    private long time;
    public long videoId;
    public long fileSize;
    private String sticker;

    /**
     * Selectable when the duration is from 3000 to 300000 ms inclusive and fileSize is at most 5
     * GiB. 2999 ms fails, and the default fileSize of 0 passes the size test.
     */
    public boolean isSelectable() {
        boolean selectable = getDuration() >= 3*1000 && getDuration() <= 5*60*1000;
        boolean selectable2 = fileSize <= FIVE_G;
        return selectable && selectable2;
    }


    public VideoInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        // Throws NullPointerException if this object's path is null and obj is another VideoInfo.
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof VideoInfo) {
            VideoInfo other = (VideoInfo) obj;
            return path.equals(other.path);
        }
        // The identity case was handled above, so this returns false for any object that is not a
        // VideoInfo.
        return super.equals(obj);
    }

    /**
     * Rotations of 90 and 270 swap the stored sides: 1920x1080 with rotation 90 gives a display
     * height of 1920 and a display width of 1080.
     */
    public int getDisplayHeight(){
        switch (rotation){
            case 90:
            case 270:
                return this.width;
            default:
                return this.height;
        }
    }
    public int getDisplayWidth(){
        switch (rotation){
            case 90:
            case 270:
                return this.height;
            default:
                return this.width;
        }
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    /**
     *遗留方法，尽量使用 {@link #getUri(Context)}
     */
    @Deprecated
    public String getPath() {
        return path;
    }

    public int getRatioType() {
        return ratioType;
     }

    public int getRotation() {
        return rotation;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSrcFrom() {
        return srcFrom;
    }

    public String getSticker() {
        return sticker;
    }

    public Bitmap getThumbnails() {
        return thumbnailsId;
    }

    public long getTime() {
        return time;
    }

    /**
     * On Q and later, an id of 0 triggers a query by path, and a found id is stored in videoId for
     * later calls. A video stored with id 42 yields the external content URI with "42" appended.
     * If no row matches, the method falls back to a file URI, as it always does before Q.
     */
    public Uri getUri(Context context) {
        Uri uri = null;
        if (DeviceUtils.isAndroidQ()) {
            if (videoId == 0) {
                String[] proj = {MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION};
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        proj, MediaStore.Video.Media.DATA + "= ?", new String[]{path}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        videoId = id;
                    }
                    cursor.close();
                }
            }
            if (videoId == 0) {
                uri=  Uri.fromFile(new File(path));
            } else{
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
            }
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Matches equals: both depend on path alone, so sets and maps treat objects with the same path
     * as one entry.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSrcFrom(int source) {
        this.srcFrom = source;
    }

    public void setSticker(String sticker) {
    this.sticker = sticker;
}

    public void setThumbnails(Bitmap thumbnailsId) {
        this.thumbnailsId = thumbnailsId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "VideoInfo [path=" + path + ", thumbnailsId=" + thumbnailsId + ", sequence=" + sequence + "]";
    }

    /**
     * Sorts by ascending sequence, so two videos with the same sequence compare as 0 even when
     * equals says they differ.
     */
    @Override
    public int compareTo(VideoInfo another) {
        return sequence - another.sequence;
    }
}
