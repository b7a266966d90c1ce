/*
 * Base RecyclerView adapter for catalog lists. Item count and children come from
 * CatalogNavigation, every row's view type is the navigation's current type code, and the
 * constructor subscribes to the child list observable. Call unbind when the adapter is dropped, so
 * the navigation stops holding and notifying it.
 */
package com.zalnotra.android.videoproduction.tixel.content;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.tixel.android.databinding.AdapterListChangedCallback;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;

public abstract class ExtBaseDownloadableContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AdapterListChangedCallback<? extends ObservableList<ContentNode>> listChangedCallback;
    protected final CatalogNavigation navigation;

    public ExtBaseDownloadableContentAdapter(CatalogNavigation navigation){
         this.listChangedCallback = new AdapterListChangedCallback(this);
         this.navigation = navigation;
         navigation.getChildListObservable().addOnListChangedCallback(listChangedCallback);
    }

    public int getItemCount() {
        return this.navigation.getChildCount();
    }

    /**
     * All rows share one view type, so changing the type changes which holder every row gets.
     */
    public int getItemViewType(int position){
        return navigation.getCurType();
    }

    public void unbind(){
        this.navigation.getChildListObservable().removeOnListChangedCallback(listChangedCallback);
    }
}
