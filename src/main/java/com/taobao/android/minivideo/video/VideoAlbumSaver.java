/*
 * Creates an entry in the external video collection with the file's name, an mp4 type, the taken
 * time and the duration, then streams the file's bytes into that entry. It returns the entry's
 * Uri, or null when the insert or the copy fails.
 */
package com.taobao.android.minivideo.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a copy of a video into the device's video gallery (MediaStore), taken at the given time.
 */
public class VideoAlbumSaver {
    public static Uri saveVideo(Context context, String filePath, long takenTime, long durationMs) {
        File source = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, source.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, takenTime);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        ContentResolver resolver = context.getContentResolver();
        // The resolver can return null when the entry cannot be made, and then nothing is copied.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // Both streams are closed by try-with-resources. Any exception while opening or copying
        // deletes the entry just made, so a half-written video is not left in the gallery.
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
