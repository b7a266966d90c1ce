/*
 * Shows only the image of each ItemBean, one inflated row per item, with no click handling or
 * selection state. The list comes from the constructor and is never replaced here, so changes to
 * it appear only after the caller notifies the adapter.
 */
package com.global.seller.center.business.feed.newitems.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.sc.lazada.R;

import java.util.List;

import com.global.seller.center.middleware.image.loader.ImageLoader;

public class TopItemsAdapter extends RecyclerView.Adapter<TopItemsAdapter.ViewHolder> {

    public List<ItemBean> items;
    public Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.top_item_icon);

        }
    }

    public TopItemsAdapter(List<ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.top_item_selected_layout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image is loaded from getImageUrl with the same 1.0F argument that
        // ProductItemsAdapter passes.
        ImageLoader.loadImage(holder.iconView, items.get(position).getImageUrl(), 1.0F);
    }

    @Override
    public int getItemCount() {
        // Counts the same list the constructor received, so an empty list shows nothing.
        return items.size();
    }
}
