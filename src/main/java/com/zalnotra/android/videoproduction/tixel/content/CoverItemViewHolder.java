/*
 * Row view for a cover item: shows a CoverItemContentNode's bitmap with a border whose color marks
 * selection, and activates the clicked node through CatalogNavigation.
 */
package com.zalnotra.android.videoproduction.tixel.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.CoverItemContentNode;
import com.zalnotra.android.videoproduction.utils.ImageLoader;

public class CoverItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final CatalogNavigation navigation;
    private CoverItemContentNode content;


    public CoverItemViewHolder(@NonNull View itemView, CatalogNavigation navigation) {
        super(itemView);
        this.navigation = navigation;
        itemView.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, CatalogNavigation navigation) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cover_item, parent, false);

        return new CoverItemViewHolder(view, navigation);
    }

    public void onBind(final ContentNode node) {
        // The cast fails if the node is not a cover item; HorizontalAdapter binds this holder only
        // for view type 1001.
        this.content = (CoverItemContentNode) node;
        TUrlImageView view = (TUrlImageView) super.itemView.findViewById(R.id.cover);
        ((ImageView) view).setImageBitmap(content.getBitmap());
        // The border color follows isSelected; activate reports both the old and the new node, so
        // the two rows rebind and swap colors.
        ImageLoader.setImageShapeFeatureInFloat(view, 2, content.isSelected() ? R.color.laz_ui_select_blue : R.color.taopai_white, 2.0f);
    }

    @Override
    public void onClick(View v) {
        // Reads the position at click time, so it matches the current list rather than the
        // bind-time position.
        int position = this.getAdapterPosition();
        ContentNode node = navigation.getChild(position);
        navigation.activate(node);
    }
}
