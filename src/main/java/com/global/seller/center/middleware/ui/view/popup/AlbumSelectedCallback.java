package com.global.seller.center.middleware.ui.view.popup;

/**
 * Told which album the user picked in an AlbumPopupWindow.
 */
public interface AlbumSelectedCallback {

    /**
     * Called after the list has closed, with the name of the picked album.
     */
    void onClicked(String albumName);
}
