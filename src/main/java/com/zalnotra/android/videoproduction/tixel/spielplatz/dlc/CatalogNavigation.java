/*
 * Tracks which directory of a downloadable content catalog is being browsed and exposes its
 * children by position for a list. The constructor subscribes to the catalog's node change
 * callback and starts at the root directory. Node changes become notifications on
 * childListObservable: a whole refresh when the current directory itself changed, or a single
 * index when one of its direct children changed. Moving into a directory through load, or out
 * through back, refreshes that list and also fires the data binding change for
 * getCurrentDirectory.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.dlc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableList;

import com.zalnotra.android.videoproduction.tixel.android.databinding.DelegateObservableList;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DirectoryContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;

import io.reactivex.functions.Consumer;

public class CatalogNavigation extends BaseObservable {
    private DirectoryContentNode currentDir;
    private final DownloadableContentCatalog catalog;

    private final DelegateObservableList<ContentNode> childListObservable = new DelegateObservableList<>();
    private final ObservableList<ContentNode> currentList = new DelegateObservableList<>();

    public CatalogNavigation(DownloadableContentCatalog catalog) {
        this.catalog = catalog;
        catalog.setOnNodeChangedCallback(new Consumer<ContentNode>() {
            @Override
            public void accept(ContentNode node) throws Exception {
                onNodeChanged(node);
            }
        });

        currentDir = catalog.getRootDirectory();
    }

    /**
     * Matches by identity, not equals, and returns -1 when the node is no longer among the
     * children, for example after the directory's contents were replaced.
     */
    private int getChildIndex(ContentNode node) {
        final int count = currentDir.getChildCount();
        for(int i = 0; i < count; i++) {
            ContentNode item = currentDir.getChild(i);
            if(item == node) {
                return i;
            }
        }

        return -1;
    }

    private void notifyCurrentDirectoryChanged() {
        childListObservable.notifyChanged();
    }

    /**
     * Changes to nodes outside the current directory, including deeper descendants, produce no
     * notification.
     */
    private void onNodeChanged(ContentNode node) {
        if(currentDir == node) {
            notifyCurrentDirectoryChanged();
            return;
        }
        if(node.getParentNode() == currentDir) {
            final int index = getChildIndex(node);
            if(index < 0) {
                return;
            }
            childListObservable.notifyChanged(index);
        }
    }

    private void setCurrentDirectory(DirectoryContentNode node) {
        currentDir = node;
        notifyCurrentDirectoryChanged();
        notifyChange();
    }

    public void back() {
        // When the current directory has no parent, back leaves the state unchanged.
        DirectoryContentNode parent = (DirectoryContentNode)currentDir.getParentNode();
        if(parent == null) {
            return;
        }

        setCurrentDirectory(parent);
    }

    @Nullable
    public ContentNode getChild(int position) {
        return currentDir.getChild(position);
    }

    public int getChildCount() {
        return currentDir.getChildCount();
    }

    public ObservableList<ContentNode> getChildListObservable() {
        return childListObservable;
    }

    @NonNull
    @Bindable
    public DirectoryContentNode getCurrentDirectory() {
        return currentDir;
    }

    public ObservableList<ContentNode> getCurrentList() {
        return currentList;
    }

    /**
     * Position and node are both passed so a stale click is rejected: if the child at that
     * position is no longer the same instance, for example because the list shifted after the row
     * was bound, nothing is loaded.
     */
    public void load(int position, @NonNull ContentNode node) {
        ContentNode item = currentDir.getChild(position);
        if(item != node) {
            // item changed
            return;
        }
        if(item instanceof DirectoryContentNode) {
            // The directory is entered before its cache load starts, so a change callback for that
            // directory during loading matches currentDir and refreshes the whole list.
            setCurrentDirectory((DirectoryContentNode)item);
            currentDir.loadCache();
        } else {
            item.loadCache();
        }
    }

    public void activate(int position, @NonNull ContentNode node) {

    }
}
