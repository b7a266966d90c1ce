/*
 * Declares a presenter that is seeded with selected products and a live id, opens a search screen,
 * and takes back its result.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.content.Intent;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.ProductItem;

import java.util.LinkedHashSet;

public interface IProductSearchPresenter extends IPresenter {
    void search();

    void setItems(LinkedHashSet<ProductItem> items, String liveUuid);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
