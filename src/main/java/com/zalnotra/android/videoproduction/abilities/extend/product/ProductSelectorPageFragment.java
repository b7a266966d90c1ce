/*
 * Shows one product category as a paged, selectable list and fetches more pages from the network
 * as the user scrolls. The fragment owns the paging state, and the adapter renders the same items
 * list it appends to, so adding rows only needs a notify call. Item selection lives in an
 * activity-scoped ProductItemViewModel shared with sibling pages, with at most three items
 * selected. onContentViewCreated must run before onActivityCreated, which builds the adapter and
 * starts initLoad; after that, scrolling, setSearchText and network callbacks drive loadMoreData,
 * onSuccess and onFailure.
 */
package com.zalnotra.android.videoproduction.abilities.extend.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.view.LazLoadingBar;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ProductItemViewModel;
import com.zalnotra.android.videoproduction.model.ProductCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ProductSelectorPageFragment extends LazLoadingFragment implements Request.NetworkListener {

    /**
     * Supplied through the fragment arguments; its items list is both the paging cursor and the
     * adapter's data, so it is mutated in place.
     */
    private ProductCategoryItem category;
    private RecyclerView mRecyclerView;
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Set when a page brings fewer than DEFAULT_PAGE_SIZE new items; it stops scroll-triggered
     * loading and hides the footer row.
     */
    private boolean isHasNoMoreData = false;
    private ProductListAdapter mProductListAdapter;
    public static final int LIST_VIEW_TYPE_PRODUCT = 1;
    public static final int LIST_VIEW_TYPE_LOADMORE = 2;

    /**
     * The argument key is the runtime class's simple name, and onActivityCreated reads it back
     * under ProductCategoryItem's simple name. A null category throws here on getClass().
     */
    public static ProductSelectorPageFragment newInstance(ProductCategoryItem category) {
        ProductSelectorPageFragment fragment = new ProductSelectorPageFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(category.getClass().getSimpleName(), category);
        fragment.setArguments(arg);
        return fragment;
    }

    private View mEmptyView;
    private ProductItemViewModel productItemViewModel;
    private String mSearchText;
    /**
     * Guards the scroll listener against starting a second load while one is in flight; cleared by
     * both onSuccess and onFailure.
     */
    private boolean isLoadingData = false;
    /**
     * Incremented for every request; a callback whose captured number no longer matches is
     * dropped.
     */
    private int mRequestSeq = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_selector_layout;
    }

    @Override
    public boolean isAddLoadingView() {
        return true;
    }

    public ProductListAdapter getProductListAdapter() {
        return mProductListAdapter;
    }

    /**
     * Renders product rows plus, while more data may exist, one trailing loading row. The list is
     * held by reference, so changes the fragment makes show up after a notify call.
     */
    public static class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ProductItem> productItems;
        private ProductItemViewModel productItemViewModel;
        private boolean isHasNoMoreData;

        public ProductListAdapter(List<ProductItem> data, ProductItemViewModel productItemViewModel) {
            this.productItems = data;
            this.productItemViewModel = productItemViewModel;
        }

        /**
         * With more data pending and a non-empty list, one extra row is added for the loading
         * footer, e.g. 20 products give 21 rows. An empty list never gets a footer.
         */
        @Override
        public int getItemCount() {
            if (isHasNoMoreData) {
                if (productItems.isEmpty()) {
                    return productItems.size();
                }
                return productItems.size();
            }

            if (productItems.isEmpty()) {
                return productItems.size();
            }

            return productItems.size() + 1;

        }

        @Override
        public int getItemViewType(int position) {
            if (isHasNoMoreData) {
                return LIST_VIEW_TYPE_PRODUCT;
            } else {
                if (position == productItems.size()) {
                    return LIST_VIEW_TYPE_LOADMORE;
                } else {
                    return LIST_VIEW_TYPE_PRODUCT;
                }
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == LIST_VIEW_TYPE_LOADMORE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_load_more_layout, parent, false);
                return new LoadMoreViewHolder(view);
            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_product_selector_layout, parent, false);
                return new ProductItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Footer holders are skipped because they bind no data.
            if (holder instanceof ProductItemViewHolder) {

                ProductItem data = productItems.get(position);
                ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) holder;
                productItemViewHolder.title.setText(data.title);
                // The discounted price is preferred, and the regular formatted price is shown only
                // when the discount text is null or empty.
                if (!TextUtils.isEmpty(data.discountPriceFormatted)) {
                    productItemViewHolder.price.setText(data.discountPriceFormatted);
                } else {
                    productItemViewHolder.price.setText(data.priceFormatted);
                }

                productItemViewHolder.image.setImageUrl(data.imageUrl);
                // The old listener is removed before restoring the checked state, so a recycled
                // holder does not report the previous item's change to the view model.
                productItemViewHolder.checkBox.setOnCheckedChangeListener(null);
                // Checked state comes from the shared selection, so the same product shows as
                // selected on every page that lists it.
                productItemViewHolder.checkBox.setChecked(productItemViewModel.getSelectItems().getValue() == null ? false : productItemViewModel.getSelectItems().getValue().contains(data));
                productItemViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Three already selected is the cap. A fourth check raises the tips
                            // flag and the box is unchecked again.
                            if (productItemViewModel.getSelectItems().getValue() != null && productItemViewModel.getSelectItems().getValue().size() >= 3) {
                                productItemViewModel.getShowTips().setValue(true);
                                buttonView.setChecked(false);
                            } else {
                                productItemViewModel.addSelectItem(data);
                            }
                        } else {
                            productItemViewModel.removeSelectItem(data);
                        }
                    }
                });

            }
        }

        public void setHasNoMoreData(boolean hasNoMoreData) {
            isHasNoMoreData = hasNoMoreData;
        }

        /**
         * Ties the loading bar's animation to attach and detach, so it only runs while the footer
         * is on screen.
         */
        public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

            private LazLoadingBar lazLoadingBar;

            public LoadMoreViewHolder(@NonNull View itemView) {
                super(itemView);
                lazLoadingBar = itemView.findViewById(R.id.loading_bar);
                lazLoadingBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                        try {
                            lazLoadingBar.startLoadingAnimaton();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        try {
                            lazLoadingBar.stopLoadingAnimation();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }


        }

        public class ProductItemViewHolder extends RecyclerView.ViewHolder {

            private TUrlImageView image;
            private TextView title;
            private TextView price;
            private CheckBox checkBox;

            public ProductItemViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.product_image);
                title = itemView.findViewById(R.id.product_title);
                price = itemView.findViewById(R.id.product_price);
                checkBox = itemView.findViewById(R.id.checkBox);
            }
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on mEmptyView and mRecyclerView having been set in onContentViewCreated. Without
        // a category only the empty view is shown and no adapter is attached.
        category = getArguments().getParcelable(ProductCategoryItem.class.getSimpleName());
        if (category == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Scoped to the activity, so every page fragment and its host share one selection.
        productItemViewModel = ViewModelProviders.of(getActivity()).get(ProductItemViewModel.class);
        mProductListAdapter = new ProductListAdapter(category.items, productItemViewModel);
        mRecyclerView.setAdapter(mProductListAdapter);
        setLoadingState(LoadingState.LOADING_STATE);
        initLoad();
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        mEmptyView = contentView.findViewById(R.id.emptyView);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling stops and the last row is fully visible.
                // For example, with 20 products and a footer, last position 20 plus 1 equals 21
                // rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = mProductListAdapter.getItemCount();
                    if ((lastVisiblePosition + 1) == itemCount && !isHasNoMoreData && !isLoadingData) {
                        loadMoreData();
                    }

                }
            }
        });

    }

    private void initLoad() {
        // This case ends loading without a request: the id is -1 and the name is a suffix of
        // "search". Loading then starts only when setSearchText supplies a query.
        if ("search".endsWith(category.name) && category.id == -1) {
            setLoadingState(LoadingState.END_STATE);
            return;
        }
        // Items already held by the category are shown without a request. Fewer than a full page,
        // e.g. 12, means no more pages.
        if (category.items.size() > 0) {
            setLoadingState(LoadingState.END_STATE);
            isHasNoMoreData = category.items.size() < DEFAULT_PAGE_SIZE;
            mProductListAdapter.setHasNoMoreData(isHasNoMoreData);
            mProductListAdapter.notifyDataSetChanged();
        } else {
            loadMoreData();
        }
    }


    @Override
    public void onSuccess(JSONObject data) {
        isLoadingData = false;
        setLoadingState(LoadingState.END_STATE);

        // Expects the payload's "data" field to be a JSON array of products.
        List<ProductItem> productItems = JSON.parseArray(data.getJSONArray("data").toJSONString(), ProductItem.class);


        List<ProductItem> tmpList = new ArrayList<>();//过滤去重
        // Drops products already in the list, since a page can overlap what is held when the count
        // is not a multiple of the page size.
        for (ProductItem productItem : productItems) {
            if (!category.items.contains(productItem)) {
                tmpList.add(productItem);
            }
        }

        // Counts only new items, e.g. 20 returned with 3 duplicates gives 17, below 20, so paging
        // ends.
        isHasNoMoreData = tmpList.size() < DEFAULT_PAGE_SIZE;
        mProductListAdapter.setHasNoMoreData(isHasNoMoreData);

        category.items.addAll(tmpList);

        // Notification happens only when the list is non-empty. Otherwise the empty view covers
        // the list.
        if (category.items.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mProductListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(MtopResponse response, String retMsg) {
        isLoadingData = false;
        // Because isLoadingData is reset, a later scroll to the end can retry the same page.
        setLoadingState(LoadingState.FAIL_STATE);
    }


    private void loadMoreData() {
        isLoadingData = true;
        final int requestSeq = ++mRequestSeq;
        // Only the most recent request delivers its result; earlier ones are ignored.
        Request.NetworkListener listener = new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (requestSeq == mRequestSeq) {
                    ProductSelectorPageFragment.this.onSuccess(data);
                }
            }

            @Override
            public void onFailure(MtopResponse response, String retMsg) {
                if (requestSeq == mRequestSeq) {
                    ProductSelectorPageFragment.this.onFailure(response, retMsg);
                }
            }
        };
        if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()) {

            // The page number is derived from how many items are held: 0 gives page 1, 40 gives
            // page 3, and 25 gives page 2 again, which deduplication in onSuccess absorbs.
            NetService.loadProductSelectorDataForBuyer(category.id, category.items.size() / DEFAULT_PAGE_SIZE + 1, DEFAULT_PAGE_SIZE, mSearchText, listener);

        } else {

            // The seller path adds the shop id from the runtime provider and otherwise uses the
            // same paging values.
            long shopId = LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getShopId();

            NetService.loadProductSelectorDataForSeller(shopId, category.id, category.items.size() / DEFAULT_PAGE_SIZE + 1, DEFAULT_PAGE_SIZE, mSearchText, listener);
        }


    }


    public void setSearchText(String searchText) {
        // Repeating the current text does nothing, so the same query is not reloaded.
        if (!TextUtils.equals(searchText, this.mSearchText)) {
            mSearchText = searchText;
            // A new query restarts paging from page 1 by emptying the shared list. The adapter is
            // notified right after clearing. category is null here if the fragment had
            // no argument.
            category.items.clear();
            mProductListAdapter.notifyDataSetChanged();
            loadMoreData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshing on becoming visible updates checkboxes for selections changed on other pages
        // through the shared view model.
        if (isVisibleToUser && mProductListAdapter != null) {
            mProductListAdapter.notifyDataSetChanged();
        }
    }
}
