/*
 * Keeps an ordered list of related products capped at 99, shown by the view after each change as a
 * fresh copy plus a flag that is true once the cap is reached. Items are added by opening the
 * product selector screen with the current list and taking its result in onActivityResult, which
 * replaces the whole list.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnotra.live.anchor.ProductBaseActivity;
import com.zalnotra.live.anchor.ProductSelectorActivity;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.view.product.IProductSelectorResultView;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectorPresenterImpl extends AbstractPresenter<IProductSelectorResultView> implements IProductSelectorPresenter {

    /**
     * 0x66 is 102, the same value as the search presenter's REQUEST_CODE.
     */
    public static final int REQUEST_CODE = 0x66;
    public ArrayList<ProductItem> productItems = new ArrayList<>();

    //关联商品 最多可以添加的数量
    public static final int MAX_RELATED_PRODUCT_COUNT = 99;
    public ProductSelectorPresenterImpl(IProductSelectorResultView view) {
        super(view);
    }

    @Override
    public void addItems() {
        Context context = getView().getContext();
        // The current list and the 99 limit go to the selector; its result later replaces the list
        // rather than adding to it.
        Intent intent = ProductSelectorActivity.newIntent(context, productItems, null, MAX_RELATED_PRODUCT_COUNT, false);
        ((Activity)getView().getContext()).startActivityForResult(intent, REQUEST_CODE);
    }



    @Override
    public void deleteItem(ProductItem v) {
        // The view is refreshed only when an equal item was actually removed.
        if(productItems.remove(v)) {
            getView().onShowProduct(new ArrayList<>(productItems), productItems.size() >= MAX_RELATED_PRODUCT_COUNT);
        }

    }

    @Override
    public void initProducts() {
        getView().onShowProduct(new ArrayList<>(productItems), productItems.size() >= MAX_RELATED_PRODUCT_COUNT);
    }

    @Override
    public ArrayList<ProductItem> getProductItems() {
        return productItems;
    }



    @Override
    public void clearAllItems() {
        productItems.clear();
        getView().onShowProduct(new ArrayList<>(productItems), productItems.size() >= MAX_RELATED_PRODUCT_COUNT);
    }

    @Override
    public void setItems(List<ProductItem> items) {
        // Null or empty input is ignored, so this cannot empty the list; clearAllItems does that.
        if(productItems == null ||items == null || items.size() <= 0) return;
        productItems.clear();
        productItems.addAll(items);
        getView().onShowProduct(new ArrayList<>(productItems), productItems.size() >= MAX_RELATED_PRODUCT_COUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code changes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            List<ProductItem> items = ProductBaseActivity.extraData(data);
            productItems.clear();
            productItems.addAll(items);

            getView().onShowProduct(new ArrayList<>(productItems), productItems.size() >= MAX_RELATED_PRODUCT_COUNT);

        }
    }
}
