/*
 * Shows the basket's vouchers as the second list page of the basket dialog, loaded once through
 * the shared presenter when the activity exists and without further pages. The load result either
 * shows the empty view or hands the items to the adapter built in onViewCreated. Each row shows
 * the voucher title, its discount text and its timeline, plus a pin button that appears only while
 * the presenter reports a live session. The button's selected state comes from the presenter's
 * isPined, and a click pins or unpins the voucher and rebinds every row on success, so every
 * button reads its state again from the presenter.
 */
package com.zalnotra.live.anchor.fragment.live;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenter;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;

import java.util.List;

public class BasketPromotionPageFragment extends BasketViewFragment.BasketPageFragment {

    /**
     * Shown when the load returns no vouchers.
     */
    public View emptyView;
    public SlimAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_basket_page_promotion;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no presenter is found, the loading state is not set and no request is made.
        AnchorBasketPresenter presenter = getPresenter();
        if (presenter != null) {
            this.setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
            presenter.initData(new AnchorBasketPresenter.OnPromotionDataLoadedListener() {
                @Override
                public void onLoadFailure() {
                    setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
                }

                @Override
                public void onPromotionLoaded(
                        List<PromotionItem> items) {
                    setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
                    // An empty result leaves the adapter without data and only shows the empty
                    // view.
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
        recyclerView.setLayoutManager(layoutManager);
        initAdapter(recyclerView);
    }

    private void initAdapter(RecyclerView recyclerView) {
        adapter = SlimAdapter.create()
                .register(R.layout.item_live_basket_page_promotion,
                        (SlimInjector<PromotionItem>) (data, injector, position) -> {
                        	// The click listener below works on this reference, which is the
                        	// voucher this row was bound with.
                        	final PromotionItem item = data;
                            injector.text(R.id.titleTextView, data.voucher.title)
                                    .text(R.id.priceTextView, data.voucher.getDiscountInfoString())
                                    .text(R.id.timelineTextView, data.voucher.timeline)
                                    .with(R.id.pinButton, (IViewInjector.Action<View>) pinView -> {
                                        final AnchorBasketPresenter presenter = getPresenter();
                                        // With no presenter the pin button is not touched, so it
                                        // keeps whatever visibility the layout or an earlier bind
                                        // gave it.
                                        if (presenter == null) {
                                            return;
                                        }
                                        // Both branches set visibility because rows are reused
                                        // across binds.
                                        if (!presenter.isLiving()) {
                                            pinView.setVisibility(View.GONE);
                                        } else {
                                            pinView.setVisibility(View.VISIBLE);
                                            // The selected look mirrors the presenter's pin state
                                            // for this voucher at bind time.
                                            pinView.setSelected(presenter.isPined(data));
                                            pinView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    // Whether to pin or unpin is decided by asking the
                                                    // presenter at click time, not by reading the
                                                    // button's selected state.
                                                    if(!presenter.isPined(item)){
                                                        presenter.pin(item, new IPresenter.OnActionListener() {
                                                            @Override
                                                            public void onSuccess(
                                                                    Object obj) {
                                                                // Rebinding every row makes each pin button read
                                                                // isPined again, so all rows match the presenter
                                                                // after the change.
                                                                adapter.notifyDataSetChanged();
                                                            }

                                                            // On failure no row is rebound, so the button keeps
                                                            // its previous selected state.
                                                            @Override
                                                            public void onFailure(Throwable e) {

                                                            }
                                                        });
                                                    } else {
                                                        presenter.unpin(item, new IPresenter.OnActionListener() {
                                                            @Override
                                                            public void onSuccess(
                                                                    Object obj) {
                                                                adapter.notifyDataSetChanged();
                                                            }

                                                            @Override
                                                            public void onFailure(Throwable e) {

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }).attachTo(recyclerView);
    }
}
