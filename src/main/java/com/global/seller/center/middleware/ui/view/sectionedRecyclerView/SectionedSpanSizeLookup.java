/*
 * Makes section headers and footers of a SectionedRecyclerViewAdapter span the full grid width,
 * while each item fills one cell.
 */
package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * In a grid, section headers and footers take the whole row; items take one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    public final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            // With 3 spans, a header or footer takes all 3 and an item takes 1.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
