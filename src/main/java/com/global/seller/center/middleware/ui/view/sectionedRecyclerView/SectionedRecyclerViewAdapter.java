package com.global.seller.center.middleware.ui.view.sectionedRecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends androidx.recyclerview.widget.RecyclerView.ViewHolder, VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder, F extends androidx.recyclerview.widget.RecyclerView.ViewHolder> extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> { }
