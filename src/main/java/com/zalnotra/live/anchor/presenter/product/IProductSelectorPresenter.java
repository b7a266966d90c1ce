/*
 * Declares a presenter that keeps an editable list of products: it adds items through another
 * screen, deletes or clears them, and reloads the list from activity results.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.content.Intent;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public interface IProductSelectorPresenter extends IPresenter {

    void addItems();

    void setItems(List<ProductItem> items);

    void deleteItem(ProductItem v);

    void initProducts();

    ArrayList<ProductItem> getProductItems();

    void clearAllItems();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
