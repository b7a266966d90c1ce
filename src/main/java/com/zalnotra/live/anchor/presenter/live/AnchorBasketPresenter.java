/*
 * Declares what the anchor's basket screen asks of its presenter: opening selectors to add
 * products or vouchers, loading products page by page and voucher promotions once, pinning and
 * unpinning promotions, sending a product, and tracking the live state and the total product
 * count, plus lifecycle hooks. Loading results come back through the two nested listener
 * interfaces, each of which also has a failure callback.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.content.Intent;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.PromotionItem;

import java.util.List;

public interface AnchorBasketPresenter extends IPresenter {

    void addProducts(boolean useEvent);

    void addVouchers(boolean useEvent);

    void initData(OnProductDataLoadedListener listener);

    void initData(OnPromotionDataLoadedListener listener);

    boolean isLiving();

    boolean isPined(PromotionItem data);

    void loadMore(OnProductDataLoadedListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onStart();

    void onViewCreate();

    void pin(PromotionItem data, OnActionListener listener);

    void sendProduct(ProductItem item);

    void setIsLiving(boolean living);

    void setTotalProductCount(int totalProductCount);

    void showDetails();

    void unpin(PromotionItem data, OnActionListener listener);

    interface OnProductDataLoadedListener {
        void onLoadFailure();

        void onProductLoaded(List<ProductItem> list, boolean hasMore, int total);
    }

    interface OnPromotionDataLoadedListener {
        void onLoadFailure();

        void onPromotionLoaded(List<PromotionItem> promotionList);
    }
}
