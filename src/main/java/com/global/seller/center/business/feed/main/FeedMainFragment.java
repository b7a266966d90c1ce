/*
 * Shows the feed as a vertical list of template-rendered cards, with pull-to-refresh, load-more at
 * the end of the list and an empty-state label. A rendering engine is built in onCreate and handed
 * to the list adapter in onCreateView. The presenter then fetches pages and reports back through
 * onDataLoaded, onDataLoadFailed and setRefreshing. The refresh spinner also acts as a guard
 * against duplicate page loads, and the allowed swipe direction follows whether another page
 * exists.
 */
package com.global.seller.center.business.feed.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.feed.main.bean.FeedListItem;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.ui.mvp.MVPBaseFragment;
import com.global.seller.center.middleware.ui.view.refresh.SwipyRefreshLayout;
import com.global.seller.center.middleware.ui.view.refresh.SwipyRefreshLayoutDirection;
import com.sc.lazada.R;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.o0_2;

import java.util.List;

import dxnotification.DXNotification;
import app.widget.statusbar.StatusBarUtils;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.track.TrackingUtils;

public class FeedMainFragment extends MVPBaseFragment<FeedMainPresenter> implements IFeedMainContracts.IView {

    /**
     * Vertical gap, in pixels, placed above every card except the first.
     */
    public static final int itemSpacing = DimenUtils.dp2px(12);

    /**
     * Used for both the status bar and the root view, so the two match.
     */
    public static final int backgroundColor = Color.parseColor("#F2F3F7");

    @Nullable
    public TextView emptyView;

    @Nullable
    public SwipyRefreshLayout refreshLayout;

    @Nullable
    public FeedMainListAdapter listAdapter;

    @Nullable
    public o0_2 dxEngine;

    @Override
    public FeedMainPresenter createPresenter() {
        return new FeedMainPresenter();
    }

    public final void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Also ends the loading indicator started in onCreateView. The list counts as empty when the
     * adapter was never created or holds no items.
     */
    public final void updateEmptyState() {
        hideLazLoading();
        if (listAdapter == null || listAdapter.getItemCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    public final void showEmptyView() {
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing once detached from an activity. It is re-applied from onHiddenChanged whenever
     * the fragment becomes visible again.
     */
    public final void applyStatusBarStyle() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上直接设置状态栏颜色
            View decorView = window.getDecorView();
            // Layout-fullscreen lets content draw under the status bar, which is why onCreateView
            // pads the root by the status bar height. The light flag asks for dark status icons on
            // the light background.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(backgroundColor);
            decorView.setSystemUiVisibility(option);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0 使状态栏透明
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, so the engine already exists when the list adapter is
        // created and given it.
        DXEngineConfig engineConfig = new DXEngineConfig.b_2("feed")
                .x(1)
                .r();
        dxEngine = new o0_2(engineConfig);

        dxEngine.p(4830984597622989935L, new FeedMainDxEventHandler());
        // Whenever a notification lists any updated or finished items, the whole list is redrawn
        // so affected cards re-render.
        dxEngine.q(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotification dxNotification) {
                if (dxNotification.updatedItems.size() > 0 || dxNotification.finishedItems.size() > 0) {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Hidden again by updateEmptyState once the first load succeeds or fails.
        showLazLoading();
        View returnView = inflater.inflate(R.layout.fragment_feed_main, container, false);
        // Top padding equal to the status bar height keeps content clear of the bar, since the
        // window lays out behind it.
        returnView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        returnView.setBackgroundColor(backgroundColor);

        emptyView = returnView.findViewById(R.id.tv_empty);
        RecyclerView feedMainList = returnView.findViewById(R.id.rv_feed_list);

        if (feedMainList != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false);
            feedMainList.setLayoutManager(layoutManager);

            listAdapter = new FeedMainListAdapter();
            listAdapter.setEngineRouter(dxEngine);
            feedMainList.setAdapter(listAdapter);

            feedMainList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Example: position 0 gets no offset, and positions 1 and later get
                    // itemSpacing on top, so cards are separated while the first sits flush.
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos != 0) {
                        outRect.set(0, itemSpacing, 0, 0);
                    }
                }
            });

            feedMainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // While a refresh or load is already showing, scroll events are ignored, so
                    // repeated scrolling at the end does not queue duplicate loads.
                    if (mPresenter == null || refreshLayout == null || refreshLayout.isRefreshing()) {
                        return;
                    }
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last item is at least partly visible, for example position 19
                    // of 20 items, and only if the presenter reports another page.
                    if (lastVisiblePosition == listAdapter.getItemCount() - 1 && mPresenter.hasNextPage()) {
                        if (refreshLayout != null) {
                            // Turning the spinner on before loading makes the guard above reject
                            // further scroll events until setRefreshing(false) arrives.
                            refreshLayout.setRefreshing(true);
                        }
                        mPresenter.loadMoreFeedList();
                    }
                }
            });
        }

        // Assigned after the scroll listener is attached; the listener reads this field at scroll
        // time, not when it is created.
        refreshLayout = returnView.findViewById(R.id.srl_feed);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (mPresenter == null) {
                    return;
                }
                // A bottom swipe loads the next page, and a top swipe reloads from the start.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPresenter.loadMoreFeedList();
                } else {
                    mPresenter.refreshFeedList();
                }
            }
        });

        // Started only after the adapter and refresh layout are wired, so later results find the
        // views ready.
        if (mPresenter != null) {
            mPresenter.start();
        }

        applyStatusBarStyle();
        return returnView;
    }

    /**
     * Items already listed stay in place, and the empty label shows only if there are none. The
     * message may be null and is passed straight to the toast.
     */
    @Override
    public void onDataLoadFailed(@Nullable String errorMessage) {
        updateEmptyState();
        setRefreshing(false);
        ToastUtil.showToast(getContext(), errorMessage);
    }

    @Override
    public void onDataLoaded(@NonNull List<FeedListItem> items) {
        if (refreshLayout != null) {
            // BOTH enables the bottom swipe for loading more; once the presenter reports no next
            // page, only pull-down refresh (TOP) stays allowed.
            SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.BOTH;
            if (mPresenter != null && !mPresenter.hasNextPage()) {
                direction = SwipyRefreshLayoutDirection.TOP;
            }
            refreshLayout.setDirection(direction);
        }
        if (listAdapter != null) {
            // Replaces rather than appends, so for load-more the presenter must pass the full
            // accumulated list to keep earlier pages on screen.
            listAdapter.setData(items);
        }
        updateEmptyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the start() call in onCreateView.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBarStyle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is tracked only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            TrackingUtils.trackPage(getActivity(), "Page_feed", FeedMainTrackEvents.PAGE_TRACK_ID, null);
        }
    }

    /**
     * Posting runs the change from the view's message queue on the UI thread, so callers on any
     * thread may use it. The change lands after work already queued.
     */
    @Override
    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

}
