/*
 * Builds and shows a full-width popup that lists photo albums with their counts, and remembers the
 * name of the chosen album. setAlbums loads the albums and moves the one named allAlbumName to the
 * front. prepare inflates one row per album and creates the window; showAtHeight calls prepare the
 * first time it runs. Rows and albums share indexes, and setSelectedAlbum relies on that to mark
 * the chosen row. A tap on a row stores its name, closes the window and then passes the name to
 * the callback.
 */
package com.global.seller.center.middleware.ui.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Album chooser of the photo picker: a list of albums with their photo counts, dropped from a given
 * height over the page. The "all photos" album comes first; tapping an album closes the list and
 * reports its name.
 */
public class AlbumPopupWindow {

    public final Activity activity;
    public final View anchorView;
    public final String allAlbumName;
    public final AlbumSelectedCallback callback;
    public final List<AlbumItem> albums = new ArrayList<>();
    /**
     * Starts as allAlbumName. It is stored even before any rows exist, so prepare can mark the
     * matching row later.
     */
    public String selectedAlbum;
    /**
     * Created by prepare and reused by later showAtHeight calls. Albums set after that appear only
     * if prepare runs again.
     */
    public PopupWindow popupWindow;
    /**
     * Holds one row per album, in the same order as albums, which is the index match
     * setSelectedAlbum needs.
     */
    public LinearLayout listLayout;

    public AlbumPopupWindow(Activity activity, View anchorView, String allAlbumName, AlbumSelectedCallback callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.allAlbumName = allAlbumName;
        this.callback = callback;
        this.selectedAlbum = allAlbumName;
    }

    public void clearAlbums() {
        albums.clear();
    }

    public void setAlbums(ArrayList<AlbumItem> items) {
        albums.clear();
        for (AlbumItem item : items) {
            // Each item named allAlbumName is inserted at index 0 and the others keep their order,
            // so [A, All, B] becomes [All, A, B]. The items are copied into albums, so later
            // changes to the passed list are not seen.
            if (item.name.equals(allAlbumName)) {
                albums.add(0, item);
            } else {
                albums.add(item);
            }
        }
    }

    public void setSelectedAlbum(String albumName) {
        selectedAlbum = albumName;
        if (listLayout == null) {
            return;
        }
        // Bounded by both sizes, because albums may have changed since prepare built the rows. Row
        // i is matched against albums.get(i).
        for (int i = 0; i < listLayout.getChildCount() && i < albums.size(); i++) {
            View row = listLayout.getChildAt(i);
            row.setSelected(albums.get(i).name.equals(albumName));
        }
    }

    /** Builds the list from the current albums. */
    public void prepare() {
        // Inflated without a parent because the result becomes the popup's content view.
        View content = LayoutInflater.from(activity).inflate(R.layout.ui_list_popup, null, false);
        listLayout = (LinearLayout) content.findViewById(R.id.list_container);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        for (final AlbumItem album : albums) {
            View row = LayoutInflater.from(activity).inflate(R.layout.ui_album_item, listLayout, false);
            ((TextView) row.findViewById(R.id.album_name)).setText(album.name);
            ((TextView) row.findViewById(R.id.album_count)).setText("(" + album.count + ")");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is stored and the window closed before the callback runs, so the
                    // callback sees the new selection.
                    selectedAlbum = album.name;
                    dismiss();
                    if (callback != null) {
                        callback.onClicked(album.name);
                    }
                }
            });
            listLayout.addView(row);
        }
        // Full width and only as tall as its rows. Focusable, so it takes touches and the back
        // key, and outside taps close it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOutsideTouchable(true);
        // Marks the row of the stored album, which may have been chosen before any rows existed.
        setSelectedAlbum(selectedAlbum);
    }

    /** Shows the list with its top at the given distance from the top of the screen. */
    public void showAtHeight(int height) {
        if (popupWindow == null) {
            prepare();
        }
        // anchorView only supplies the window to attach to. The list's top-start corner is placed
        // at x 0, y height.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, 0, height);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
