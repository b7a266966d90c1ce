/*
 * Runs a MediaStore query for one page of external videos, newest first, on a background thread,
 * and turns each row's path into a VideoInfo through CompletionUtils.doCreateVideoInfo. The
 * constructor's page times limitNum gives the row offset. Below API 30 the limit goes into the
 * sort order string; from API 30 it goes into the Bundle that createSqlQueryBundle builds. Each
 * created VideoInfo is published as progress and also collected into the returned list, which is
 * null when the page has no rows. getVideoInfoExtend is a separate static helper that fills
 * rotation and ratio type from a file's metadata.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zalnotra.android.videoproduction.utils.CompletionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * this task loads videos from local,
 */
public class LocalVideoScannerTask extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {

    private static final String TAG = "LocalVideoScannerTask";
    private static final String MIME_TYPE_MP4 = "video/mp4";
    private TimeComparator mTimeComparator = new TimeComparator();
    ContentResolver mContentResolver;
    /**
     * Counts videos added in the current run; doInBackground resets it to 0 and compares it
     * against limit before each row.
     */
    private int mTotalVideoCount;

    int ixTitle;
    int ixSize;
    int ixData;
    int ixId;
    boolean readTPVideoOnly;
    int ixMime;
    int ixMini;
    int ixAlbum;
    List<VideoInfo> allImages;
    private long minDurationMillis;
    /**
     * Cap on added videos; Integer.MAX_VALUE means no practical cap, and setLimit(0) stops the
     * loop before the first row.
     */
    private int limit = Integer.MAX_VALUE;
    private int page = 0;
    /**
     * Page size: page 2 skips 20 rows and reads at most 10.
     */
    private int limitNum = 10;

    public LocalVideoScannerTask(Context context, int page) {
        mContentResolver = context.getContentResolver();
        this.page = page;
    }

    /**
     * If the file cannot be opened or has no rotation tag, parseInt throws (null or non-numeric
     * text), the exception is caught and rotation stays 0.
     */
    public static void getVideoInfoExtend(VideoInfo videoInfo) {
        int rotation = 0;
        int r = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoInfo.getPath());
            //获取视频的旋转角度
            rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            // rotation stays 0
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }

        // With height 0, the ratio is Infinity or NaN, no tolerance test passes, and r becomes -1.
        double ratio = ((double) videoInfo.getWidth()) / ((double) videoInfo.getHeight());
        // Each test allows a 0.023 distance. For 1080x1920 (0.5625), rotation 90 gives r = 2 and
        // rotation 0 leaves r at 0. For 1920x1080 (about 1.778), rotation 0 gives r = 2.
        if (Math.abs(ratio - 1.0) < 0.023) {
            r = 1;
        } else if (Math.abs(ratio - (9.0 / 16.0)) < 0.023) {
            if (rotation == 90 || rotation == 270) {
                r = 2;
            }
        } else if (Math.abs(ratio - (16.0 / 9.0)) < 0.023) {
            if (rotation != 90 && rotation != 270) {
                r = 2;
            }
        } else {
            r = -1;
        }

        videoInfo.setRotation(rotation);
        videoInfo.setRatioType(r);
    }

    /**
     * Returns 1 to stop the scan, when the row cannot be read or the task is cancelled. Returns 0
     * to move on, including when the file is empty or no VideoInfo could be made.
     */
    private int addVideo(Cursor cursor) {
        String path;
        try {
            path = cursor.getString(ixData);
        } catch (CursorIndexOutOfBoundsException e) {
            return 1;
        }
        if (isCancelled()) {
            return 1;
        }
        final File f = new File(path);
        // File.length() is 0 for a missing file too, so rows whose file no longer exists are
        // skipped here as well.
        if (f.length() == 0) { // 有人把长度为零的文件插入媒体库
            return 0;
        }
        try {
            VideoInfo videoInfo = CompletionUtils.doCreateVideoInfo(path);
            if (videoInfo != null) {
                videoInfo.videoId = cursor.getLong(ixId);
                publishProgress(videoInfo);
                allImages.add(videoInfo);
                mTotalVideoCount++;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }


    private boolean isLimitReached() {
        return getTotalVideoCount() >= limit;
    }

    /**
     * Returns null when selection, args and sort order are all null, and then no limit or offset
     * is passed either. Otherwise the limit clause reads like "10 offset 20" for limit 10 and
     * offset 20.
     */
    public Bundle createSqlQueryBundle(String selection,
                                       String[] selectionArgs, String sortOrder, int limit, int offset) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }

        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit + " offset " + offset);
        return queryArgs;
    }

    @Override
    public List<VideoInfo> doInBackground(Void... nothings) {
        final String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.ALBUM
        };

        Cursor cursor = null;
        // Builds a SQLite "limit offset,count" clause: page 2 gives "date_added DESC limit 20,10".
        if (Build.VERSION.SDK_INT < 30) {
            String extra = limitNum * page + "," + limitNum;
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, "date_added DESC limit " + extra);
        } else {
            Bundle queryArgs = createSqlQueryBundle(null, null, "date_added DESC", limitNum, limitNum * page);
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, queryArgs, null);
        }
        // A failed query and an empty page both yield null rather than an empty list.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // projection.
        ixData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        ixMime = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        ixId = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        ixSize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        ixTitle = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        ixAlbum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
        ixMini = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC);
        allImages = new ArrayList<>();
        mTotalVideoCount = 0;
        // Moves before the first row so the first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // The cap is checked before each row, so the list never grows past limit.
            if (isLimitReached()) {
                break;
            }
            if (addVideo(cursor) != 0) {
                if (addVideo(cursor) == 1) {
                    break;
                }
            }
        }
        cursor.close();
        return allImages;
    }

    public int getTotalVideoCount() {
        return mTotalVideoCount;
    }

    /**
     * Negative values are clamped to 0.
     */
    public void setLimit(int limit) {
        this.limit = (limit >= 0 ? limit : 0);
    }

    public void setMinDuration(long durationMillis) {
        this.minDurationMillis = durationMillis;
    }

    /**
     * Orders videos newest first: the result is positive when B's time is later than A's.
     */
    public class TimeComparator implements Comparator<VideoInfo> {
        private TimeComparator() {
        }

        @Override
        public int compare(VideoInfo imageA, VideoInfo imageB) {
            return (int) (imageB.getTime() - imageA.getTime());
        }

    }
}
