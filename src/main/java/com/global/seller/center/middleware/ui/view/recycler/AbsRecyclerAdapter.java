package com.global.seller.center.middleware.ui.view.recycler;

public abstract class AbsRecyclerAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> { }
