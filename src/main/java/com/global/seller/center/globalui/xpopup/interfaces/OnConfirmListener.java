package com.global.seller.center.globalui.xpopup.interfaces;

/**
 * Told when the user confirms a popup.
 */
public interface OnConfirmListener {

    /**
     * Called with no arguments; the popup passes no result back.
     */
    void onConfirm();
}
