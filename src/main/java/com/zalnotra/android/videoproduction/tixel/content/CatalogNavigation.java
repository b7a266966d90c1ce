/*
 * Tracks where the user is in a downloadable content catalog tree: the directory on show, the one
 * active (selected) node, and a type code that picks a top-level directory. The catalog's
 * node-changed callback feeds onNodeChanged. That method turns changes to the current directory or
 * its direct children into events on childListObservable, which list adapters listen to; the
 * adapters read the children straight from currentDir. Directory switches also call notifyChange
 * for data binding, and activation notifies ACTIVE_NODE_PROPERTY.
 */
package com.zalnotra.android.videoproduction.tixel.content;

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
    public static final int ACTIVE_NODE_PROPERTY = 1;
    private final DownloadableContentCatalog catalog;
    private final ObservableList<ContentNode> currentList;
    private final DelegateObservableList<ContentNode> childListObservable = new DelegateObservableList<>();
    /**
     * At most one node is selected, because activate clears the old node's flag before setting the
     * new one.
     */
    private ContentNode activeNode;

    private DirectoryContentNode currentDir;
    private int type;

    public CatalogNavigation(DownloadableContentCatalog catalog) {
        this.currentList = new DelegateObservableList<>();
        this.catalog = catalog;

        catalog.setOnNodeChangedCallback(new Consumer<ContentNode>() {
            @Override
            public void accept(ContentNode contentNode) throws Exception {
                CatalogNavigation.this.onNodeChanged(contentNode);
            }
        });

        this.currentDir = catalog.getRootDirectory();
    }

    /**
     * Compares by identity in a linear scan and returns -1 when the node is not a direct child of
     * currentDir.
     */
    private int getChildIndex(ContentNode child) {
        for (int i = 0, count = currentDir.getChildCount(); i < count; ++i) {
            if (currentDir.getChild(i) == child) {
                return i;
            }
        }
        return - 1;
    }

    private void notifyCurrentDirectoryChanged() {
        childListObservable.notifyChanged();
    }

    /**
     * Nodes deeper than the current directory's children are not on screen, so their changes are
     * ignored; a child change notifies only that child's position.
     */
    private void onNodeChanged(ContentNode node) {
        if (currentDir == node) {
            notifyCurrentDirectoryChanged();
            return;
        }

        if (node.getParentNode() == currentDir) {
            int index = getChildIndex(node);
            if (index >= 0) {
                childListObservable.notifyChanged(index);
            }
            return;
        }
    }

    /**
     * Re-activating the same node does nothing. The old node is reported after its flag clears and
     * the new one after its flag sets, so both rows rebind; node must be non-null.
     */
    public void activate(ContentNode node) {
        if (this.activeNode == node) {
            return;
        }

        if (this.activeNode != null) {
            this.activeNode.setSelected(false);
            onNodeChanged(this.activeNode);
        }

        this.activeNode = node;
        this.activeNode.setSelected(true);
        onNodeChanged(this.activeNode);

        notifyPropertyChanged(CatalogNavigation.ACTIVE_NODE_PROPERTY);
    }

    public void back() {
        // At the root the parent is null and back does nothing.
        DirectoryContentNode up = (DirectoryContentNode) currentDir.getParentNode();
        if (null == up) {
            return;
        }

        setCurrentDirectory(up);
    }

    public ContentNode getActiveNode() {
        return this.activeNode;
    }

    @Nullable
    public ContentNode getChild(int index) {
        return currentDir.getChild(index);
    }

    public int getChildCount() {
        return currentDir.getChildCount();
    }

    public ObservableList<ContentNode> getChildListObservable() {
        return childListObservable;
    }

    public int getCurType() {
        return type;
    }

    @Bindable
    @NonNull
    public DirectoryContentNode getCurrentDirectory() {
        return currentDir;
    }

    public ObservableList<ContentNode> getCurrentList() {
        return currentList;
    }

    /**
     * node must still sit at index, since the list can change between a click and this call; a
     * directory is entered and then its cache loaded, and any other node only loads its cache.
     */
    public void load(int index, ContentNode node) {
        ContentNode content = currentDir.getChild(index);
        if (content != node) {
            return;
        }

        if (content instanceof DirectoryContentNode) {
            setCurrentDirectory((DirectoryContentNode) content);
            currentDir.loadCache();
        } else {
            content.loadCache();
        }
    }

    public void setCurType(int type) {
        this.type = type;
    }

    public void setCurrentDirectory(@NonNull DirectoryContentNode currentDir) {
        this.currentDir = currentDir;
        notifyCurrentDirectoryChanged();
        notifyChange();
    }

    /**
     * A repeated type does nothing. Type 1 opens the filter directory at root index 1, type 2 the
     * sticker directory at index 0, and 1001 the cover directory at index 2. Any other type goes
     * back one level. The root is set first so load(path, node) checks the child at that root
     * index; with type 2, the sticker directory is entered only if root.getChild(0) is that node.
     * A null directory for a known type leaves only the type stored.
     */
    public void load(int type) {
        if (this.type != type) {
            this.type = type;
            DirectoryContentNode node = null;
            int path = -1;
            switch (type) {
                case 1:
                    node = catalog.getFilterDir();
                    path = 1;
                    break;
                case 2:
                    node = catalog.getStickerDir();
                    path = 0;
                    break;
                case 1001:
                    node = catalog.getCoverDir();
                    path = 2;
                    break;
            }
            if (path != -1 && node != null) {
                setCurrentDirectory(catalog.getRootDirectory());
                load(path, node);
            } else if (path == -1) {
                back();
            }
        }
    }
}
