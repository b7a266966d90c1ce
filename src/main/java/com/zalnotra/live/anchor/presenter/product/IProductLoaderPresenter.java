/*
 * Declares the contract for a product picker presenter. It loads shop categories and paged product
 * lists into a category, runs keyword searches, and tracks an ordered set of selected products
 * against a maximum count. Callers register list adapters and receive loaded pages through
 * OnLoadedProducts callbacks.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.app.Activity;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.slimadapter.SlimAdapter;

import java.util.LinkedHashSet;
import java.util.List;

public interface IProductLoaderPresenter extends IPresenter {
    void init(Activity intent);

    void loadCategories(String livestreamId);

    void initLoad(ProductCategoryItem categoryItem,
                  OnLoadedProducts onLoadedProducts);

    void loadMore(ProductCategoryItem categoryItem,
                  OnLoadedProducts onLoadedProducts);

    void search(String keyword, OnLoadedProducts onLoadedProducts);

    boolean isSelectable(ProductItem product);

    boolean addSelected(ProductItem productItem);

    void removeSelected(ProductItem variant );

    LinkedHashSet<ProductItem> getSelectedItems();

    boolean isFromLive();

    int getMaxCount();

    void doneSelection();

    void setCategoryItem(ProductCategoryItem categoryItem);

    ProductCategoryItem getCategoryItem();

    void setItems(List<ProductItem> items);

    void addAdapter(SlimAdapter adapter);

    List<SlimAdapter> getAdapters();

    String getLiveUuid();

    /**
     * Receives the outcome of a load: a page of items with whether more may follow, a failure, or
     * doNothing when no request was made.
     */
    interface OnLoadedProducts {
        void onLoaded(List<ProductItem> items, boolean canLoadMore);
        void onError();
        void doNothing();
    }
}
