/*
 * Shows the hashtags of one category as a checkbox list, reading the category and selected
 * products from the fragment arguments, or shows an empty-state message when the category has no
 * items. Selection state lives in a HashTagItemViewModel scoped to the activity, so all category
 * pages and the host share one selected list, capped at the view model's max count.
 * onActivityCreated relies on mEmptyView and mRecyclerView having already been set by
 * onContentViewCreated. A trailing load-more row is shown unless the page is marked as having no
 * more data.
 */
package com.zalnotra.android.videoproduction.abilities.extend.hashtag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSelectorPageFragment;
import com.zalnotra.android.videoproduction.abilities.extend.vm.HashTagItemViewModel;
import com.zalnotra.android.videoproduction.model.HashTagCategoryItem;
import com.zalnotra.android.videoproduction.model.HashTagItem;
import com.zalnotra.android.videoproduction.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class HashTagSelectorPagerFragment extends LazLoadingFragment {


    /**
     * View types for the list: hashtag rows, plus one footer row placed after the last item while
     * more data may exist.
     */
    public static final int LIST_VIEW_TYPE_HASHTAG = 1;
    public static final int LIST_VIEW_TYPE_LOADMORE = 2;

    private boolean isHasNoMoreData = false;
    private boolean isLoadingData = false;
    private ViewStub mEmptyView;
    private RecyclerView mRecyclerView;
    private HashTagCategoryItem category;
    private HashTagListAdapter hashTagListAdapter;
    private ArrayList<ProductItem> selectProductItems;
    private HashTagItemViewModel hashTagItemViewModel;

    /**
     * Arguments are keyed by simple class names, and onActivityCreated reads them back with those
     * same keys.
     */
    public static HashTagSelectorPagerFragment newInstance(HashTagCategoryItem category, ArrayList<ProductItem> selProduct) {
        HashTagSelectorPagerFragment fragment = new HashTagSelectorPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(category.getClass().getSimpleName(), category);
        bundle.putParcelableArrayList(ProductItem.class.getSimpleName(), selProduct);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_selector_layout;
    }

    @Override
    public boolean isAddLoadingView() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On this early return the list adapter stays null, so setUserVisibleHint skips its
        // refresh for an empty page.
        category = getArguments().getParcelable(HashTagCategoryItem.class.getSimpleName());
        if (category == null || category.items == null || category.items.size() <= 0) {
            View inflate = mEmptyView.inflate();
            inflate.setVisibility(View.VISIBLE);
            TextView emptyTitle = inflate.findViewById(R.id.emptyTitle);
            emptyTitle.setText(R.string.video_hashtag_selector_empty_title);
            return;
        }
        selectProductItems = getArguments().getParcelableArrayList(ProductItem.class.getSimpleName());
        FragmentActivity activity = getActivity();
        // Scoping the view model to the activity makes every page share one selection list, so a
        // tag checked on one page is seen by the others.
        hashTagItemViewModel = ViewModelProviders.of(activity).get(HashTagItemViewModel.class);
        hashTagListAdapter = new HashTagListAdapter(category.items, hashTagItemViewModel);
        mRecyclerView.setAdapter(hashTagListAdapter);
        // The loading state set here is ended by initLoad, or later by onResume.
        setLoadingState(LoadingState.LOADING_STATE);
        initLoad();
    }

    private void initLoad() {
        // When the name passes the check against "search" and the id is -1, only loading ends and
        // the load-more footer stays. Otherwise items are known to be non-empty here, so the page
        // is marked complete and the footer row is removed.
        if ("search".endsWith(category.name) && category.id == -1) {
            setLoadingState(LoadingState.END_STATE);
        } else {
            if (category.items.size() > 0) {
                isHasNoMoreData = true;
                hashTagListAdapter.setHasNoMoreData(true);
                hashTagListAdapter.notifyDataSetChanged();
                setLoadingState(LoadingState.END_STATE);
            }
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        mEmptyView = contentView.findViewById(R.id.emptyView);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume forces the end state and hides the base loading view, even if initLoad left
        // loading running.
        setLoadingState(LoadingState.END_STATE);
        if (mLazUiLoadingView != null) {
            mLazUiLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rebinding when the page becomes visible refreshes checkboxes to match selections made on
        // other pages meanwhile.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (hashTagListAdapter != null) {
                hashTagListAdapter.notifyDataSetChanged();
            }
        }
    }


    public static class VH extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView tagName;

        public VH(@NonNull View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tagContent);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public static class HashTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<HashTagItem> hashTagItems;
        private boolean isHasNoMoreData;
        private HashTagItemViewModel hashTagItemViewModel;

        public HashTagListAdapter(List<HashTagItem> hashTagItems, HashTagItemViewModel hashTagItemViewModel) {
            this.hashTagItemViewModel = hashTagItemViewModel;
            this.hashTagItems = hashTagItems;
        }

        @Override
        public int getItemCount() {
            // With 5 items and more data possible this gives 6 rows, the last being the footer at
            // position 5. An empty list gives 0, so there is never a lone footer.
            if (isHasNoMoreData || hashTagItems.isEmpty()) {
                return hashTagItems.size();
            }
            return hashTagItems.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (!isHasNoMoreData && position == hashTagItems.size()) {
                return LIST_VIEW_TYPE_LOADMORE;
            }
            return LIST_VIEW_TYPE_HASHTAG;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer holder is not a VH, so binding stops here and never calls get(size),
            // which would be out of range.
            if (!(holder instanceof VH)) {
                return;
            }
            HashTagItem hashTagItem = hashTagItems.get(position);
            VH vh = (VH) holder;
            vh.tagName.setText(hashTagItem.themeName);
            // The listener is cleared before setChecked so a recycled holder's old listener cannot
            // add or remove the previous item.
            vh.checkBox.setOnCheckedChangeListener(null);
            if (hashTagItemViewModel.getSelectItems().getValue() != null &&
                    hashTagItemViewModel.getSelectItems().getValue().contains(hashTagItem)) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }

            vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //判断有没有达到最大值
                        if (hashTagItemViewModel.getSelectItems().getValue() != null &&
                                hashTagItemViewModel.getSelectItems().getValue().size() >= hashTagItemViewModel.getIntMaxCount()) {
                            // With a max of 3 and 3 already selected, the tips flag is raised and
                            // the box unchecked. The uncheck re-enters this listener with
                            // isChecked false, which calls removeSelectItem for this item.
                            hashTagItemViewModel.getShowTips().setValue(true);
                            buttonView.setChecked(false);
                            return;
                        }
                        hashTagItemViewModel.addSelectItem(hashTagItem);
                    } else {
                        hashTagItemViewModel.removeSelectItem(hashTagItem);
                    }

                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == LIST_VIEW_TYPE_LOADMORE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_load_more_layout, parent, false);
                // The footer reuses the load-more holder from the product selector's adapter.
                return new ProductSelectorPageFragment.ProductListAdapter.LoadMoreViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_hashtag_selector_layout, parent, false);
            return new VH(view);
        }


        /**
         * This changes getItemCount, so callers must notify the adapter afterwards, as initLoad
         * does.
         */
        public void setHasNoMoreData(boolean hasNoMoreData) {
            isHasNoMoreData = hasNoMoreData;
        }

    }

}
