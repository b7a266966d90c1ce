/*
 * Builds the list holder for a template-driven item. When the boolean template_data_debug is true
 * in the private preferences of the same name, the item view is wrapped in a CustomFrameLayout
 * first.
 */
package com.global.seller.center.home.widgets.eticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.preview.CustomFrameLayout;

public class DXViewHolder extends RecyclerView.ViewHolder {

    public DinamicTemplate template;

    public DXViewHolder(View itemView, DinamicTemplate template) {
        super(itemView);
        this.template = template;
    }

    public static DXViewHolder create(View itemView, DinamicTemplate template) {
        boolean isOpen = itemView.getContext().getSharedPreferences("template_data_debug", Context.MODE_PRIVATE).getBoolean("template_data_debug", false);
        // 如果开启调试
        if (isOpen) {
            // With the flag on, the holder's itemView is the wrapper rather than the passed view.
            // The wrapper reuses the original width and height so the item keeps its size.
            CustomFrameLayout frameLayout = new CustomFrameLayout(itemView.getContext());
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                frameLayout.addView(itemView, new FrameLayout.LayoutParams(params.width, params.height));
            } else {
                frameLayout.addView(itemView);
            }
            return new DXViewHolder(frameLayout, template);
        } else {
            return new DXViewHolder(itemView, template);
        }
    }

}
