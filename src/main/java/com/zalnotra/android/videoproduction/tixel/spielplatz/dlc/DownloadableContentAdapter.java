/*
 * Shows the current directory of a catalog navigation in a RecyclerView using three row kinds.
 * getItemViewType classifies each child, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder casts by the holder's own view type and hands the node to it. Item count, ids
 * and bound nodes are all read from the navigation by position. The constructor registers a change
 * callback on the navigation's child list so that list's notifications reach this adapter, and
 * unbind removes it.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.dlc;

import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.tixel.android.databinding.AdapterListChangedCallback;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DirectoryContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.ItemMusicNode;

public class DownloadableContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values link getItemViewType, onCreateViewHolder and onBindViewHolder; each type and
     * its holder class must stay paired in all three.
     */
    private static final int TYPE_DIRECTORY = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MUSIC_ITEM = 2;

    private final CatalogNavigation navigation;
    private final AdapterListChangedCallback<? extends ObservableList<ContentNode>> listChangedCallback =
            new AdapterListChangedCallback<>(this);
    public DownloadableContentAdapter(@NonNull CatalogNavigation navigation) {
        this.navigation = navigation;
        navigation.getChildListObservable().addOnListChangedCallback(listChangedCallback);

        // Stable ids come from each node's getStableId, letting RecyclerView keep rows matched to
        // nodes across refreshes.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return navigation.getChildCount();
    }

    @Override
    public long getItemId(int position) {
        ContentNode node = navigation.getChild(position);
        return node.getStableId();
    }

    /**
     * Order matters: DirectoryContentNode is tested first, then ItemMusicNode, and any other node
     * falls to TYPE_ITEM. A music node therefore gets TYPE_MUSIC_ITEM, which is 2, and is shown by
     * a MusicItemViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ContentNode node = navigation.getChild(position);
        if(node instanceof DirectoryContentNode) {
            return TYPE_DIRECTORY;
        }
        else if (node instanceof ItemMusicNode){
            return TYPE_MUSIC_ITEM;
        }
        else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentNode node = navigation.getChild(position);
        // Switching on the holder's view type rather than the node's class keeps each cast matched
        // to the holder that onCreateViewHolder actually built.
        switch (holder.getItemViewType()) {
            case TYPE_DIRECTORY:
                ((ContentDirectoryViewHolder)holder).onBind(node);
                break;

            case TYPE_ITEM:
                ((ContentItemViewHolder)holder).onBind(node);
                break;

            case TYPE_MUSIC_ITEM:
                ((MusicItemViewHolder)holder).onBind(node);
                break;

            default:
                //noop
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DIRECTORY:
                return ContentDirectoryViewHolder.newInstance(parent, navigation);

            case TYPE_ITEM:
                return ContentItemViewHolder.newInstance(parent, navigation);

            case TYPE_MUSIC_ITEM:
                return MusicItemViewHolder.newInstance(parent, navigation);

            default:
                //noop
                return null;
        }
    }

    /**
     * Call when the adapter is discarded so the navigation's child list stops notifying it.
     */
    public void unbind() {
        navigation.getChildListObservable().removeOnListChangedCallback(listChangedCallback);
    }
}
