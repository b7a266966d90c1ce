/*
 * Flattens sections into one adapter list: each section becomes a header row, then its item rows,
 * then a footer row when hasFooterInSection returns true. setupIndices walks the subclass's counts
 * and fills lookup arrays with, for each flat position, its section, its index within the section
 * and whether it is a header or footer. The arrays are built lazily on first use and rebuilt by a
 * data observer when the adapter reports a change, so a subclass must call a notify method after
 * its counts change. Creating and binding holders is then routed to the three abstract pairs by
 * row kind.
 */
package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter for a list split into sections: each section has a header, its items and, where
 * hasFooterInSection says so, a footer. Subclasses give the counts and make and bind the three
 * kinds of holder; positions are mapped to (section, position in section) here.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative view types. Every item row reports TYPE_ITEM, which onCreateItemViewHolder receives
     * as its viewType.
     */
    public static final int TYPE_SECTION_HEADER = -1;
    public static final int TYPE_SECTION_FOOTER = -2;
    public static final int TYPE_ITEM = -3;

    /**
     * Parallel arrays with one slot per flat position. They stay null until setupIndices first
     * runs.
     */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private boolean[] isHeader;
    private boolean[] isFooter;
    private int count;

    public SectionedRecyclerViewAdapter() {
        // Registered on the adapter itself, so notifyDataSetChanged and range insert, remove or
        // move calls rebuild the arrays from the current counts.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setupIndices();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                setupIndices();
            }
        });
    }

    public abstract int getSectionCount();

    public abstract int getItemCountForSection(int section);

    public abstract boolean hasFooterInSection(int section);

    public abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSectionHeaderViewHolder(H holder, int section);

    public abstract void onBindSectionFooterViewHolder(F holder, int section);

    public abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        if (sectionForPosition == null) {
            setupIndices();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionForPosition == null) {
            setupIndices();
        }
        if (isHeader[position]) {
            return TYPE_SECTION_HEADER;
        }
        return isFooter[position] ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    public boolean isSectionHeaderPosition(int position) {
        if (sectionForPosition == null) {
            setupIndices();
        }
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        if (sectionForPosition == null) {
            setupIndices();
        }
        return isFooter[position];
    }

    /**
     * Reads the array directly, so one of the methods that build it must have run first.
     */
    public int getSectionForPosition(int position) {
        return sectionForPosition[position];
    }

    public int getPositionWithinSection(int position) {
        return positionWithinSection[position];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // section is valid for every row kind. positionWithinSection is read only for item rows,
        // since it stays 0 for headers and footers.
        int section = sectionForPosition[position];
        if (isHeader[position]) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    private void setupIndices() {
        // Example: sections of 2 and 1 items, footer only in section 0. Total = (1+2+1)+(1+1+0) =
        // 6: position 0 is section 0's header, 1 and 2 its items 0 and 1, 3 its footer, 4 section
        // 1's header, 5 its item 0.
        int total = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        count = total;
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        isHeader = new boolean[total];
        isFooter = new boolean[total];
        int index = 0;
        // Calls getItemCountForSection and hasFooterInSection again. They must return the same
        // answers as in the first pass, or index will not end exactly at total.
        for (int s = 0; s < sections; s++) {
            sectionForPosition[index] = s;
            isHeader[index++] = true;
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                sectionForPosition[index] = s;
                positionWithinSection[index++] = i;
            }
            if (hasFooterInSection(s)) {
                sectionForPosition[index] = s;
                isFooter[index++] = true;
            }
        }
    }
}
