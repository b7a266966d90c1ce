package com.sc.lazada.app;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The device's media store for runs and tests (not a test): the pictures of a folder, each
 * subfolder an album, newest file first, answered to queries of the images table as the
 * platform's provider would (selection, arguments, order and limit in SQL), each listed file opened
 * for reading by its url; and the videos (MP4) of another folder in the video table, which the
 * platform's media classes then read as {@link DeviceVideos} makes them.
 */
public class DevicePictures extends ContentProvider {
    /**
     * These are static because Robolectric creates the provider itself, so install sets them
     * before setupContentProvider runs onCreate.
     */
    private static File folder;
    private static File videoFolder;
    private SQLiteDatabase db;

    /** Registers the media store over the pictures under dir (its files and its subfolders' files). */
    public static void install(File dir) {
        install(dir, null);
    }

    /** The media store over the pictures under pictures and the videos in videos (either may be null). */
    public static void install(File pictures, File videos) {
        folder = pictures;
        videoFolder = videos;
        // Registering under MediaStore.AUTHORITY sends both image and video URLs to this provider.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // create(null) makes an in-memory database, built again on each install.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT, mime_type TEXT,"
                + " _size INTEGER, date_added INTEGER, duration INTEGER, width INTEGER, height INTEGER,"
                + " mini_thumb_magic INTEGER, album TEXT)");
        // The folder's own files form one album and each direct subfolder another; deeper folders
        // are not read.
        File[] albums = folder == null ? null : folder.listFiles(File::isDirectory);
        if (folder != null) {
            add(folder);
        }
        for (File album : albums == null ? new File[0] : albums) {
            add(album);
        }
        File[] videos = videoFolder == null ? null : videoFolder.listFiles((d, name) -> name.matches("(?i).*\\.mp4"));
        // Files are sorted by name, so row ids follow name order.
        Arrays.sort(videos == null ? new File[0] : videos);
        for (File video : videos == null ? new File[0] : videos) {
            DeviceVideos.Header header = DeviceVideos.header(video);
            // A file with no movie box (null) or no video track size (width 0) is left out of the
            // table.
            if (header == null || header.width == 0) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put("_data", video.getAbsolutePath());
            // Only the last extension is dropped: "clip.mp4" gives "clip".
            row.put("title", video.getName().replaceFirst("\\.[^.]*$", ""));
            row.put("_display_name", video.getName());
            row.put("mime_type", "video/mp4");
            row.put("_size", video.length());
            // date_added is in seconds, as the platform column is, so lastModified's milliseconds
            // are divided by 1000.
            row.put("date_added", video.lastModified() / 1000);
            row.put("duration", header.durationMs);
            row.put("width", header.width);
            row.put("height", header.height);
            row.put("album", videoFolder.getName());
            long id = db.insert("video", null, row);
            // The row is registered after the insert because its media store URL ends in the new
            // row id.
            DeviceVideos.register(getContext(), video, header,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build());
        }
        return true;
    }

    private void add(File album) {
        File[] files = album.listFiles((d, name) -> name.matches("(?i).*\\.(jpe?g|png)"));
        Arrays.sort(files == null ? new File[0] : files);
        for (File file : files == null ? new File[0] : files) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            // Files of one folder share a bucket, and folders with the same name at different
            // paths get different buckets.
            row.put("bucket_id", String.valueOf(album.getAbsolutePath().hashCode()));
            row.put("bucket_display_name", album.getName());
            row.put("date_added", file.lastModified() / 1000);
            // The filter allows only jpg, jpeg and png, so any name not ending in png is a JPEG.
            row.put("mime_type", file.getName().toLowerCase().endsWith("png") ? "image/png" : "image/jpeg");
            db.insert("images", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, (String) null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
        // Null args act as empty: no selection, the whole table, no order and no limit.
        Bundle sql = args == null ? Bundle.EMPTY : args;
        return query(uri, projection, sql.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                sql.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                sql.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), sql.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        // A URL with any "video" path segment reads the video table; every other URL reads images.
        String table = uri.getPathSegments().contains("video") ? "video" : "images";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    /** A listed file (its row's _data), opened as the platform's provider opens it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a URL whose last segment is a listed row's id can be opened.
        try (Cursor row = query(uri, new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null)) {
            row.moveToFirst();
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The store is read-only: inserts, deletes and updates change nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
