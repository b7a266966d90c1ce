/*
 * Shows a list of ItemBean products as rows with price, creation time, title and image, and
 * reports taps on either the selection area or the content area to one OnItemClicked callback. The
 * caller sets the list, the selected subset and the display mode as fields, and onBindViewHolder
 * reads all three each time a row is bound. In mode 0 a row shows a selected or unselected icon
 * depending on whether selectedItems contains it, which relies on ItemBean.equals matching by
 * itemId. In mode 1 every row shows a delete icon instead.
 */
package com.global.seller.center.business.feed.newitems.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.sc.lazada.R;

import java.util.List;

import com.global.seller.center.middleware.image.loader.ImageLoader;

public class ProductItemsAdapter extends RecyclerView.Adapter<ProductItemsAdapter.ViewHolder> {

    public List<ItemBean> items;
    public List<ItemBean> selectedItems;
    public Context context;
    public OnItemClicked itemClickListener;
    public boolean hideDividerLine = false;
    /**
     * 0 draws the selection state and 1 draws a delete icon; any other value leaves the icon
     * background as the layout or an earlier binding left it.
     */
    public int mode = 0;

    /**
     * Does not notify the adapter, so rows already on screen keep their old icon until they are
     * bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectedIcon;
        public ImageView iconView;
        public TextView titleView;
        public TextView dateView;
        public TextView priceView;
        public LinearLayout selectedRoot;
        public LinearLayout contentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.item_icon);
            titleView = itemView.findViewById(R.id.item_tv_title);
            dateView = itemView.findViewById(R.id.item_tv_date);
            priceView = itemView.findViewById(R.id.item_tv_price);
            selectedIcon = itemView.findViewById(R.id.item_selected);
            selectedRoot = itemView.findViewById(R.id.item_selected_root);
            contentLayout = itemView.findViewById(R.id.layout_content);

        }
    }

    public ProductItemsAdapter(List<ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public ProductItemsAdapter(List<ItemBean> items, Context context, boolean hideDividerLine) {
        this.items = items;
        this.context = context;
        this.hideDividerLine = hideDividerLine;
    }

    /**
     * set the [items] data in the adapter
     */
    public void setItems(List<ItemBean> items) {
        this.items = items;
        // Redraws every visible row; the new list is kept by reference, so later changes to it
        // also need a notify.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClicked itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Unlike setItems, this does not notify, so the caller must refresh the adapter for the icons
     * to change.
     */
    public void setSelectedItems(List<ItemBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.bottom_item_selected_layout_item, parent, false);
        // Read only when a row view is inflated, so holders created earlier keep their divider
        // state even if the field changes later.
        if (hideDividerLine) {
            view.findViewById(R.id.view_item_line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.view_item_line).setVisibility(View.VISIBLE);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.priceView.setText(items.get(position).getPriceFormatted());
        holder.dateView.setText(items.get(position).getCreatedTime());
        holder.titleView.setText(items.get(position).getTitle());
        ImageLoader.loadImage(holder.iconView, items.get(position).getImageUrl(), 1.0F);

        if (mode == 0) {
            // A null or empty selection draws every row as unselected without calling contains.
            if (selectedItems == null || selectedItems.isEmpty()) {
                holder.selectedIcon.setBackgroundResource(R.drawable.icon_new_item_unselected);
            } else {
                // contains uses ItemBean.equals, so a row counts as selected when a selected entry
                // has the same itemId, even if it is a different object.
                if (selectedItems.contains(items.get(position))) {
                    holder.selectedIcon.setBackgroundResource(R.drawable.icon_new_item_selected);
                } else {
                    holder.selectedIcon.setBackgroundResource(R.drawable.icon_new_item_unselected);
                }
            }
        } else if (mode == 1) {
            holder.selectedIcon.setBackgroundResource(R.drawable.feed_publish_items_delete);
        }

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        holder.selectedRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // select or unselected
                int current = holder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    // The position is read at click time, so it follows removals without a rebind.
                    itemClickListener.onItemSelected(items.get(current));
                }
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // select or unselected
                int current = holder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemSelected(items.get(current));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // items must be non-null once the adapter is attached; an empty list shows no rows.
        return items.size();
    }


    public interface OnItemClicked {
        public void onItemSelected(ItemBean item);
    }
}
