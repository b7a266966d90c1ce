/*
 * View contract for the fans basket: refresh the UI, show it, and display a total product count.
 */
package com.zalnotra.live.fans.view;

import com.zalnotra.live.anchor.base.view.IView;

public interface FansBasketView extends IView {

    void onRefreshUI();

    void onShowTotalProductCount(int count);

    void onShow();
}
