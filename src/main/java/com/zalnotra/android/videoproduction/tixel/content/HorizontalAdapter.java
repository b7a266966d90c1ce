/*
 * Adapter for cover rows: creates and binds CoverItemViewHolder when the navigation's type is
 * 1001; for any other type onCreateViewHolder returns null and onBindViewHolder does nothing.
 */
package com.zalnotra.android.videoproduction.tixel.content;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;

public class HorizontalAdapter extends ExtBaseDownloadableContentAdapter {

    public HorizontalAdapter(CatalogNavigation navigation){
        super(navigation);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentNode node = super.navigation.getChild(position);
        // The holder's view type comes from getItemViewType, meaning the navigation's current
        // type.
        switch (holder.getItemViewType()) {
            case 1001:
                CoverItemViewHolder coverItemViewHolder = (CoverItemViewHolder) holder;
                coverItemViewHolder.onBind(node);
                return;
            default:
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 1001:
                return CoverItemViewHolder.newInstance(parent, navigation);
            default:
                return null;
        }
    }
}
