/*
 * Shows seller tools as a grid of icon-and-name cells. Each cell can show a "new" badge, and a tap
 * is reported to a WidgetClickListener. The adapter owns its own list, which updateItems replaces
 * in full before refreshing every row.
 */
package com.global.seller.center.home.ae_store_management;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.kit.app.lib.home.R;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class AESellerToolsAdapter extends RecyclerView.Adapter<AESellerToolsAdapter.ViewHolder> {

    public List<PluginData.PluginItemData> items = new ArrayList<>();
    public Context context;
    public WidgetClickListener clickListener;


    public AESellerToolsAdapter(Context context, WidgetClickListener itemCallback) {
        this.context = context;
        this.clickListener = itemCallback;
    }

    public void updateItems(List<PluginData.PluginItemData> items) {
        // The contents are copied into the adapter's own list, so later changes to the caller's
        // list do not show until updateItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae_seller_tools_item_layout, parent, false);
        viewHolder = new ViewHolder(view);

        // The child views are looked up once here and kept on the holder, so binding does no view
        // lookups.
        ImageView iconView = (ImageView) view.findViewById(R.id.ae_seller_tool_icon);
        ImageView newIconView = (ImageView) view.findViewById(R.id.new_icon);
        TextView nameView = (TextView) view.findViewById(R.id.ae_seller_tool_name);

        viewHolder.iconView = iconView;
        viewHolder.newIconView = newIconView;
        viewHolder.nameView = nameView;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PluginData.PluginItemData item = items.get(position);

        Phenix.instance().load(item.iconUrl).into(holder.iconView);
        // tags is one string, and the badge shows when it contains the text "new" anywhere.
        boolean hasNewIcon = !TextUtils.isEmpty(item.tags) && item.tags.contains("new");
        holder.newIconView.setVisibility(hasNewIcon ? View.VISIBLE : View.GONE);
        holder.nameView.setText(item.name);
        // The item is captured at bind time and passed to the listener with the fixed code 6.
        holder.itemView.setOnClickListener(v -> clickListener.onClick(v, item, 6));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView newIconView;
        public TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
