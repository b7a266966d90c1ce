/*
 * Declares the single callback that delivers selected products, with a flag saying whether
 * pull-to-refresh is allowed.
 */
package com.zalnotra.live.anchor.view.product;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.List;

public interface IProductSelectorResultView extends IView {
    void onShowProduct(List<ProductItem> selectedProducts, boolean canPull2Refresh);
}
