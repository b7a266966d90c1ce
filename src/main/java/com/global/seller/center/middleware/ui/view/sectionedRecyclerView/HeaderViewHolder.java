/*
 * Wraps a section header view and looks up its title text view once, using the id the caller
 * passes.
 */
package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section header holding one title text view.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public HeaderViewHolder(View itemView, int titleViewId) {
        super(itemView);
        // titleViewId must name a TextView inside itemView for setTitle to work.
        titleView = (TextView) itemView.findViewById(titleViewId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
