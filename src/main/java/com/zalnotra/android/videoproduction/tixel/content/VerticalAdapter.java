/*
 * Adapter for sticker rows: creates and binds StickerItemViewHolder when the navigation's type is
 * 2, and does nothing for other types.
 */
package com.zalnotra.android.videoproduction.tixel.content;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;

public class VerticalAdapter extends ExtBaseDownloadableContentAdapter {

    public VerticalAdapter(CatalogNavigation navigation){
        super(navigation);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentNode node = super.navigation.getChild(position);
        switch (holder.getItemViewType()) {
            case 2:
                StickerItemViewHolder viewHolder = (StickerItemViewHolder) holder;
                viewHolder.onBind(node);
                return;
            default:
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type gets no holder; the type comes from the navigation's current type.
        if (viewType != 2) return null;
        return StickerItemViewHolder.newInstance(parent, navigation);
    }
}
