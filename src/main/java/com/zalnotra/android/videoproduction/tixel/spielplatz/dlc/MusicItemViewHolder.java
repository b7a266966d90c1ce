/*
 * A list row for a music item in the catalog that shows its name and poster, with the poster at
 * half opacity until the item is cached. A click is ignored while the row has no adapter position.
 * Otherwise the current child at that position decides between activating a cached node and
 * requesting a load for the node bound to this row.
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
import com.zalnotra.android.videoproduction.tixel.dlc.ItemMusicNode;

public class MusicItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static MusicItemViewHolder newInstance(ViewGroup parent, CatalogNavigation navigation) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_music, parent, false);
        return new MusicItemViewHolder(view, navigation);
    }

    private final CatalogNavigation navigation;
    private ItemMusicNode content;

    public MusicItemViewHolder(View itemView, CatalogNavigation navigation) {
        super(itemView);

        this.navigation = navigation;
        itemView.setOnClickListener(this);
    }

    public void onBind(ContentNode node) {
        // The cast means only ItemMusicNode instances may be bound here; any other node type
        // throws ClassCastException.
        content = (ItemMusicNode) node;
        TextView musicName = itemView.findViewById(R.id.tv_name);
        musicName.setText(content.getName());

        ImageView image = itemView.findViewById(R.id.iv_sticker);
        ImageViewSupport.setImageUrl(image, content.getPosterUrl());

        image.setAlpha(node.hasCache() ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // getAdapterPosition returns -1, RecyclerView.NO_POSITION, when the row has no valid
        // position, for example while it is being removed, and getChild would then be asked for an
        // invalid index.
        if(-1 == position) {
            return;
        }
        ContentNode node = navigation.getChild(position);
        // The cache check uses the node read from the navigation now, not the bound field, so it
        // reflects the latest state.
        if(node.hasCache()) {
            navigation.activate(node);
            return;
        }
        // The node passed is the one bound to this row, which can differ from the child read above
        // if the list changed since binding.
        navigation.load(getAdapterPosition(), content);
    }
}
