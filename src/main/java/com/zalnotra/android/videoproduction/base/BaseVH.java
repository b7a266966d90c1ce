package com.zalnotra.android.videoproduction.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of the video screens, with a short way to find its views.
 */
public class BaseVH extends RecyclerView.ViewHolder {

    public BaseVH(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Looks the id up under the row's root view on every call; null when the row has no such view.
     */
    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
