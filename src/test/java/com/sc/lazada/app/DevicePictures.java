package com.sc.lazada.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/**
 * The device's media store for runs and tests (not a test): the pictures of a folder, each
 * subfolder an album, newest file first, answered to queries of the images table as the
 * platform's provider would (selection, arguments and order in SQL).
 */
public class DevicePictures extends ContentProvider {
    private static File folder;
    private SQLiteDatabase db;

    /** Registers the media store over the pictures under dir (its files and its subfolders' files). */
    public static void install(File dir) {
        folder = dir;
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT)");
        File[] albums = folder.listFiles(File::isDirectory);
        add(folder);
        for (File album : albums == null ? new File[0] : albums) {
            add(album);
        }
        return true;
    }

    private void add(File album) {
        File[] files = album.listFiles((d, name) -> name.matches("(?i).*\\.(jpe?g|png)"));
        Arrays.sort(files == null ? new File[0] : files);
        for (File file : files == null ? new File[0] : files) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("bucket_id", String.valueOf(album.getAbsolutePath().hashCode()));
            row.put("bucket_display_name", album.getName());
            row.put("date_added", file.lastModified() / 1000);
            row.put("mime_type", file.getName().toLowerCase().endsWith("png") ? "image/png" : "image/jpeg");
            db.insert("images", null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
