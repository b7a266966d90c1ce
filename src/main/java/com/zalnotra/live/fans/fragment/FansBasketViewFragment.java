/*
 * Bottom sheet that lists a live room's products for a viewer and lets them add one to the cart. A
 * presenter set from outside supplies data. onActivityCreated requests the first page and fills
 * the adapter or shows the empty view. The adapter's load-more loader pulls further pages while
 * hasMore, which both load callbacks update, stays true. totalProductCount feeds the sheet title
 * and each row's index number. Row taps and buy-button taps both go to the presenter's addToCart.
 */
package com.zalnotra.live.fans.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.utils.LazLoadMoreViewCreator;
import com.zalnotra.live.anchor.view.widget.FixHeightBottomSheetDialogFragment;
import com.zalnotra.live.anchor.view.widget.FlashSaleStateView;
import com.zalnotra.live.fans.presenter.FansBasketPresenter;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimAdapterEx;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.ex.loadmore.SlimMoreLoader;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

import java.util.List;

public class FansBasketViewFragment extends FixHeightBottomSheetDialogFragment {

    public static final String TAG = FansBasketViewFragment.class.getName();

    /**
     * Must be set before the sheet's activity is created; if it is still null then, no products
     * load, and clicks and load-more do nothing.
     */
    public FansBasketPresenter presenter;

    public SlimAdapter adapter;

    /**
     * Starts true so the loader may ask for more before any page arrives; each loaded page
     * replaces it with the presenter's answer.
     */
    public boolean hasMore = true;

    public TextView productsTitleTextView;
    public View emptyView;

    /**
     * -1 until setProductCount is called; only values above zero reach the title, but any value is
     * used for row indexes.
     */
    public int totalProductCount = -1;

    public void setPresenter(FansBasketPresenter presenter) {
        this.presenter = presenter;
    }

    public FansBasketPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * The count is always stored, but the title changes here only while the sheet is visible with
     * a view; otherwise onViewCreated applies the stored count. Row indexes already drawn change
     * only after refreshUI.
     */
    public void setProductCount(int count) {
        this.totalProductCount = count;

        if (isVisible()) {
            if (productsTitleTextView != null && count > 0) {
                productsTitleTextView.setText(getString(R.string.live_fans_basket_title, count));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DialogFragment applies the style when it builds its dialog, so it is set in onCreate,
        // before that happens.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LiveBasketViewBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_basket_view, parent, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        productsTitleTextView = root.findViewById(R.id.productsTitleTextView);
        emptyView = root.findViewById(R.id.emptyView);

        // Covers a count that setProductCount stored before the view existed.
        if (totalProductCount > 0) {
            productsTitleTextView.setText(getString(R.string.live_fans_basket_title, totalProductCount));
        }

        final RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initAdapter(recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so emptyView and adapter already exist when the first page
        // arrives.
        final FansBasketPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.initData(new FansBasketPresenter.OnProductDataLoadedListener() {
                @Override
                public void onProductLoaded(List<ProductItem> items, boolean hasMore, int total) {
                    FansBasketViewFragment.this.hasMore = hasMore;

                    // An empty first page leaves the adapter untouched and shows only the empty
                    // view; a non-empty page replaces the adapter's data.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.updateData(items);
                    }
                }

                // A failed first load changes nothing on screen.
                @Override
                public void onLoadFailure() {
                }
            });
        }
    }

    private void initAdapter(final RecyclerView recyclerView) {
        adapter = SlimAdapter.create(SlimAdapterEx.class)
                .register(R.layout.item_live_fans_basket_page, new SlimInjector<ProductItem>() {
                    @Override
                    public void onInject(final ProductItem data, final IViewInjector injector, final int position) {
                        // Rows are reused by the RecyclerView, so each branch below sets the title
                        // line limit, the struck-through price, the price text and the flash-sale
                        // view for both cases; otherwise a reused row would keep the previous
                        // item's state.
                        injector.with(R.id.flashSaleStateView, new IViewInjector.Action<FlashSaleStateView>() {
                            @Override
                            public void action(FlashSaleStateView v) {
                                TextView titleTextView = injector.findViewById(R.id.titleTextView);
                                titleTextView.setText(data.getTitle(getActivity()));

                                if (data.isFlashSale()) {
                                    titleTextView.setMaxLines(1);
                                    // The regular price is shown struck through across its whole
                                    // length, and the discounted flash-sale price is shown beside
                                    // it.
                                    final Spannable spannable = new SpannableString(data.flashSaleInfo.itemPriceFormatted);
                                    spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    injector.text(R.id.deletingPriceTextView, spannable)
                                            .visible(R.id.deletingPriceTextView)
                                            .text(R.id.priceTextView, data.flashSaleInfo.itemDiscountPriceFormatted);

                                    v.setVisibility(View.VISIBLE);
                                    v.updateFlashSaleInfo(data.flashSaleInfo);
                                } else {
                                    titleTextView.setMaxLines(2);
                                    injector.gone(R.id.deletingPriceTextView)
                                            .text(R.id.priceTextView, data.discountPriceFormatted);

                                    v.setVisibility(View.GONE);
                                    // Passing null clears the sale info the reused view may hold
                                    // from an earlier item.
                                    v.updateFlashSaleInfo(null);
                                }
                            }
                        })
                                .text(R.id.indexTextView, String.valueOf(totalProductCount - position))
                                .with(R.id.iconImageView, new IViewInjector.Action<TUrlImageView>() {
                                    @Override
                                    public void action(TUrlImageView imageView) {
                                        imageView.setImageUrl(data.getImageUrl());
                                    }
                                })
                                .image(R.id.sendButton, R.drawable.ic_live_basket_buy)
                                .clicked(R.id.item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The presenter is read at click time rather than
                                        // captured, so a presenter set after binding is used.
                                        final FansBasketPresenter presenter = getPresenter();
                                        if (presenter != null) {
                                            presenter.addToCart(data);
                                        }
                                    }
                                })
                                .clicked(R.id.sendButton, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final FansBasketPresenter presenter = getPresenter();
                                        if (presenter != null) {
                                            presenter.addToCart(data);
                                        }
                                    }
                                });
                    }
                })
                .enableLoadMore(new SlimMoreLoader(getActivity(), new LazLoadMoreViewCreator(getActivity())) {
                    @Override
                    public boolean hasMore() {
                        // Reads the field that the initData and loadMore callbacks update, so the
                        // loader stops once the presenter reports no more pages.
                        return hasMore;
                    }

                    @Override
                    public void onLoadMore(final SlimMoreLoader.Handler handler) {
                        final FansBasketPresenter presenter = getPresenter();
                        if (presenter != null) {
                            presenter.loadMore(new FansBasketPresenter.OnProductDataLoadedListener() {
                                @Override
                                public void onProductLoaded(List<ProductItem> items, boolean hasMore, int total) {
                                    FansBasketViewFragment.this.hasMore = hasMore;

                                    // Hands the page to the loader, which appends it; a failure
                                    // ends the loading, so the page is asked for again the next
                                    // time the end of the list shows.
                                    handler.loadCompleted(items);
                                }

                                @Override
                                public void onLoadFailure() {
                                    // Hands the failure to the loader instead of appending
                                    // anything.
                                    handler.error();
                                }
                            });
                        }
                    }
                })
                .attachTo(recyclerView);
    }

    /**
     * Rebinds every row, which also recomputes the index numbers from the current
     * totalProductCount.
     */
    public void refreshUI() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // A later setProductCount finds null and skips the title instead of writing to a view that
        // is gone.
        productsTitleTextView = null;
        super.onDestroyView();
    }
}
