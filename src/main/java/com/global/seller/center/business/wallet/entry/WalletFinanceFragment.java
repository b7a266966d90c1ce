/*
 * Shows the wallet header followed by paged finance records in a one-column RecyclerView, with
 * pull-to-refresh at the top and pull-up paging at the bottom. The presenter loads records and
 * calls showSuccessPage, which rebuilds the whole list with the wallet entry first and pads it
 * with empty rows sized from the measured list height. A scroll listener shows a separate filter
 * bar once the header has scrolled up under it, and fades the activity title to swap its text.
 * Filter changes set presenter state and reload, and a second presenter reloads the wallet entry
 * on pull-down.
 */
package com.global.seller.center.business.wallet.entry;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.seller.app.base.business.wallet.R;
import com.global.seller.center.business.wallet.Spm;
import com.global.seller.center.business.wallet.entry.presenter.WalletEntryPresenter;
import com.global.seller.center.business.wallet.entry.presenter.WalletFinancePresenter;
import core.kit.app.lib.middleware.common.utils.DensityUtil;
import com.global.seller.center.middleware.track.Tracker;

import com.global.seller.center.business.wallet.entry.adapter.FinanceAdapter;
import com.global.seller.center.business.wallet.entry.adapter.FinanceHeaderHolder;
import com.global.seller.center.business.wallet.entry.bean.FinanceBean;
import com.global.seller.center.business.wallet.entry.bean.FinancePageBean;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.view.OnFilterChangeListener;
import com.global.seller.center.business.wallet.view.TransactionFilterView;
import com.global.seller.center.middleware.ui.view.recyclerview.DDecoration;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseFragment;
import com.global.seller.center.middleware.ui.view.refresh.SwipyRefreshLayout;
import com.global.seller.center.middleware.ui.view.refresh.SwipyRefreshLayoutDirection;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

public class WalletFinanceFragment extends MVPBaseFragment<WalletFinancePresenter>
        implements IView<List<FinanceBean>>, View.OnClickListener {

    public SwipyRefreshLayout refreshLayout;
    public TransactionFilterView filterView;
    public LinearLayout filterLayout;
    public RecyclerView recyclerView;
    public FinanceAdapter adapter;
    public FrameLayout listLayout;

    public TextView warnText;
    public WalletEntryBean walletEntry;
    public WalletEntryPresenter walletPresenter;
    public static final int PAGE_SIZE = 20;
    /**
     * filterHeight, itemHeight and headerPadding start in dp and are converted to pixels in place
     * by initViews, so that method must run only once; e.g. at density 3 the 44 becomes 132.
     */
    public int filterHeight = 44;
    public int itemHeight = 78;
    /**
     * Measured list height in pixels; 0 means not measured yet, and appendPlaceholders then adds
     * nothing.
     */
    public int scrollOffset = 0;
    public int headerPadding = 192;
    /**
     * Set by showSuccessPage to true when the loaded page is non-empty; appendPlaceholders then
     * reserves no headerPadding and adds no row built with 1.
     */
    public boolean hasMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_wallet_finance, container, false);
        // Arguments are read first because measureListHeight, through updateWithdrawBanner, reads
        // walletEntry during initViews.
        readArguments();
        initViews(contentView);
        // initFilterView replaces the filterView found in initViews. It must come before the first
        // refresh so a subclass can set the presenter's filter type.
        initFilterView(contentView);
        presenter.refresh();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The wallet presenter exists only after a pull-down; nulling it lets loadWalletEntry
        // create a fresh one.
        super.onDestroy();
        if (walletPresenter != null) {
            walletPresenter.destroy();
            walletPresenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.trackPage(getActivity(), "Page_Wallet_Main", Spm.WALLET_MAIN, null);
    }

    @Override
    public void refreshFragment() {
        // Rereads the wallet entry, remeasures and swaps the header row, then reloads the records
        // from the presenter.
        super.refreshFragment();
        readArguments();
        measureListHeight();
        adapter.replaceHeader(new FinancePageBean(walletEntry, -1));
        presenter.refresh();
    }

    @Override
    public void showErrorPage(Throwable e) {
        // Only the spinner is stopped; the list keeps its current rows.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds the filter bar through the overridable createFilterView and puts it first in
     * filterLayout at 44 dp, the same height as the filterHeight used by the scroll check.
     */
    private void initFilterView(View parent) {
        createFilterView(parent);
        filterLayout.addView(filterView, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp(44));
        filterView.setPadding(DensityUtil.dp(16), 0, DensityUtil.dp(16), 0);
        filterView.setGravity(Gravity.CENTER_VERTICAL);
        filterView.setLayoutParams(params);
        filterView.enableClickListener();
        // Either kind of change stores the filter type, with a state value or a begin/end range,
        // in the presenter and then refreshes the list.
        filterView.setOnFilterChangeListener(new OnFilterChangeListener() {
            @Override
            public void onChange(String time, int state) {
                presenter.setFilterType(time);
                presenter.setFilterValue(state);
                presenter.refresh();
            }

            @Override
            public void onChange(String time, long begin, long end) {
                presenter.setFilterType(time);
                presenter.setTimeRange(begin, end);
                presenter.refresh();
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            walletEntry = (WalletEntryBean) bundle.get("extra_wallet");
        }
    }

    /**
     * Updates the banner, whose visibility can change the list area's height, then waits for the
     * next layout pass to read that height.
     */
    private void measureListHeight() {
        updateWithdrawBanner();
        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the measurement runs once per call.
                listLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredHeight = listLayout.getMeasuredHeight();
                // Negative heights are clamped to 0, which also keeps appendPlaceholders from
                // padding.
                measuredHeight = measuredHeight < 0 ? 0 : measuredHeight;
                scrollOffset = measuredHeight;
                appendPlaceholders(adapter.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initViews(View parentView) {
        filterHeight = DensityUtil.dp(filterHeight);
        itemHeight = DensityUtil.dp(itemHeight);
        headerPadding = DensityUtil.dp(headerPadding);
        filterView = parentView.findViewById(R.id.transaction_filter);
        listLayout = parentView.findViewById(R.id.list_layout);
        warnText = parentView.findViewById(R.id.warn_text);
        recyclerView = parentView.findViewById(R.id.recycler_view);
        refreshLayout = parentView.findViewById(R.id.swipe_layout);
        filterLayout = parentView.findViewById(R.id.transaction_filter_layout);
        filterLayout.setBackgroundColor(getResources().getColor(R.color.qn_ffffff));
        // The layout callback runs after a layout pass, by which time the adapter below has been
        // set.
        measureListHeight();
        List<FinancePageBean> dataList = new ArrayList<>(2);
        dataList.add(new FinancePageBean(walletEntry, -1));
        adapter = new FinanceAdapter(getActivity(), dataList);
        adapter.setOnFilterClickListener(new FilterClickListener(this));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DDecoration decoration = new DDecoration(1, 1, 1, 1
                , getResources().getColor(R.color.qn_bcbbc1));
        recyclerView.addItemDecoration(decoration);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads both the wallet entry and the records; a pull from
                // the bottom asks for the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadWalletEntry();
                    presenter.refresh();
                } else {
                    // When loadMore returns false, the spinner is stopped here at once.
                    if (!presenter.loadMore()) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts only while the header holder is the first child and its bottom edge is at
                // or below the top.
                View firstItemView = recyclerView.getChildAt(0);
                if (firstItemView != null) {
                    if (firstItemView.getTag() instanceof FinanceHeaderHolder &&
                            firstItemView.getBottom() >= 0) {
                        // The filter bar appears once the header's bottom is filterHeight pixels
                        // or less; e.g. with filterHeight 132, a bottom of 100 shows it and 200
                        // hides it. The visibility checks fire the title animation only on a
                        // change, not on every frame.
                        if (firstItemView.getBottom() <= filterHeight) {
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);
                                animateTitleColor(true);
                            }
                        } else {
                            if (filterLayout.getVisibility() == View.VISIBLE) {
                                filterLayout.setVisibility(View.GONE);
                                animateTitleColor(false);
                            }
                        }
                    }
                }
            }
        });
    }

    public void createFilterView(View parent) {
        filterView = new TransactionFilterView(parent.getContext());
        filterView.setDefaultFilterType(0, 3);
    }

    /**
     * Fades the activity title from alpha 0xFF to 0x7F over 300 ms, passing null as the text.
     * TitleFadeListener then fades it back in with the transaction title when show is true, or
     * with the finance title otherwise.
     */
    private void animateTitleColor(final boolean show) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0xFF, 0x7F);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        final String wallerTitle = getResources().getString
                (R.string.lazada_wallet_transaction_title);
        final String financeTitle = getResources().getString(R.string.lazada_wallet_finance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames stop by cancelling once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    int alpha = (int) animation.getAnimatedValue();
                    int color = Color.argb(alpha, 0, 0, 0);
                    if (getActivity() instanceof OnTextColorAnimation) {
                        ((OnTextColorAnimation) getActivity()).onTextAnimation(color, null);
                    }
                } else {
                    valueAnimator.cancel();
                }
            }
        });
        valueAnimator.addListener(new TitleFadeListener(this, show, wallerTitle, financeTitle));
        valueAnimator.start();
    }

    /**
     * The warning is hidden only when withdrawal is not frozen and the withdraw status is true;
     * any other pair shows the restriction text in the warning colors.
     */
    public void updateWithdrawBanner() {
        if (!walletEntry.getWithdrawFrozenStatus() && walletEntry.getWithdrawStatus()) {
            warnText.setVisibility(View.GONE);
        } else {
            warnText.setVisibility(View.VISIBLE);
            warnText.setText(getResources().getString
                    (R.string.lazada_wallet_some_wallet_operations_are_restricted));
            warnText.setBackgroundColor(getResources().getColor(R.color.qn_fdeca5));
            warnText.setTextColor(getResources().getColor(R.color.qn_5aab37));
        }
    }

    @Override
    public WalletFinancePresenter createPresenter() {
        return new WalletFinancePresenter(PAGE_SIZE);
    }

    @Override
    public void showSuccessPage(List<FinanceBean> data) {
        // A new list is built each time, so every result replaces all rows, with the wallet entry
        // first and each record after it.
        hasMore = false;
        List<FinancePageBean> financeList = new ArrayList<>();
        financeList.add(new FinancePageBean(walletEntry, -1));
        if (data != null) {
            for (FinanceBean financeBean : data) {
                financeList.add(new FinancePageBean(financeBean, -3));
            }
            // A null or empty page leaves hasMore false.
            if (!data.isEmpty()) {
                hasMore = true;
            }
        }
        appendPlaceholders(financeList);
        refreshLayout.setRefreshing(false);
        // Pull-up is enabled only while the presenter reports a next page; otherwise only
        // pull-down remains.
        if (presenter.hasNextPage()) {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
        adapter.setData(financeList);
    }

    // Pads the list with empty rows so that it fills the measured list height
    private void appendPlaceholders(List<FinancePageBean> financeList) {
        if (financeList == null || financeList.size() == 0) {
            return;
        }
        // Example at density 3 (filterHeight 132, itemHeight 234, headerPadding 576) with
        // scrollOffset 1000 and only the header row: hasMore is false, so remain is 868 - 576 =
        // 292 and holesCount is 292 / 234 - 0 + 1 = 2. One row built with 1 and two empty rows are
        // added. A holesCount of zero or less adds no empty rows.
        if (scrollOffset != 0) {
            int holesHeight = scrollOffset - filterHeight;
            int remain = holesHeight - (hasMore ? 0 : headerPadding);
            int imageCount = financeList.size() - 1;
            int holesCount = remain / itemHeight - imageCount + 1;
            if (!hasMore) {
                financeList.add(new FinancePageBean(null, 1));
            }
            if (holesCount > 0) {
                for (int i = 0; i < holesCount; i++) {
                    financeList.add(new FinancePageBean(null, -3));
                }
            }
        }
    }


    /**
     * Creates the wallet presenter and its callback view on first use only, then asks it to load
     * on every call.
     */
    public void loadWalletEntry() {
        if (walletPresenter == null) {
            walletPresenter = new WalletEntryPresenter();
            walletPresenter.attachView(new IView<WalletEntryBean>() {
                @Override
                public void showSuccessPage(WalletEntryBean data) {
                    // A null result keeps the old entry. A new one remeasures the list, since the
                    // banner may change height, and replaces the header row.
                    if (data != null) {
                        walletEntry = data;
                        measureListHeight();
                        adapter.replaceHeader(new FinancePageBean(walletEntry, -1));
                    }
                }

                @Override
                public void showErrorPage(Throwable e) {

                }
            });
        }
        walletPresenter.load(false);
    }

}
