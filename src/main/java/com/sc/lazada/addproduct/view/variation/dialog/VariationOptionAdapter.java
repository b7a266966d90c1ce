/*
 * Shows its own copy of a PropertyOptions list as checkable platform rows and reports taps through
 * an optional listener. A tap changes nothing here: a row's check mark follows option.selected, so
 * it only changes after the listener's owner updates the option and the rows are bound again.
 */
package com.sc.lazada.addproduct.view.variation.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of variation options, each checked when its option is selected; a tap goes to the listener.
 */
public class VariationOptionAdapter extends RecyclerView.Adapter<VariationOptionAdapter.Holder> {

    /**
     * Generic in the item type; this adapter uses it with PropertyOptions.
     */
    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    private final Context context;
    private final List<PropertyOptions> items = new ArrayList<>();
    private OnRecyclerViewItemClickListener<PropertyOptions> itemClickListener;

    public VariationOptionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PropertyOptions> options) {
        items.clear();
        // The elements are copied so the adapter's list is independent of the caller's; the full
        // notify redraws every row.
        items.addAll(options);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<PropertyOptions> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final PropertyOptions option = items.get(position);
        holder.row.setText(option.text);
        holder.row.setChecked(option.selected);
        // A fresh listener on each bind captures the option at this position, so a recycled row
        // reports the item it now shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView row;

        Holder(View itemView) {
            super(itemView);
            // The root of the platform multiple-choice layout is a CheckedTextView, which is what
            // lets this cast hold.
            row = (CheckedTextView) itemView;
        }
    }
}
