package com.global.seller.center.middleware.ui.view.recycler;

public class WidgetVH extends androidx.recyclerview.widget.RecyclerView.ViewHolder { public WidgetVH(android.view.View v){super(v);} }
