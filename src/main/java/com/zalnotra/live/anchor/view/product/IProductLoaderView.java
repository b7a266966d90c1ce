/*
 * Declares callbacks for a product-picking screen: categories loaded or failed, the final selected
 * products, and a current-versus-maximum count update, plus shared string keys.
 */
package com.zalnotra.live.anchor.view.product;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public interface IProductLoaderView extends IView {
    /**
     * The keys live on the interface so every class that uses it reads and writes the same names.
     */
    String KEY_LIVEUUID = "KEY_LIVEUUID";
    String KEY_ORIENTATION_LANDSCAPE = "KEY_ORIENTATION_LANDSCAPE";
    String KEY_MAX_COUNT = "KEY_MAX_COUNT";
    String KEY_PRODUCT_SELECTED_SET = "KEY_PRODUCT_SELECTED_SET";
    String KEY_PRODUCT_OK_BUTTON_NAME = "KEY_PRODUCT_OK_BUTTON_NAME";

    void onCategoriesLoaded(List<ProductCategoryItem> productCategoryItems);
    void onLoadCategoriesFaild();
    void onResult(ArrayList<ProductItem> selectedProducts);
    void onUpdateCurrentCount(int currentCount, int maxCount);
}
