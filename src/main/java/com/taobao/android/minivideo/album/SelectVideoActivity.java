/*
 * Queries the media store for videos, newest first, and shows their names in a list. Tapping one
 * copies its bytes into the directory that StorageHelper gives and reads its duration and size
 * from the copy. These go into a VideoModel, which is broadcast to this app only. On success the
 * screen closes; on failure the copy is removed and a toast is shown.
 */
package com.taobao.android.minivideo.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.lazada.R;
import com.taobao.android.minivideo.video.VideoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import storage.StorageHelper;

/**
 * Lists the device's videos; the one tapped is copied into the mini-app's video folder and sent
 * back (broadcast "select_video_info" with the caller's VIDEO_SELECT_SEQ_ID and its VideoModel).
 */
public class SelectVideoActivity extends Activity {
    private final List<Uri> uris = new ArrayList<>();
    private String seqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minivideo_select_video);
        // Echoed back unchanged in the result broadcast so the caller can match it to its request;
        // null when the starter gave none.
        seqId = getIntent().getStringExtra("VIDEO_SELECT_SEQ_ID");
        List<String> names = new ArrayList<>();
        // Column 0 is the ID and column 1 the display name. A null cursor just leaves the list
        // empty, and try-with-resources skips closing a null resource.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // uris and names are filled in step, so the list position a tap reports indexes
                // the matching uri.
                uris.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
                names.add(cursor.getString(1));
            }
        }
        ListView list = findViewById(R.id.minivideo_video_list);
        TextView empty = findViewById(R.id.minivideo_video_empty);
        // Shown instead of the list when the query found no videos.
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(uris.get(position));
            }
        });
    }

    private void select(Uri uri) {
        String dir = StorageHelper.getStorageDir(getApplicationContext());
        File copy = new File(dir, StorageHelper.createFileName(StorageHelper.VIDEO_TYPE));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Metadata is read from the finished copy, not from the content URI.
            retriever.setDataSource(copy.getAbsolutePath());
            VideoModel model = new VideoModel();
            model.apFilePath = copy.getAbsolutePath();
            // Milliseconds become whole seconds, e.g. 12,345 ms gives 12. A missing key gives
            // null, and parseLong then throws; the catch below handles that.
            model.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            model.width = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            model.height = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Kilobytes as a double, e.g. 2,048,000 bytes gives 2000.0.
            model.size = copy.length() / 1024.0;
            Intent result = new Intent("select_video_info");
            result.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
            result.putExtra("video_model", model);
            // Restricts delivery to receivers in this app's package.
            result.setPackage(getPackageName());
            getApplication().sendBroadcast(result);
            // Only reached on success; after a failure the screen stays open so another video can
            // be picked.
            finish();
        } catch (Exception e) {
            // Drops any partial copy. An exception while opening, copying or reading metadata all
            // end up here.
            copy.delete();
            Toast.makeText(this, R.string.minivideo_select_failed, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
