/*
 * Feeds a RecyclerView from a LiveQuery of user media. Item count, ids and bound data all read the
 * query's current list by position. A change callback registered on the query's observable in the
 * constructor relays list changes to this adapter, and unbind is the matching teardown that
 * removes it.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.content;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.tixel.android.content.LiveQuery;
import com.zalnotra.android.videoproduction.tixel.android.content.UserMedia;
import com.zalnotra.android.videoproduction.tixel.android.databinding.AdapterListChangedCallback;

public class UserMediaListAdapter extends RecyclerView.Adapter<UserMediaItemViewHolder> {
    private final LiveQuery<UserMedia> query;
    private final AdapterListChangedCallback<ObservableList> listChangedCallback = new AdapterListChangedCallback<>(this);

    public UserMediaListAdapter(LiveQuery<UserMedia> query) {
        // Stable ids let RecyclerView keep rows matched to the same media when the list changes;
        // getItemId supplies the media id for this.
        setHasStableIds(true);
        this.query = query;
        query.getObservable().addOnListChangedCallback(listChangedCallback);
    }

    @Override
    public int getItemCount() {
        return query.getList().size();
    }

    @Override
    public long getItemId(int position) {
        UserMedia userMedia = query.getList().get(position);
        return userMedia.id;
    }

    /**
     * Call when the adapter is discarded so the query's observable stops notifying it.
     */
    public void unbind() {
        query.getObservable().removeOnListChangedCallback(listChangedCallback);
    }

    @Override
    public void onBindViewHolder(UserMediaItemViewHolder holder, int position) {
        UserMedia userMedia = query.getList().get(position);
        holder.onBind(userMedia);
    }

    @NonNull
    @Override
    public UserMediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return UserMediaItemViewHolder.newInstance(parent);
    }
}
