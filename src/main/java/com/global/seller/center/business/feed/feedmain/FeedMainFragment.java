/*
 * Shows one tab of the feed as a pull-to-refresh ListView backed by FeedMainAdapter, and passes
 * user actions to a FeedMainPresenter set from outside. Pulling down asks the presenter to
 * refresh, pulling up asks for content for the stored page and tabId, and confirmed deletes go to
 * presenter.deleteItem. The presenter answers through showItems, appendContent, notifyDeleteItem
 * and finishRefresh, which update the adapter, the refresh footer and the empty view.
 */
package com.global.seller.center.business.feed.feedmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.global.seller.center.business.feed.feedmain.beans.FeedItemBean;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;

public class FeedMainFragment extends AbsBaseFragment {
    public ListView listView;
    public View rootView;
    public View noDataView;
    public CoPullToRefreshView refreshView;
    public String tabId;
    public FeedMainPresenter presenter;
    public FeedMainAdapter adapter;
    /**
     * Page number sent with every pull request. This class never changes it; only setPage does.
     */
    public int page;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_feed_main_item_container, container, false);
        listView = rootView.findViewById(R.id.lv_feed_container);
        noDataView = rootView.findViewById(R.id.no_data_view);
        // Called here while listView is set, so the adapter created at this point is attached to
        // the list.
        initAdapter();
        refreshView = rootView.findViewById(R.id.feed_pull);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Normally returns at once, because onCreateView has already created the adapter.
        initAdapter();
        refreshView.setEnableHeader(true);
        refreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                if (presenter != null) {
                    // The current page, not tabId, is what gets passed to refreshContent.
                    presenter.refreshContent(String.valueOf(page));
                }
            }

            @Override
            public void onPullUp() {
                if (presenter != null) {
                    presenter.loadContent(String.valueOf(page), tabId);
                }
            }
        });
    }

    /**
     * Creates the adapter once and wires its delete callback to the presenter; later calls return
     * early. The adapter is attached to listView only on the call that creates it, so the first
     * call must come after onCreateView has found listView.
     */
    public final void initAdapter() {
        if (adapter == null) {
            adapter = new FeedMainAdapter(getContext());
        } else {
            return;
        }
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
        }
        adapter.setDeleteItemCallback(new FeedMainAdapter.DeleteItemCallback() {
            @Override
            public void onDeleteItem(String id) {
                if (presenter != null) {
                    presenter.deleteItem(id);
                }
            }
        });

    }

    /**
     * The adapter must already exist, which means initAdapter has run.
     */
    public void notifyDeleteItem(boolean isSuccess) {
        adapter.notifyDeleteItem(isSuccess);
    }

    public void showItems(ArrayList<FeedItemBean> arrayList, int page) {
        initAdapter();
        if (refreshView != null) {
            refreshView.setRefreshComplete("");
            // The footer is turned off only when page 0 returns fewer than 4 items and is turned
            // on otherwise. For example, page 0 with 3 items disables it, while page 1 with 3
            // items enables it.
            if (page == 0 && arrayList.size() < 4) {
                refreshView.setEnableFooter(false);
            } else {
                refreshView.setEnableFooter(true);
            }
        }
        // showItems always replaces the whole list, and the empty view shows when the result has
        // no items.
        adapter.updateDataList(true, arrayList);
        if (adapter.getCount() == 0) {
            if (noDataView != null)
                noDataView.setVisibility(View.VISIBLE);
        } else {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        }
    }


    public void scrollToTop() {

        // listView is non-null only after onCreateView has run.
        listView.smoothScrollToPosition(0);
    }

    public void appendContent(ArrayList<FeedItemBean> arrayList) {
        if (refreshView != null)
            refreshView.setRefreshComplete("");
        // A null or empty page means there is no more data: a toast is shown and the list stays
        // unchanged.
        if (arrayList == null || arrayList.size() == 0) {
            ToastUtil.showToast(AppContextHolder.getContext(), getString(R.string.lazada_news_no_more_data));
        } else
            adapter.updateDataList(false, arrayList);
    }


    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setPresenter(FeedMainPresenter presenter) {
        this.presenter = presenter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void finishRefresh() {
        if (refreshView != null) {
            refreshView.setRefreshComplete("");
        }
    }
}
