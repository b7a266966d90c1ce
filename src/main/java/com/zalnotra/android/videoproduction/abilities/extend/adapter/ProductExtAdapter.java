/*
 * Connects a product picker screen to a product view model that is shared across the activity. The
 * constructor forwards the model's category, tip, failure and selection updates to the callback.
 * request() fetches product categories, using a fixed flag in buyer mode or the shop id in seller
 * mode. onSuccess parses every category in the reply and hands the whole list to the pager adapter
 * and the view model. getIntentData turns preselected products into a tab with id -1. The pager
 * adapter is created once and reused.
 */
package com.zalnotra.android.videoproduction.abilities.extend.adapter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSelectorPagerAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ExtViewModel;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ProductItemViewModel;
import com.zalnotra.android.videoproduction.model.ProductCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ProductExtAdapter implements ExtAdapter<ProductItem, ProductCategoryItem>, Request.NetworkListener {

    private ProductSelectorPagerAdapter productSelectorPagerAdapter;
    private List<ProductCategoryItem> categoryItems;
    private ProductItemViewModel viewModel;
    private Context context;

    public ProductExtAdapter(FragmentActivity activity,@androidx.annotation.Nullable ObserverCallback observerCallback) {
        context = activity.getBaseContext();
        // The model is scoped to the activity, so every caller in this activity shares its
        // categories and selection.
        viewModel = ViewModelProviders.of(activity).get(ProductItemViewModel.class);

        // Each observer is bound to the activity's lifecycle, so updates reach the callback only
        // while the activity is active.
        viewModel.getCategoryItems().observe(activity, new Observer<List<ProductCategoryItem>>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable List<ProductCategoryItem> itemList) {
                observerCallback.categoryItemsOnChanged(itemList);
            }
        });
        viewModel.getShowTips().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Boolean aBoolean) {
                observerCallback.showTipsOnChanged(aBoolean);
            }
        });

        viewModel.getFailTips().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Boolean aBoolean) {
                observerCallback.showFailToastOnChanged(aBoolean);
            }
        });

        viewModel.getSelectItems().observe(activity, new Observer<ArrayList<ProductItem>>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable ArrayList<ProductItem> productItems) {
                observerCallback.itemOnChanged(productItems);
            }
        });

    }

    @Override
    public void addItems(ArrayList<ProductItem> itemList) {
        viewModel.addSelectItems(itemList);
    }

    @Override
    public void clearItems() {
        // The list is emptied in place and the value is then set to null, so selection observers
        // receive null, not an empty list.
        if(viewModel.getSelectItems().getValue()!= null){
            viewModel.getSelectItems().getValue().clear();
            viewModel.getSelectItems().setValue(null);
        }
    }

    @Override
    public MutableLiveData<List<ProductCategoryItem>> getCategoryItems() {
        return viewModel.getCategoryItems();
    }


    @Override
    public ArrayList<ProductItem> getIntentData(Intent intent, String key) {
        // A null or empty extra adds nothing and is returned unchanged.
        ArrayList<ProductItem> itemList = intent.getParcelableArrayListExtra(key);
        if(itemList!= null && !itemList.isEmpty()){
            viewModel.addSelectItems(itemList);
            ProductCategoryItem selectedCategoryItem = new ProductCategoryItem();
            selectedCategoryItem.items = itemList;
            selectedCategoryItem.name = context.getResources().getString(R.string.video_product_selected_tab);
            // Id -1 marks the tab of already-selected products.
            selectedCategoryItem.id = -1L;
            // The tab reaches the pager adapter only if getPageAdapter has already run; otherwise
            // it goes only to the view model.
            if(productSelectorPagerAdapter!= null){
                productSelectorPagerAdapter.updateCategoryItem(selectedCategoryItem);
            }
            viewModel.addCategoryItem(selectedCategoryItem);
        }
        return itemList;
    }

    @Override
    public PagerAdapter getPageAdapter(FragmentManager fragmentManager) {
        // The adapter is created on the first call only. Later calls return that same instance
        // even when given a different FragmentManager.
        if(productSelectorPagerAdapter == null){
            productSelectorPagerAdapter = new ProductSelectorPagerAdapter(fragmentManager);
        }
        return productSelectorPagerAdapter;
    }

    @Override
    public MutableLiveData<ArrayList<ProductItem>> getSelectItems() {
        return viewModel.getSelectItems();
    }

    @Override
    public ExtViewModel<ProductItem, ProductCategoryItem> getViewModel() {
        return viewModel;
    }

    /**
     * Expects a non-null body with a "data" array. A missing body or missing array is ignored,
     * and the pager adapter is only updated once getPageAdapter() has run.
     */
    @Override
    public void onSuccess(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray categoryArray = json.getJSONArray("data");
        if (categoryArray == null) {
            return;
        }
        // Each element of "data" is re-serialized and mapped to a ProductCategoryItem. For
        // example, a three-element array gives a three-element list, which is passed whole to both
        // the pager adapter and the view model.
        List<ProductCategoryItem> categoryItems = JSON.parseArray(categoryArray.toJSONString(), ProductCategoryItem.class);
        if (productSelectorPagerAdapter != null) {
            productSelectorPagerAdapter.updateCategoryItems(categoryItems);
        }
        viewModel.addCategoryItems(categoryItems);
    }

    @Override
    public void onFailure(MtopResponse response, String msg) {
    }

    @Override
    public void request() {
        // If the runtime reports neither buyer nor seller mode, no request is made and onSuccess
        // never runs.
        if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()) {
            NetService.requestCategoriesForBuyer(true, this);
        } else if (LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
            // In seller mode, the categories are requested for the shop id that the runtime
            // provider supplies.
            NetService.requestCategoriesForSeller(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getShopId(), this);
        }
    }

}
