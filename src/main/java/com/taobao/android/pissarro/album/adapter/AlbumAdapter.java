/*
 * A CursorAdapter that turns each row of the album cursor into a pissarro_album_item view.
 * MediaAlbums.valueOf reads the row. The name and count go into text views, and the cover path
 * goes to the SDK image loader.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaAlbums;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;

/**
 * Rows of the album list: cover, name and picture count of each album of the album loader's cursor.
 */
public class AlbumAdapter extends CursorAdapter {
    /**
     * One set of display options shared by every row: thumbnail style at 200x200.
     */
    private final DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().thumbnailStyle().setSize(200, 200).build();

    public AlbumAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pissarro_album_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row's position, so valueOf reads this
        // album. The all-pictures row gets its localised name from getBucketDisplayName.
        MediaAlbums album = MediaAlbums.valueOf(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.getBucketDisplayName(context));
        ((TextView) view.findViewById(R.id.album_count)).setText(String.valueOf(album.getCount()));
        AlbumSdk.getImageLoader().display(album.getCoverPath(), options, (ImageView) view.findViewById(R.id.album_cover));
    }
}
