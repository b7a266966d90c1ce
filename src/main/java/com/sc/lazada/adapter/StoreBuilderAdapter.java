/*
 * Shows a list of prebuilt Views in a RecyclerView, one per row, with nothing done at bind time. A
 * row's view type is its view's Integer tag, or its position if it has no such tag.
 * onCreateViewHolder maps that type back to a view. Holders are marked non-recyclable so each view
 * stays attached to its own row.
 */
package com.sc.lazada.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StoreBuilderAdapter extends RecyclerView.Adapter<StoreBuilderAdapter.ComponentViewHolder> {
    private List<View> views = new ArrayList<>();

    /**
     * First looks for a view whose Integer tag equals the type, then falls back to using the type
     * as a list index; returns null if neither matches.
     */
    private View getViewAt(int index){
        for(View view : views){
            if(view.getTag() instanceof Integer){
                int type = (int) view.getTag();
                if(type == index){
                    return view;
                }
            }
        }
        if(index < views.size() && index >= 0)
            return views.get(index);
        return null;
    }

    public void addView(View view){
        views.add(view);
        notifyDataSetChanged();
    }
    public void clearViews(){
        views.clear();
        notifyDataSetChanged();
    }

    public class ComponentViewHolder extends RecyclerView.ViewHolder{

        public ComponentViewHolder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public StoreBuilderAdapter.ComponentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = getViewAt(i);
        ComponentViewHolder holder = new ComponentViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StoreBuilderAdapter.ComponentViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return views.size();
    }
    public int getItemViewType(int position){
        View view = views.get(position);
        if(view.getTag() instanceof Integer){
            return (int) view.getTag();
        }
        return position;
    }
}
