/*
 * Shows the basket's products as a list page inside the basket dialog. The first page is requested
 * once the activity exists, and later pages come through the adapter's load-more footer.
 * onViewCreated finds the empty view and builds the adapter before onActivityCreated starts the
 * request, so the load callbacks can use both. Both load paths write hasMore and
 * totalProductCount, which the footer and the row numbering then read. Each row shows a title, a
 * price, an image, a descending index and a send button that appears only while the presenter
 * reports a live session.
 */
package com.zalnotra.live.anchor.fragment.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenter;
import com.zalnotra.live.anchor.utils.LazLoadMoreViewCreator;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimAdapterEx;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.ex.loadmore.SlimMoreLoader;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

import java.util.List;

public class BasketProductPageFragment extends BasketViewFragment.BasketPageFragment {

    public View emptyView;
    /**
     * Starts true and is overwritten by every load result; the footer's hasMore() returns it.
     */
    public boolean hasMore = true;
    public SlimAdapter adapter;
    /**
     * Total reported by the latest load, used to number rows from the top down: with a total of 5,
     * positions 0 to 4 show 5, 4, 3, 2, 1. It stays 0 until the first load answers.
     */
    public int totalProductCount = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_basket_page;
    }

    @Override
    public String getTitle() {
        // The dialog's PagerAdapter takes tab titles from its own array, so this value is not used
        // for the tab.
        return null;
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getPresenter is null when this page is not hosted by a BasketViewFragment; then nothing
        // is requested and the loading state is left as it is.
        AnchorBasketPresenter presenter = getPresenter();
        if (presenter != null) {
            this.setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
            presenter.initData(new AnchorBasketPresenter.OnProductDataLoadedListener() {
                @Override
                public void onLoadFailure() {
                    setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
                }

                @Override
                public void onProductLoaded(
                        List<ProductItem> items, boolean hasMore, int total) {
                    // The total is stored before updateData so rows bound for the new items number
                    // themselves from the new total.
                    totalProductCount = total;
                    BasketProductPageFragment.this.hasMore = hasMore;
                    setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
                    // With no items, only the empty view changes and the adapter is not given a
                    // list.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.updateData(items);
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.emptyView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is set before initAdapter attaches the adapter to the list.
        recyclerView.setLayoutManager(layoutManager);
        initAdapter(recyclerView);
    }

    private void initAdapter(RecyclerView recyclerView) {
        adapter = SlimAdapter.create(SlimAdapterEx.class)
                .register(R.layout.item_live_basket_page,
                        (SlimInjector<ProductItem>) (data, injector, position) -> {

                            // Title and price are both set inside the title view's action, so the
                            // flash-sale branch decides the price text as well.
                            injector.with(R.id.titleTextView, (IViewInjector.Action<TextView>) titleView -> {
                                titleView.setText(data.getTitle(getActivity()));

                                // Flash-sale rows show the flash price and the remaining stock,
                                // worked out as total stock minus sold: 50 in stock with 12 sold
                                // shows 38. Other rows hide the three left-count views and show
                                // the regular discounted price.
                                if (data.isFlashSale()) {
                                    injector.visible(R.id.leftTextView)
                                            .visible(R.id.leftCountTextView)
                                            .visible(R.id.leftPrefixTextView)
                                            .text(R.id.priceTextView, data.flashSaleInfo.itemDiscountPriceFormatted)
                                            .text(R.id.leftCountTextView, "" + (data.flashSaleInfo.itemTotalStock - data.flashSaleInfo.itemSoldCnt));
                                } else {
                                    injector.gone(R.id.leftTextView)
                                            .text(R.id.priceTextView, data.discountPriceFormatted)
                                            .gone(R.id.leftPrefixTextView)
                                            .gone(R.id.leftCountTextView);
                                }

                            }).text(R.id.indexTextView, (totalProductCount - position) + "")
                                    .with(R.id.iconImageView, (IViewInjector.Action<TUrlImageView>) iconView -> {
                                        iconView.setImageUrl(data.getImageUrl());
                                    })
                                    .with(R.id.sendButton, (IViewInjector.Action<View>) sendView -> {
                                        AnchorBasketPresenter presenter = getPresenter();
                                        // Both branches set visibility because rows are reused,
                                        // and a row bound while not live must not keep a visible
                                        // button from an earlier bind.
                                        if (presenter != null && presenter.isLiving()) {
                                            sendView.setVisibility(View.VISIBLE);
                                            // The listener is replaced on each bind so a click
                                            // sends the product this row currently shows.
                                            sendView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    // The presenter is looked up again at click time; it
                                                    // is null if the page is no longer hosted by the
                                                    // dialog, and then the click does nothing.
                                                    AnchorBasketPresenter presenter = getPresenter();
                                                    if (presenter != null) {
                                                        presenter.sendProduct(data);
                                                    }
                                                }
                                            });
                                        } else {
                                            sendView.setVisibility(View.GONE);
                                        }
                                    });
                        })
                .enableLoadMore(new SlimMoreLoader(getActivity(), new LazLoadMoreViewCreator(getActivity())) {
                    @Override
                    public boolean hasMore() {
                        return BasketProductPageFragment.this.hasMore;
                    }

                    @Override
                    public void onLoadMore(
                            Handler handler) {
                        // With no presenter, neither handler.error nor handler.loadCompleted is
                        // called.
                        AnchorBasketPresenter presenter = getPresenter();
                        if (presenter != null) {
                            // A failed page load ends the footer's loading, so the page is asked
                            // for again the next time the end of the list shows.
                            presenter.loadMore(new AnchorBasketPresenter.OnProductDataLoadedListener() {
                                @Override
                                public void onLoadFailure() {
                                    handler.error();
                                }

                                @Override
                                public void onProductLoaded(
                                        List<ProductItem> items, boolean hasMore, int total) {
                                    // hasMore and the total are updated before loadCompleted hands
                                    // over the items, so the footer's next check and the newly
                                    // bound rows see the new values.
                                    BasketProductPageFragment.this.hasMore = hasMore;
                                    totalProductCount = total;
                                    handler.loadCompleted(items);
                                }
                            });
                        }
                    }
                }).attachTo(recyclerView);
    }

    /**
     * Rebinds every row, which reads isLiving() again and shows or hides each send button to
     * match; the dialog calls this through refreshProductUI.
     */
    public void refreshUI() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
