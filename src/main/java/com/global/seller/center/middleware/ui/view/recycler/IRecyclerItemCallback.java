package com.global.seller.center.middleware.ui.view.recycler;

/**
 * Told by a list item that the row at position changed (e.g. was chosen), so the owner can update
 * the list.
 */
public interface IRecyclerItemCallback {

    /**
     * position is the adapter position of the row that changed.
     */
    void invalidate(int position);
}
