/*
 * Base fragment that hosts a DXEngine content view inside a swipe-to-refresh container and shows
 * loading, content, empty and error states around it. Subclasses supply the view-model class and
 * may override the layout, the initial params, and the refresh and load-more switches.
 * onViewCreated runs setup in a fixed order. First the view model is created and observed, then
 * the status and container views are found. The engine is then built and bound to the view model,
 * and the container tree is assembled before the first load. Results come back as events on the
 * view model's live data and are routed to three handlers that switch the status view and update
 * the load-more controller.
 */
package com.global.seller.center.dx;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dxengine.DXEngine;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.container.widget.RootContainer;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.global.seller.center.dx.viewmodel.SimpleObserver;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.sc.lazada.R;
import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

import dxengine.EngineConfig;

import com.global.seller.center.middleware.net.NetworkUtils;

import java.util.Objects;

import dxinit.DXInitHelper;

import dxevent.DXEventListener;

public abstract class DXBasicFragment<T extends DXBasicViewModel> extends AbsBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Captured from the engine's latest onLoadMore call so handleLoadMoreResult can update it
     * later; it stays null until the first load-more.
     */
    public IDXContainerLoadMoreController loadMoreController;
    public SwipeRefreshLayout refreshLayout;
    public DXEngine engine;
    public RootContainer rootContainer;
    public FrameLayout containerLayout;
    public MultipleStatusView statusView;
    /**
     * Set lazily by getViewModel. onRefresh and initEngine read this field directly, so they rely
     * on initData having run first.
     */
    public T viewModel;

    /**
     * Built by initContainer. Background 0 makes it transparent, and the layout is disabled
     * entirely when canRefresh returns false.
     */
    public SwipeRefreshLayout createRefreshLayout() {

        Context context = getContext();
        Objects.requireNonNull(context);
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(canRefresh());
        refreshLayout.setOnRefreshListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setBackgroundColor(0);
        refreshLayout.setLayoutParams(layoutParams);
        return refreshLayout;
    }

    /**
     * Routes each event code on the view model's event live data to one handler. Every pair
     * carries a success flag first and a second flag that the handler interprets.
     */
    public SimpleObserver createObserver() {
        return SimpleObserver.create()
                .add(101, new Observer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onChanged(Pair<Boolean, Boolean> pair) {
                        handleDataResult(pair.first, pair.second);
                    }
                })
                .add(103, new Observer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onChanged(Pair<Boolean, Boolean> pair) {
                        handleListResult(pair.first, pair.second);
                    }
                })
                .add(102, new Observer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onChanged(Pair<Boolean, Boolean> pair) {
                        handleLoadMoreResult(pair.first, pair.second);
                    }
                });
    }

    public T getViewModel() {
        if (viewModel == null) {
            // Scoped to this fragment, so repeated calls return the same view-model instance.
            viewModel = ViewModelProviders.of(this).get(getViewModelClass());
        }
        return viewModel;
    }

    /**
     * The returned class must be creatable by the default ViewModelProvider factory used in
     * getViewModel.
     */
    public abstract Class<T> getViewModelClass();

    /**
     * Hook run inside initEngine after the engine and its event listener exist, so subclasses can
     * register their handlers on engine.
     */
    public void registerEventHandlers() {
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called at the start of every result handler. It always switches the status view to content,
     * and the handlers then replace that with empty or error where needed.
     */
    public void hideProgress() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (statusView != null) {
            statusView.showContent();
        }
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean canRefresh() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The layout must contain multiple_status_view and
        // fl_container, which initViews looks up and uses without null checks.
        return View.inflate(getContext(), getLayoutId(), null);
    }

    @Override
    public void onRefresh() {
        viewModel.refresh();
        // Clears the spinner after three seconds whether or not a result has arrived; hideProgress
        // may clear it sooner.
        refreshLayout.postDelayed(() -> stopRefreshing(), 3000);
    }

    /**
     * 初始化数据获取，然后添加监听
     */
    public void initData() {
        JSONObject params = getInitialParams();
        getViewModel().setInitialParams(params);
        // The fragment is the lifecycle owner, so events stop being delivered once it is
        // destroyed.
        viewModel.getEventLiveData().observe(this, createObserver());
    }

    public JSONObject getInitialParams() {
        return null;
    }

    public void initEngine() {
        DXInitHelper.init(getContext());
        // Reads the field set by initData, so the engine's configuration takes its biz type from
        // the view model.
        EngineConfig config = new EngineConfig.EngineConfigBuilder(viewModel.getBizType()).build();
        engine = new DXEngine(getContext(), config);
        viewModel.setEngine(engine);
        engine.setEventListener(new DXEventListener());
        registerEventHandlers();

        // onLoadMore keeps the controller for handleLoadMoreResult. When the view model reports
        // nothing more, it ends load-more at once without starting a request.
        engine.setLoadMoreListener(new EngineMainLoadMoreListener() {
            @Override
            public boolean isEnableLoadMore() {
                return isLoadMoreEnabled();
            }

            @Override
            public void onLoadMore(IDXContainerLoadMoreController controller) {
                loadMoreController = controller;
                if (viewModel.hasMore()) {
                    viewModel.loadMore();
                    controller.setState(1);
                } else {
                    controller.setState(2);
                    rootContainer.completeLoadMore(-1, false);
                }
            }

            @Override
            public boolean isShowBottomView() {
                return false;
            }
        });
    }

    /**
     * 初始化container
     */
    public void initContainer() {
        Context context = getContext();
        Objects.requireNonNull(context);
        rootContainer = new RootContainer(context);
        rootContainer.setFocusable(true);
        rootContainer.setFocusableInTouchMode(true);
        rootContainer.setEnableLoadMore(isLoadMoreEnabled());
        // The nesting is containerLayout, then rootContainer, then the refresh layout, then the
        // engine's content view. It needs containerLayout from initViews and engine from
        // initEngine.
        containerLayout.addView(rootContainer);
        refreshLayout = createRefreshLayout();
        rootContainer.addView(refreshLayout);
        rootContainer.setmSwipeRefreshLayout(refreshLayout);
        refreshLayout.addView(engine.getContentView());
        engine.bindRootContainer(rootContainer);
        // The first load starts only after the engine is bound, and the loading state stays up
        // until a result handler hides it.
        viewModel.loadData();
        showProgress();
    }

    public void initViews(View view) {
        statusView = view.findViewById(R.id.multiple_status_view);
        containerLayout = view.findViewById(R.id.fl_container);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // Retry shows loading and reloads; nothing is fetched if the view model has not
                // been created yet.
                if (viewModel != null) {
                    viewModel.loadData();
                }
            }
        });
    }

    public void showProgress() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    /**
     * 初始化页面layout
     */
    @LayoutRes
    public int getLayoutId() {
        return R.layout.dx_basic_fragment_layout;
    }

    public void handleDataResult(boolean state, boolean hasData) {
        hideProgress();
        if (state) {
            if (hasData) {
                if (statusView != null) {
                    statusView.showContent();
                }
            } else {
                if (statusView != null) {
                    statusView.showEmpty(R.string.dinamicx_container_no_data);
                }
            }
        } else {
            // On failure the message depends on connectivity: with a network available the
            // service-error text is shown, without one the network-error text.
            int tip = NetworkUtils.isNetworkAvailable(getContext()) ? R.string.dinamicx_container_mtop_serviceerror : R.string.dinamicx_container_mtop_networkerror;
            if (statusView != null) {
                statusView.showError(tip);
            }
        }
    }

    public void handleListResult(boolean state, boolean canLoadMore) {
        hideProgress();
        // A failed list result only hides the progress, which leaves the content state that
        // hideProgress set.
        if (state) {
            if (canLoadMore) {
                if (statusView != null) {
                    statusView.showContent();
                }
            } else {
                if (statusView != null) {
                    statusView.showEmpty(R.string.dinamicx_container_no_data);
                }
            }
        }
    }

    /**
     * 控制加载更多状态
     */
    public void handleLoadMoreResult(boolean state, boolean canLoadMore) {
        hideProgress();
        // On success the controller and container learn whether more pages remain. On failure both
        // are reset so the user can trigger load-more again.
        if (state) {
            if (loadMoreController != null) {
                loadMoreController.setState(canLoadMore ? 0 : 2);
            }
            if (rootContainer != null) {
                rootContainer.completeLoadMore(-1, canLoadMore);
            }
        } else {
            /**
             * 重置加载更多状态
             */
            if (loadMoreController != null) {
                loadMoreController.setState(0);
            }
            if (rootContainer != null) {
                rootContainer.completeLoadMore(-1, true);
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The calls below must keep this order. initEngine reads the view model set by initData,
        // and initContainer needs the views from initViews and the engine from initEngine.
        super.onViewCreated(view, savedInstanceState);
        // 初始化数据
        initData();
        // 初始化views
        initViews(view);
        // 初始化engine
        initEngine();
        // 初始化 container
        initContainer();

    }
}
