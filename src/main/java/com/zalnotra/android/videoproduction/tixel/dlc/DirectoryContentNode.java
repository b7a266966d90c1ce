package com.zalnotra.android.videoproduction.tixel.dlc;

/**
 * A node of the content catalog that holds other nodes (categories, a category's items).
 */
public abstract class DirectoryContentNode extends ContentNode {

    public DirectoryContentNode(DownloadableContentCatalog catalog, int state) {
        super(catalog, state);
    }

    public abstract int getChildCount();

    /**
     * Children are read by index from 0 to getChildCount() - 1.
     */
    public abstract ContentNode getChild(int index);
}
