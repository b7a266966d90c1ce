/*
 * Feeds a RecyclerView with live items. onCreateViewHolder inflates one row layout for each
 * holder, and onBindViewHolder passes the item at a position to the holder's bind. getItemCount
 * reports the size of the same public list.
 */
package com.zalnotra.live.anchor.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.view.LiveInfoVH;

import java.util.List;

public class LiveInfosAdapter extends RecyclerView.Adapter<LiveInfoVH> {
    public List<LiveItem> liveItemList;

    public LiveInfosAdapter(List<LiveItem> liveItemList) {
        this.liveItemList = liveItemList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty: it gives zero rows.
        return liveItemList != null ? liveItemList.size() : 0;
    }

    @Override
    public void onBindViewHolder(LiveInfoVH holder, int position) {
        // Positions outside 0..size-1 are skipped, so position 3 on a 3-item list binds nothing.
        if (position < 0 || liveItemList.size() <= position) {
            return;
        }
        LiveItem liveItem = liveItemList.get(position);
        // A null entry in the list leaves the holder as it was.
        if (holder == null || liveItem == null) {
            return;
        }
        holder.bind(liveItem);
    }

    @Override
    public LiveInfoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        LiveInfoVH holder = new LiveInfoVH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.laz_anchor_live_info_item, parent, false));
        return holder;
    }
}
