/*
 * Holds the products selected on the calling screen and opens the product search screen with them,
 * then replaces them with what that screen returns. The view must be an Activity, since it is cast
 * to one to launch the search and read its orientation.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zalnotra.live.anchor.ProductBaseActivity;
import com.zalnotra.live.anchor.ProductSearchActivity;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.view.product.IProductSelectorResultView;
import com.zalnotra.live.common.spm.LiveSPMUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 搜索商品业务处理
 */

public class ProductSearchPresenterImpl extends AbstractPresenter<IProductSelectorResultView> implements
        IProductSearchPresenter {

    /**
     * Insertion-ordered selection; setItems must run first so the search screen receives the
     * current choices and live id.
     */
    public LinkedHashSet<ProductItem> selectItems = new LinkedHashSet<>();

    public int maxCount;
    public String liveUuid;

    /**
     * 选择商品界面跳转跳搜索界面，界面返回后，商品选取界面就要加载最新变化的信息
     */
    public static final int REQUEST_CODE = 102;

    public ProductSearchPresenterImpl(IProductSelectorResultView view, int maxCount) {
        super(view);
        this.maxCount = maxCount;
    }

    @Override
    public void search() {
        LiveSPMUtils.sendClick("lazlive_anchor_product_search", LiveSPMUtils.ANCHOR_PRODUCT_SELECT_SEARCH_CLICK_NAME, null);
        // Passes a copy of the selection, the live id, the limit and whether the screen is
        // currently landscape.
        Intent intent = ProductSearchActivity.newIntent(((Activity) getView()), new ArrayList<>
                (selectItems), liveUuid, maxCount, ((Activity) getView()).getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE);
        ((Activity) getView()).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void setItems(LinkedHashSet<ProductItem> items, String liveUuid) {
        selectItems.clear();
        selectItems.addAll(items);
        this.liveUuid = liveUuid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the selection untouched.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<ProductItem> items = ProductBaseActivity.extraData(data);
            selectItems.clear();
            selectItems.addAll(items);
            // The flag is true once the returned count reaches maxCount, for example 5 of 5.
            getView().onShowProduct(items, selectItems.size() >= maxCount);

        }
    }
}
