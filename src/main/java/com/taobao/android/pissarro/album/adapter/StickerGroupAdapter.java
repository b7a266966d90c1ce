/*
 * Shows paster group names as a selectable row list in a RecyclerView with a divider after every
 * row but the last. A single selected index decides which name view is marked selected. Clicking a
 * row makes it the selected one, which rebinds all rows and tells the optional group-selected
 * listener the new index. Picking the row already selected does nothing. replace swaps in a new
 * group list and rebinds without touching the selected index.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {
    private List<PasterGroup> groups = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Index into groups; 0 means the first group is selected before any click.
     */
    private int selectedIndex = 0;


    @Override
    public void onBindViewHolder(@NonNull StickerGroupViewHolder viewHolder, int position) {
        PasterGroup group = groups.get(position);
        viewHolder.nameView.setText(group.getName());
        // Only the row whose position equals selectedIndex is marked selected; every other bind
        // clears the flag, which matters for recycled views.
        viewHolder.nameView.setSelected(position == selectedIndex);
        // With three groups, rows 0 and 1 show a divider and row 2 hides it.
        viewHolder.dividerView.setVisibility(position == groups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public StickerGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pissarro_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(view);
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View dividerView;

        private LinearLayout itemLayout;

        public StickerGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.group_image);
            dividerView = itemView.findViewById(R.id.divider);
            // The click target is the inner group_item layout, not the whole itemView.
            itemLayout = (LinearLayout) itemView.findViewById(R.id.group_item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through setSelectedIndex so a tap gets the same rebind and listener
                    // call as a selection made in code.
                    getStickerGroupAdapter().setSelectedIndex(getAdapterPosition());
                }
            });
        }

        final StickerGroupAdapter getStickerGroupAdapter() {
            return StickerGroupAdapter.this;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // An equal index returns early, so the listener fires only on a real change.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            // A full rebind is used because both the old and the new selected rows must update
            // their selected state.
            this.notifyDataSetChanged();
            if (groupSelectedListener != null) {
                // The listener gets the new index after the rebind has been requested.
                groupSelectedListener.onGroupSelected(selectedIndex);
            }
        }
    }

    public StickerGroupAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void replace(List<PasterGroup> groupList) {
        // The caller's list is stored as given; selectedIndex is kept, so against a shorter list
        // it can fall past the end and then no row is marked selected.
        this.groups = groupList;
        this.notifyDataSetChanged();
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int index);
    }

    private OnGroupSelectedListener groupSelectedListener;

    public void setOnGroupSelectedListener(OnGroupSelectedListener groupSelectedListener) {
        this.groupSelectedListener = groupSelectedListener;
    }
}
