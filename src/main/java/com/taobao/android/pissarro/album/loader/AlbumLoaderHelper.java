/*
 * Loads the album list through LoaderManager under the fixed id 120. load stores the callback and
 * starts or reuses the loader. AlbumLoader queries the media store once, newest first, and groups
 * the rows by bucket into a MatrixCursor. The cursor is cached in the loader, and the
 * LoaderManager callbacks are passed on to the stored LoaderCallback when one is set.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's albums in the background: a first row for all pictures, then one row per
 * folder (newest picture as cover, picture count), as a cursor for the album list.
 */
public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 120;
    /**
     * The column order matches the Object[] rows built in loadInBackground: id, bucket id, name,
     * cover path, count.
     */
    static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaAlbums.COLUMN_COUNT};

    private final FragmentActivity activity;
    /**
     * Null until load is called; loader results that arrive before then are dropped.
     */
    private LoaderCallback callback;

    public interface LoaderCallback {
        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }

    public AlbumLoaderHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void load(LoaderCallback callback) {
        this.callback = callback;
        // initLoader reuses a live loader with this id, so a second load only swaps the callback
        // and may get the cached cursor again.
        LoaderManager.getInstance(activity).initLoader(LOADER_ID, null, this);
    }

    public void destroy() {
        LoaderManager.getInstance(activity).destroyLoader(LOADER_ID);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(activity);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (callback != null) {
            callback.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (callback != null) {
            callback.onLoaderReset();
        }
    }

    static class AlbumLoader extends AsyncTaskLoader<Cursor> {
        private Cursor result;

        AlbumLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // The cached cursor is delivered again when loading restarts, without a new query.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public Cursor loadInBackground() {
            // LinkedHashMap keeps first-seen order. Because the query is sorted newest first,
            // folders come out ordered by their newest picture.
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            List<Object[]> rows = new ArrayList<>();
            // The all-pictures row has id 0 and no name. Its cover is the first path seen and its
            // count is the total.
            Object[] all = {0L, MediaAlbums.ALL_ID, null, null, 0};
            rows.add(all);
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves only the all-pictures row, with a null cover and a count of 0.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String bucketId = cursor.getString(0);
                        Object[] row = buckets.get(bucketId);
                        if (row == null) {
                            // The id is the row's index: the first folder gets 1 because the
                            // all-pictures row is at 0. The name and cover come from the folder's
                            // first, and so newest, picture.
                            row = new Object[]{(long) rows.size(), bucketId, cursor.getString(1), cursor.getString(2), 0};
                            buckets.put(bucketId, row);
                            rows.add(row);
                        }
                        // Counts are boxed Integers, so a folder of three pictures ends at 3.
                        row[4] = (Integer) row[4] + 1;
                        // Only the very first picture of the query sets the all-pictures cover.
                        if (all[3] == null) {
                            all[3] = cursor.getString(2);
                        }
                        all[4] = (Integer) all[4] + 1;
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading throws.
                    cursor.close();
                }
            }
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                albums.addRow(row);
            }
            // Cached for onStartLoading.
            result = albums;
            return albums;
        }
    }
}
