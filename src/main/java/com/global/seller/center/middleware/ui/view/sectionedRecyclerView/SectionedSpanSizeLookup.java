package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

public class SectionedSpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup { public int getSpanSize(int p){return 1;} }
