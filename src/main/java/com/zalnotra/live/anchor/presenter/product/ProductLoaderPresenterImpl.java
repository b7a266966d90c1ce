/*
 * Backs the product picker screen. init reads the preselected products, the limit and the live id
 * from the launching Intent; loadCategories fills the category list; initLoad, loadMore and search
 * fill the current category's items in pages of 20. One insertion-ordered set holds the selection,
 * and addSelected, removeSelected and setItems each report its new size to the view. search
 * depends on setCategoryItem and on the first registered adapter showing that category.
 */
package com.zalnotra.live.anchor.presenter.product;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.view.product.IProductLoaderView;
import com.zalnotra.live.common.network.LazAbsRemoteListener;
import com.zalnotra.live.common.network.LazMtopClient;
import com.zalnotra.live.common.network.LazMtopRequest;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.slimadapter.SlimAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 加载商品操作
 */

public class ProductLoaderPresenterImpl extends AbstractPresenter<IProductLoaderView> implements
        IProductLoaderPresenter {

    //商品分类列表
    public List<ProductCategoryItem> categories = new ArrayList<>();
    //当前选中的商品详情
    public LinkedHashSet<ProductItem> selectedItems = new LinkedHashSet<>();
    //绑定的RecyclerView的slimAdapter
    public ArrayList<SlimAdapter> adapters = new ArrayList<>();

    //当前分类，搜索结果也加载到该分类中
    public ProductCategoryItem categoryItem;
    //当前搜索关键字
    public String keyword;

    /**
     * Live id read in init and sent with each product page request.
     */
    public String liveUuid;
    /**
     * Selection limit from the Intent; with the default -1, addSelected never accepts an item.
     */
    public int maxCount;

    public boolean isFromLive = true;

    public ProductLoaderPresenterImpl(IProductLoaderView view) {
        super(view);
    }

    @Override
    public void init(Activity activity) {
        // The parcelable list wins; the JSON string extra is only parsed when that list is absent
        // or empty.
        List<ProductItem> selected = activity.getIntent().getParcelableArrayListExtra("KEY_PRODUCT_SELECTED_SET");
        isFromLive = activity.getIntent().getBooleanExtra("KEY_FROM_LIVE_MODULE", true);
        if (selected == null || selected.isEmpty()) {
            String selectedArray = activity.getIntent().getStringExtra("KEY_PRODUCT_SELECTED_SET_STR");
            if (!TextUtils.isEmpty(selectedArray)) {
                selected = JSON.parseArray(selectedArray, ProductItem.class);
            }
        }
        int max = activity.getIntent().getIntExtra("KEY_MAX_COUNT", -1);
        if (selected != null) {
            selectedItems.addAll(selected);
            getView().onUpdateCurrentCount(selected.size(), max);
        }
        this.liveUuid = activity.getIntent().getStringExtra("KEY_LIVEUUID");
        this.maxCount = max;
    }

    /**
     * 从服务器拉取店铺商品分类
     */
    @Override
    public void loadCategories(String liveUuid) {
        // Session-sensitive request carrying the live id as its only parameter.
        LazMtopRequest request = new LazMtopRequest("mtop.lazada.live.shopcategory", "1.0");
        request.sessionSensitive = true;
        JSONObject obj = new JSONObject();
        obj.put("liveUuid", liveUuid);
        request.requestParams = obj;

        new LazMtopClient(request, new LazAbsRemoteListener() {
            @Override
            public void onResultSuccess(JSONObject json) {
                JSONArray array = json.getJSONArray("data");
                List<ProductCategoryItem> categories = JSON.parseArray(array.toJSONString(),
                        ProductCategoryItem.class);
                // Refills the existing list in place, so the instance the view already holds stays
                // current.
                ProductLoaderPresenterImpl.this.categories.clear();
                ProductLoaderPresenterImpl.this.categories.addAll(categories);
                getView().onCategoriesLoaded(ProductLoaderPresenterImpl.this.categories);
            }

            @Override
            public void onResultError(MtopResponse mtopResponse, String s) {
                getView().onLoadCategoriesFaild();
            }
        }).startRequest();


    }

    @Override
    public void initLoad(final ProductCategoryItem categoryItem,
                         final OnLoadedProducts onLoadedProducts) {
        if (categoryItem != null) {
            // When "search" ends with the category name and its id is -1, nothing is fetched and
            // doNothing is reported.
            if ("search".endsWith(categoryItem.name) && categoryItem.id == -1) {
                onLoadedProducts.doNothing();
            } else if (categoryItem.items.size() > 0) {
                List<ProductItem> items = categoryItem.items;
                onLoadedProducts.onLoaded(items, items.size() >= 20);
            } else {
                loadMore(categoryItem, onLoadedProducts);
            }
        }
    }

    @Override
    public void loadMore(final ProductCategoryItem categoryItem,
                         final OnLoadedProducts onLoadedProducts) {

        //根据已加载的数量计算下一页页码
        final int page = categoryItem.items.size() / 20 + 1;
        // The page number comes from the cached count at 20 per page. For example, 0 items gives
        // page 1, 25 gives page 2 and 40 gives page 3, so a partly filled page is requested again.
        // The keyword field goes along, so search results land in this category.
        LiveNetService.loadProductSelectorData(categoryItem.id, page, 20, liveUuid, keyword, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.getJSONArray("data");
                List<ProductItem> items = JSON.parseArray(array.toJSONString(), ProductItem.class);
                //过滤已加载的商品
                List<ProductItem> filterItems = new ArrayList<>();
                for (ProductItem productItem : items) {
                    // Drops products the category already holds, judged by ProductItem equality,
                    // so refetching a partial page does not duplicate rows.
                    if (!categoryItem.items.contains(productItem)) {
                        filterItems.add(productItem);
                    }
                }
                categoryItem.items.addAll(filterItems);
                // More pages are assumed only if at least 20 new items arrived; a page of 20 with
                // 3 already cached reports 17 and false.
                onLoadedProducts.onLoaded(filterItems, filterItems.size() >= 20);
            }

            @Override
            public void onFailure() {
                onLoadedProducts.onError();
            }
        });
    }

    @Override
    public void search(String keyword, OnLoadedProducts onLoadedProducts) {
        //判断是否需要重复搜索
        if (this.keyword != null && this.keyword.equals(keyword)) {
            // Repeating the current keyword makes no request; a null callback is allowed here.
            if (onLoadedProducts != null) {
                onLoadedProducts.doNothing();
            }
            return;
        }
        LiveSPMUtils.sendClick("lazlive_anchor_product_search", LiveSPMUtils.ANCHOR_PRODUCT_SEARCH_CLICK_NAME, null);
        // Stored before loadMore, which reads this field for the request.
        this.keyword = keyword;
        // Emptying the category's cached items and the first adapter makes loadMore start again at
        // page 1 with an empty list.
        if (adapters.size() > 0) {
            if(adapters.get(0) != null) {
                categoryItem.items.clear();
                adapters.get(0).updateData(null);
            }
        }
        if (categoryItem != null) {
            loadMore(categoryItem, onLoadedProducts);
        }
    }

    @Override
    public boolean isSelectable(ProductItem product) {
        // Products flagged selected on the item itself can't be picked again; the same flag blocks
        // addSelected and removeSelected.
        return !product.selected;
    }

    @Override
    public boolean isFromLive() {
        return isFromLive;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void doneSelection() {
        ArrayList<ProductItem> items = new ArrayList<>(selectedItems);
        getView().onResult(items);
    }

    @Override
    public boolean addSelected(ProductItem productItem) {
        // Returns false for flagged products or once the set reaches maxCount. A product equal to
        // one already held leaves the set unchanged but still returns true and resends the count.
        if (productItem.selected) {
            return false;
        }
        if (selectedItems.size() < maxCount) {
            selectedItems.add(productItem);
            getView().onUpdateCurrentCount(selectedItems.size(), maxCount);
            return true;
        }
        return false;
    }

    @Override
    public void removeSelected(ProductItem productItem) {
        // Flagged products stay in the set; others are removed if present, and the count is resent
        // either way.
        if (productItem.selected) {
            return;
        }
        selectedItems.remove(productItem);
        getView().onUpdateCurrentCount(selectedItems.size(), maxCount);
    }

    @Override
    public LinkedHashSet<ProductItem> getSelectedItems() {
        // Returns the live set, so changes made by the caller alter the selection without a count
        // update.
        return selectedItems;
    }

    @Override
    public void setCategoryItem(ProductCategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    @Override
    public ProductCategoryItem getCategoryItem() {
        return categoryItem;
    }

    @Override
    public void setItems(List<ProductItem> items) {
        // Replaces the whole selection, reports its size and has every registered adapter rebind.
        selectedItems.clear();
        selectedItems.addAll(items);
        getView().onUpdateCurrentCount(items.size(), maxCount);
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).notifyDataSetChanged();
        }
    }

    @Override
    public void addAdapter(SlimAdapter adapter) {
        adapters.add(adapter);
    }

    @Override
    public List<SlimAdapter> getAdapters() {
        return adapters;
    }

    @Override
    public String getLiveUuid() {
        return liveUuid;
    }
}
