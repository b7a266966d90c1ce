/*
 * Contract for a product basket presenter: it caches products, pages more in through callbacks,
 * tracks the total count and posts product clicks.
 */
package com.zalnotra.live.fans.presenter;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.List;

public interface FansBasketPresenter extends IPresenter {

    void addProduct(ProductItem item);

    void setTotalProductCount(int totalProductCount);

    void showBasketDetails();

    void initData(OnProductDataLoadedListener listener);

    void loadMore(OnProductDataLoadedListener listener);

    void addToCart(ProductItem item);

    void onCreate();

    void onDestroy();

    /**
     * Result of one page load: the products, whether more may follow and the known total, or a
     * failure.
     */
    abstract class OnProductDataLoadedListener {
        public abstract void onProductLoaded(List<ProductItem> products, boolean hasMore, int totalCount);

        public abstract void onLoadFailure();
    }
}
