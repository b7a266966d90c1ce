/*
 * Binds one ImageView per FrameItem, decoding the item's file from the directory given by
 * setDirectory. Every view takes the width set by setItemWidth and the strip's full height. Widths
 * are set both when a view is created and when it is bound, so recycled views take a new width.
 */
package com.taobao.android.minivideo.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

/**
 * The trim strip's frame pictures, read from their cache directory, each item as wide as set.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.FrameHolder> {
    private final Context context;
    private final List<FrameItem> items;
    private String directory = "";
    /**
     * WRAP_CONTENT until setItemWidth is called.
     */
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Adapter(Context context, List<FrameItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not rebind, so set it before items are shown.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Rebinds every item so that existing views take the new width.
        notifyDataSetChanged();
    }

    /**
     * The live list; changes to it need a notify call before they appear.
     */
    public List<FrameItem> getDataList() {
        return items;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        // Recycled holders keep their old width, so it is set again on each bind.
        view.getLayoutParams().width = itemWidth;
        File file = new File(directory, items.get(position).getFileName());
        // A missing file leaves the view empty. The file is decoded in full on each bind, with no
        // cache.
        view.setImageBitmap(file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(ImageView view) {
            super(view);
        }
    }
}
