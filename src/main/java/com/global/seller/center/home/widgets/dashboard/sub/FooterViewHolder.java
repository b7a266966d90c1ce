/*
 * A holder for the section footer that keeps only its inflated view and binds no data.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
