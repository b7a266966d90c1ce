/*
 * Looks up MediaStore MINI_KIND thumbnails on a background thread for each VideoInfo in the given
 * list that has no usable bitmap. For each such item it publishes the item's list index as a
 * String together with the bitmap, which is null when the lookup failed. The task's own result is
 * always null.
 */
package com.zalnotra.android.videoproduction.features.album;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.List;

public class LocalVideoThumbnailTask extends AsyncTask<Void, Object, String> {

    private static final String TAG = "LocalVideoThumbnailTask";

    ContentResolver mContentResolver;

    private static final String[] VIDEO_PATH_PROJECTION = new String[]{
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID
    };
    /**
     * Selection for a mini thumbnail row of one video id, with the id bound to the ? placeholder.
     */
    private static final String
            VIDEO_THUMBNAIL_PATH_SELECTION = MediaStore.Video.Thumbnails.KIND + " = "
            + MediaStore.Video.Thumbnails.MINI_KIND
            + " AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";

    private final List<VideoInfo> videoInfos;

    public LocalVideoThumbnailTask(Context context, List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
        mContentResolver = context.getContentResolver();
    }

    private Bitmap getThumbnail(ContentResolver resolver, long videoId) throws Throwable {
        return MediaStore.Video.Thumbnails.getThumbnail(resolver,
                videoId,
                MediaStore.Video.Thumbnails.MINI_KIND,
                null);
    }

    /**
     * Every Throwable is caught and turned into null, so one failing id does not end the loop over
     * the list.
     */
    private Bitmap getThumbnailNoThrow(ContentResolver resolver, long videoId) {
        try {
            return getThumbnail(resolver, videoId);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Override
    public String doInBackground(Void... voids) {
        for (int i=0; i<videoInfos.size(); i++){
            if (isCancelled()) break;
            VideoInfo videoInfo = videoInfos.get(i);
            // Items that hold a live bitmap are skipped; recycled bitmaps can no longer be drawn,
            // so they are fetched again.
            if(videoInfo.getThumbnails() == null || videoInfo.getThumbnails().isRecycled()){
                Bitmap bitmap = getThumbnailNoThrow(mContentResolver, videoInfo.videoId);
                // The index travels as a String so the receiver can map the bitmap back to its
                // list position, which requires that the list is not reordered while the task
                // runs.
                publishProgress(String.valueOf(i), bitmap);
            }
        }
        return null;
    }
}
