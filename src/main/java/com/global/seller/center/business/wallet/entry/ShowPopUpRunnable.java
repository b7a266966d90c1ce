/*
 * Opens the filter view's pop-up for the clicked anchor, passing the anchor's view id.
 */
package com.global.seller.center.business.wallet.entry;

public class ShowPopUpRunnable implements Runnable {
    public final PopUpAnimatorListener popUpListener;

    public ShowPopUpRunnable(PopUpAnimatorListener listener) {
        this.popUpListener = listener;
    }

    @Override
    public void run() {
        popUpListener.clickListener.fragment.filterView.showPopUp(popUpListener.view.getId());
    }
}
