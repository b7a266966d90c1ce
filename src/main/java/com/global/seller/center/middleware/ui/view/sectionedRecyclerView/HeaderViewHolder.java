package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

public class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder { public HeaderViewHolder(android.view.View v){super(v);} }
