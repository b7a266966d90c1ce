/*
 * A sectioned RecyclerView adapter that shows plugins as one section of grid items, with a header
 * that is created but always hidden and no footer. updateItems replaces the list it owns. Each
 * bind gives the item holder the current resId-to-icon map before binding the plugin.
 */
package com.global.seller.center.home.ae_store_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import core.kit.app.lib.home.R;
import core.kit.app.lib.home.plugin.PluginItemViewHolder;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.HeaderViewHolder;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PluginAdapter extends SectionedRecyclerViewAdapter<HeaderViewHolder, PluginItemViewHolder, RecyclerView.ViewHolder> {
    public List<PluginData.PluginItemData> plugins;
    public boolean headerVisible;
    public Context context;
    public WidgetClickListener clickListener;
    public ArrayMap<String, Integer> sectionIndexes;


    public PluginAdapter(Context context, WidgetClickListener itemCallback) {
        plugins = new ArrayList<>();
        headerVisible = false;
        this.context = context;
        this.clickListener = itemCallback;
    }

    public void updateItems(List<PluginData.PluginItemData> items) {
        this.plugins.clear();
        // The items are copied into the adapter's own list, and the whole list is refreshed.
        this.plugins.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCountForSection(int section) {
        // The single section holds every plugin, so relativePosition indexes plugins directly.
        return plugins.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_header, parent, false);
        return new HeaderViewHolder(view, R.id.grid_header_title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public PluginItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae_grid_item, parent, false);

        int layoutId = R.layout.ae_grid_item;
        if (R.layout.ae_grid_item == layoutId) {
            return new PluginItemViewHolder(view, clickListener);
        } else {
            return new GridLoadIconItem(view, clickListener);
        }
    }

    @Override
    public void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        // The header is hidden both as a whole and through its title, so it takes no visible
        // space.
        holder.itemView.setVisibility(View.GONE);
        holder.getTitleView().setVisibility(View.GONE);
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    public void onBindItemViewHolder(PluginItemViewHolder holder, int section, int relativePosition) {
        // The map is passed again on every bind, so a map set through setSectionIndexes reaches
        // each holder the next time that holder is bound.
        holder.setIconResMap(sectionIndexes);
        holder.bind(plugins.get(relativePosition), relativePosition);
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    public void setSectionIndexes(ArrayMap<String, Integer> sectionIndexes) {
        // Nothing is refreshed here, so the new map only affects rows bound after this call.
        this.sectionIndexes = sectionIndexes;
    }
}
