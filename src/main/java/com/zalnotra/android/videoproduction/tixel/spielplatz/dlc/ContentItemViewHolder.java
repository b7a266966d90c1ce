/*
 * A list row for a downloadable catalog item that shows its name and poster. The poster is drawn
 * at half opacity until the item has a cache and fully opaque afterwards. A click activates the
 * current child at the row's position when it is cached; otherwise it requests a load, passing the
 * position and the node bound to this row.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.dlc;

import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.android.ui.ImageViewSupport;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.ItemContentNode;

public class ContentItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, CatalogNavigation navigation) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_sticker, parent, false);
        return new ContentItemViewHolder(view, navigation);
    }

    private final CatalogNavigation navigation;
    private ItemContentNode content;

    public ContentItemViewHolder(View itemView, CatalogNavigation navigation) {
        super(itemView);

        this.navigation = navigation;
        itemView.setOnClickListener(this);
    }

    /**
     * The cast to ItemContentNode means only item nodes may be bound here.
     */
    public void onBind(ContentNode node) {
        content = (ItemContentNode) node;

        TextView text = itemView.findViewById(R.id.tv_name);
        text.setText(node.getName());

        ImageView image = itemView.findViewById(R.id.iv_sticker);
        ImageViewSupport.setImageUrl(image, content.getPosterUrl());

        // Alpha reflects cache state only at bind time and updates only when the row is rebound,
        // for example after a change notification for this child.
        image.setAlpha(node.hasCache() ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // The node is read fresh from the navigation by position, so the cache check reflects
        // current state rather than the bound field.
        ContentNode node = navigation.getChild(position);
        if(node.hasCache()) {
            navigation.activate(node);
            return;
        }
        // The node passed is the one bound to this row, which can differ from the child read above
        // if the list changed since binding.
        navigation.load(getAdapterPosition(), content);
    }
}
