/*
 * Turns models into RecyclerView rows. The subclass supplies the model at each position, the
 * manager maps that model to a provider and its view type, the provider registered for that view
 * type builds the holder, and the holder then binds the model.
 */
package com.zalnotra.easysections;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows are made by the providers a section manager holds for each model's class; the
 * subclass gives the models.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private final ISectionManager manager;

    public SectionAdapter(@NonNull ISectionManager manager) {
        this.manager = manager;
    }

    @NonNull
    public abstract Object getModel(int position);

    @Override
    public int getItemViewType(int position) {
        Object model = getModel(position);
        // RecyclerView asks for a position's view type before it asks for a holder of that type.
        // With a plain SectionManager, viewTypeOf records the type-to-provider pair at this point,
        // so getProviderByViewType can find the provider in onCreateViewHolder.
        if (manager instanceof SectionManager) {
            return ((SectionManager) manager).viewTypeOf(model);
        }
        return manager.getProvider(model).provideItemViewType(model);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SectionViewHolderProvider<?> provider = manager.getProviderByViewType(viewType);
        return provider.makeViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        // The holder is raw-typed, so the model goes to onBindData unchecked; a holder bound to a
        // model of another class fails inside its own onBindData.
        holder.onBindData(position, getModel(position));
    }
}
