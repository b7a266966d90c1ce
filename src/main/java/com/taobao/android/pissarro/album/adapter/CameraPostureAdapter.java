/*
 * Shows posture thumbnails in a RecyclerView, loading each item's image URL through the album SDK
 * image loader at a fixed 300×300 thumbnail size. Tapping a row smooth-scrolls the attached
 * RecyclerView to that row. To do this the adapter keeps the RecyclerView it was attached to, so
 * clicks depend on that attach having happened first.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;
import media.album.sdk.core.data.posture.PostureItem;

import java.util.List;

public class CameraPostureAdapter extends RecyclerView.Adapter<CameraPostureAdapter.PostureViewHolder> {

    private List<PostureItem> items;
    /**
     * Built once in the constructor and reused for every bind, so all rows share the same
     * thumbnail style and size.
     */
    public DisplayOptions displayOptions;

    public CameraPostureAdapter(List<PostureItem> items) {
        displayOptions = new DisplayOptions.DisplayOptionsBuilder().thumbnailStyle().setSize(300,300).build();
        this.items = items;
    }

    /**
     * Indexes straight into the constructor's list, so a position outside 0 to size-1 throws.
     */
    public PostureItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull PostureViewHolder viewHolder, int position) {
        PostureItem item = items.get(position);
        AlbumSdk.getImageLoader().display(item.getImageUrl(), displayOptions, viewHolder.imageView);
    }

    @NonNull
    @Override
    public PostureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.pissarro_posture_item, parent, false);

        PostureViewHolder viewHolder = new PostureViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PostureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public PostureViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder itself listens for clicks on the whole row view, not only on the image.
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            // Uses the position the row holds now, so the scroll targets the right item after
            // inserts or removals; recyclerView stays null until onAttachedToRecyclerView has run.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }

    public RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the row click handler has a RecyclerView to scroll.
        this.recyclerView = recyclerView;
    }
}
