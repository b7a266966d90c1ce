/*
 * Wraps a LoaderManager loader of pictures. startLoader records the id it starts, and restart and
 * destroy act on that id. onCreateLoader turns the "ALBUM" argument into a bucket filter, or none
 * for all pictures. ImageLoader queries the media store newest first and builds MediaImage entries
 * that hold only a path, then caches the list for later deliveries.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's pictures, newest first, from the media store in the background: all of them,
 * or those of the album given under "ALBUM" in the arguments.
 */
public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<List<MediaImage>> {
    private static final int DEFAULT_LOADER_ID = 110;

    private final FragmentActivity activity;
    /**
     * It is called without a null check, so the helper must be constructed with a callback.
     */
    private final LoaderCallback callback;
    /**
     * Holds the id of the last startLoader call; restart and destroy use it.
     */
    private int loaderId = DEFAULT_LOADER_ID;

    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> images);

        void onLoaderReset();
    }

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void load(Bundle args) {
        startLoader(args, DEFAULT_LOADER_ID);
    }

    public void startLoader(Bundle args, int id) {
        loaderId = id;
        // initLoader keeps an existing loader with the same id and ignores the new arguments, so a
        // change of album needs restart.
        LoaderManager.getInstance(activity).initLoader(id, args, this);
    }

    public void restart(Bundle args) {
        // restartLoader discards the old loader and calls onCreateLoader with these arguments,
        // which lets the bucket filter change.
        LoaderManager.getInstance(activity).restartLoader(loaderId, args, this);
    }

    public void destroy() {
        destroyLoader(loaderId);
    }

    /**
     * It destroys any id given and leaves loaderId unchanged.
     */
    public void destroyLoader(int id) {
        LoaderManager.getInstance(activity).destroyLoader(id);
    }

    @NonNull
    @Override
    public Loader<List<MediaImage>> onCreateLoader(int id, Bundle args) {
        MediaAlbums album = args == null ? null : (MediaAlbums) args.getParcelable("ALBUM");
        // Null arguments, a missing album or the all-pictures album give a null bucket, which
        // means no filter.
        return new ImageLoader(activity, album == null || album.isAll() ? null : album.getBucketId());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<MediaImage>> loader, List<MediaImage> data) {
        callback.onLoadFinished(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<MediaImage>> loader) {
        callback.onLoaderReset();
    }

    static class ImageLoader extends AsyncTaskLoader<List<MediaImage>> {
        private final String bucketId;
        private List<MediaImage> result;

        ImageLoader(Context context, String bucketId) {
            super(context);
            this.bucketId = bucketId;
        }

        @Override
        protected void onStartLoading() {
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public List<MediaImage> loadInBackground() {
            List<MediaImage> images = new ArrayList<>();
            // The bucket id is bound as a selection argument instead of being written into the SQL
            // text.
            String selection = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?";
            String[] args = bucketId == null ? null : new String[]{bucketId};
            // _ID is requested, but only column 1, the file path, is read.
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MediaImage image = new MediaImage();
                        image.setPath(cursor.getString(1));
                        images.add(image);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading throws.
                    cursor.close();
                }
            }
            // Cached so a restart of loading delivers the list without another query.
            result = images;
            return images;
        }
    }
}
