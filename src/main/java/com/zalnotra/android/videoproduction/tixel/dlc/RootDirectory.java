package com.zalnotra.android.videoproduction.tixel.dlc;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog's top: the directories of its kinds of content (stickers, filters, music channels),
 * in the order they were added.
 */
public class RootDirectory extends DirectoryContentNode {
    private final List<DirectoryContentNode> children = new ArrayList<>();

    public RootDirectory(DownloadableContentCatalog catalog) {
        super(catalog, STATE_READY);
        this.stableId = DownloadableContentCatalog.ROOT_NODE_ID;
    }

    public void addChild(DirectoryContentNode child) {
        // Links the child back to the root before adding it, so upward walks end here.
        child.parentNode = this;
        children.add(child);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public ContentNode getChild(int index) {
        // An index past the end gives null instead of throwing.
        return index < children.size() ? children.get(index) : null;
    }
}
