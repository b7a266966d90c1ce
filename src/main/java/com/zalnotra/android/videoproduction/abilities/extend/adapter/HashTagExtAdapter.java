/*
 * Connects a hashtag picker screen to a view model that is shared across the activity. The
 * constructor forwards the model's category, tip, failure, selection and max-count updates to the
 * given callback, and reads the chosen products from the launching intent. request() sends those
 * products' auction ids to the network service. onSuccess turns the reply into one tab with id 0
 * and publishes the selection limit. getIntentData turns preselected tags into a tab with id -1.
 * Both paths pass the new tab to the pager adapter only if getPageAdapter has already created it,
 * and always add it to the view model.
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
import com.zalnotra.android.videoproduction.abilities.extend.hashtag.HashTagSelectorPagerAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ExtViewModel;
import com.zalnotra.android.videoproduction.abilities.extend.vm.HashTagItemViewModel;
import com.zalnotra.android.videoproduction.model.HashTagCategoryItem;
import com.zalnotra.android.videoproduction.model.HashTagItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class HashTagExtAdapter implements ExtAdapter<HashTagItem,HashTagCategoryItem>, Request.NetworkListener {

    private ArrayList<ProductItem> productItems;
    private HashTagSelectorPagerAdapter hashTagSelectorPagerAdapter;
    private List<HashTagCategoryItem> categoryItems;
    private Context context;

    private HashTagItemViewModel viewModel;


    /**
     * ViewModelProviders.of(activity) scopes the model to the activity, so every caller in the
     * same activity gets the same instance. Each observer is bound to the activity's lifecycle and
     * calls observerCallback unconditionally, so the callback must be non-null.
     */
    public HashTagExtAdapter(FragmentActivity activity, ObserverCallback observerCallback){
        context = activity.getBaseContext();
        viewModel = ViewModelProviders.of(activity).get(HashTagItemViewModel.class);

        viewModel.getCategoryItems().observe(activity, new Observer<List<HashTagCategoryItem>>() {
            @Override
            public void onChanged(@Nullable List<HashTagCategoryItem> itemList) {
                observerCallback.categoryItemsOnChanged(itemList);
            }
        });
        viewModel.getShowTips().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                observerCallback.showTipsOnChanged(aBoolean);
            }
        });

        viewModel.getFailTips().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                observerCallback.showFailToastOnChanged(aBoolean);
            }
        });

        viewModel.getSelectItems().observe(activity, new Observer<ArrayList<HashTagItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<HashTagItem> hashTagItems) {
                observerCallback.itemOnChanged(hashTagItems);
            }
        });

        viewModel.getMaxCount().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Forwards the selection limit, which onSuccess posts from the "maxSelect" field
                // of the reply.
                observerCallback.macCountChanged(integer);
            }
        });

        Intent intent = activity.getIntent();
        // This stays null when the intent has no such extra; request() then sends nothing, and
        // getPageAdapter passes null to the pager adapter.
        productItems = intent.getParcelableArrayListExtra("KEY_EXTRACT_INFO");


    }

    @Override
    public void addItems(ArrayList<HashTagItem> itemList) {
        viewModel.addSelectItems(itemList);
    }

    @Override
    public void clearItems() {
        // The selection list is cleared in place, so anyone holding that list sees it emptied. The
        // emptied list is then set again, which notifies the selection observers.
        if(viewModel.getSelectItems().getValue()!= null){
            viewModel.getSelectItems().getValue().clear();
            viewModel.getSelectItems().setValue(viewModel.getSelectItems().getValue());
        }
    }

    @Override
    public MutableLiveData<List<HashTagCategoryItem>> getCategoryItems() {
        return viewModel.getCategoryItems();
    }

    @Override
    public ArrayList<HashTagItem> getIntentData(Intent intent, String key) {

        // A null or empty extra adds nothing and is returned as it is, so callers may receive
        // null.
        ArrayList<HashTagItem> itemList = intent.getParcelableArrayListExtra(key);
        if(itemList!= null && !itemList.isEmpty()){
            viewModel.addSelectItems(itemList);
            HashTagCategoryItem selectedCategoryItem = new HashTagCategoryItem();
            // Id -1 marks the tab of already-selected tags, keeping it apart from the fetched
            // hashtag tab, which uses id 0.
            selectedCategoryItem.id = -1L;
            selectedCategoryItem.name = context.getResources().getString(R.string.video_product_selected_tab);
            selectedCategoryItem.items = itemList;
            // The pager adapter exists only after getPageAdapter has run; before that, the tab
            // reaches only the view model.
            if(hashTagSelectorPagerAdapter!= null){
                hashTagSelectorPagerAdapter.updateCategoryItem(selectedCategoryItem);
            }
            viewModel.addCategoryItem(selectedCategoryItem);
        }
        return itemList;
    }

    @Override
    public PagerAdapter getPageAdapter(FragmentManager fragmentManager) {
        // A new pager adapter is built on every call and replaces the stored reference, so later
        // category updates go only to the latest one.
        hashTagSelectorPagerAdapter = new HashTagSelectorPagerAdapter(fragmentManager, productItems);
        return hashTagSelectorPagerAdapter;
    }

    @Override
    public MutableLiveData<ArrayList<HashTagItem>> getSelectItems() {
        return viewModel.getSelectItems();
    }

    @Override
    public ExtViewModel<HashTagItem, HashTagCategoryItem> getViewModel() {
        return viewModel;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject data = json.getJSONObject("result");
        if (data == null) {
            return;
        }
        // getIntValue returns 0 when "maxSelect" is absent. postValue delivers the value on the
        // main thread later, so this callback can run off the main thread.
        int maxSelect = data.getIntValue("maxSelect");
        viewModel.getMaxCount().postValue(maxSelect);
        JSONArray array = data.getJSONArray("themeInfos");
        List<HashTagItem> list = null;
        // When "themeInfos" is missing, list stays null and the tab is still added with null
        // items. Each array element is re-serialized and mapped to a HashTagItem.
        if(array!= null){
            list = JSON.parseArray(array.toJSONString(), HashTagItem.class);
        }

        HashTagCategoryItem HashTagCategoryItem = new HashTagCategoryItem();
        HashTagCategoryItem.id = 0L;
        HashTagCategoryItem.items = list;
        HashTagCategoryItem.name = context.getResources().getString(R.string.video_hash_tag_tab);
        if(hashTagSelectorPagerAdapter!=null){
            hashTagSelectorPagerAdapter.updateCategoryItem(HashTagCategoryItem);
        }
        viewModel.addCategoryItem(HashTagCategoryItem);
    }

    @Override
    public void onFailure(MtopResponse response, String msg) {

    }

    @Override
    public void request(){
        // With no products, no request is made. With two products, for example, auctionIds becomes
        // a two-element array of their auction ids.
        if(productItems!= null && productItems.size()> 0){
            JSONArray auctionIds = new JSONArray();
            for (int i = 0; i < productItems.size(); i ++) {
                auctionIds.add(productItems.get(i).auctionId);
            }
            // If the runtime reports neither buyer nor seller mode, nothing is sent and onSuccess
            // is never reached.
            if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()) {
                NetService.loadHashTagSelectorDataForBuyer(auctionIds, this);
            } else if (LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
                NetService.loadHashTagSelectorDataForSeller(auctionIds, this);
            }
        }

    }

}
