/*
 * A sectioned RecyclerView adapter that shows one section per DataGroup. Each section has a header
 * with the group's text, one toggle row per DataItem, and a footer. The adapter keeps its own
 * list, which setGroups refills. Every item row is given the shared IAddDataUpdate listener so
 * that toggling a row can report its network progress back to the screen.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.seller.center.home.R;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.HeaderViewHolder;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends SectionedRecyclerViewAdapter<HeaderViewHolder, ItemViewHolder, FooterViewHolder> {


    /**
     * Owned by the adapter. setGroups copies entries into it instead of keeping the caller's list,
     * so later changes to the caller's list do not reach the adapter unnoticed.
     */
    public List<DataGroup> groups = new ArrayList<>();

    public IAddDataUpdate updateListener;

    public DataAdapter(IAddDataUpdate listener){
        this.updateListener = listener;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public boolean hasFooterInSection(int section) {
        // Every section gets a footer; the footer carries no data, so its bind method is empty.
        return true;
    }

    @Override
    public int getItemCountForSection(int section) {
        // The bounds checks here and in the bind methods return 0 or skip binding when a section
        // index lies past the list, instead of throwing.
        if (section < groups.size()){
            return groups.get(section).array.size();
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_header, parent, false);
        return new HeaderViewHolder(view, R.id.add_header_title);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // Holders are given the listener at creation and are then reused for any row, so they all
        // share the same IAddDataUpdate.
        holder.setListener(updateListener);
        return holder;
    }

    @Override
    public FooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_footer, parent,false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
        if (section < groups.size()){
            DataGroup group = groups.get(section);
            if (group != null){
                // The header shows the group's text, not its name; name is only used as a key in
                // the parsed data.
                holder.setTitle(group.text);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int section, int row) {
        if (section < groups.size()){
            DataGroup group = groups.get(section);
            if (group != null && row < group.array.size()){
                holder.bind(group.array.get(row));
            }
        }
    }

    @Override
    public void onBindSectionFooterViewHolder(FooterViewHolder holder, int section) {

    }

    public void setGroups(List<DataGroup> groups){
        // A null argument leaves the current sections untouched. An empty list clears them all,
        // and then a full notifyDataSetChanged redraws every section.
        if (groups != null){
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }
    }
}
