/*
 * View callbacks for a basket panel: show and dismiss, product refresh, pinned and total counts,
 * plus toasts and loading.
 */
package com.zalnotra.live.anchor.view.live;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.base.view.feature.IToastable;

public interface AnchorBasketView extends IView, IToastable, ILoadingable {

    void onShow();

    void onDismiss();

    void refreshProductUI();

    void onShowCountInfo(int pinnedCount, int totalCount);

    void onShowTotalProductCount(int totalProductCount);

}
