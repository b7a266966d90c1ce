/*
 * A list row for a catalog directory that shows the directory name. On click it asks the
 * navigation to load, passing the row's current adapter position together with the node bound to
 * the row.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.dlc;

import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DirectoryContentNode;

public class ContentDirectoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, CatalogNavigation navigation) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_dlc_directory, parent, false);
        return new ContentDirectoryViewHolder(view, navigation);
    }

    private final CatalogNavigation navigation;
    private DirectoryContentNode node;

    public ContentDirectoryViewHolder(View itemView, CatalogNavigation navigation) {
        super(itemView);
        this.navigation = navigation;
        itemView.setOnClickListener(this);
    }

    /**
     * The cast requires the adapter to bind only directory nodes here; any other node type throws
     * ClassCastException.
     */
    public void onBind(ContentNode node) {
        this.node = (DirectoryContentNode)node;

        TextView textName = itemView.findViewById(R.id.tv_name);
        textName.setText(node.getName());
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position, which may differ from its position
        // at bind time after list changes.
        navigation.load(getAdapterPosition(), node);
    }
}
