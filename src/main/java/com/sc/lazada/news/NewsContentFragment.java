/*
 * Shows one news category as a pull-to-refresh list and leaves fetching to a ContentLoadListener
 * set by the host. Pull-down asks the listener for page 1 and pull-up for currentPage; the results
 * come back through updateNewsList. That method runs its work posted on rootView, drops lists
 * whose first item belongs to another category, switches the footer and empty view according to
 * allShow, and feeds a NewsItemAdapter created on the first non-empty result. Tapping a row opens
 * the news detail page for that item through the navigator service and records a click event.
 */
package com.sc.lazada.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.core.app.AppContextProvider;
import com.global.seller.center.middleware.track.TrackUtils;
import app.news.feature.content.listener.ContentLoadListener;
import com.framework.service.core.manager.ServiceRouter;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.news.adapter.NewsItemAdapter;
import com.sc.lazada.news.model.NewsItemContentBean;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;

public class NewsContentFragment extends Fragment {

    public View rootView;

    public LinearLayout noDataContainer;

    public ContentLoadListener contentListener;

    /**
     * Page of the last non-empty result applied by updateNewsList; pull-up requests this value and
     * getPreviousPage reports one less.
     */
    public int currentPage = 1;

    public CoPullToRefreshView refreshView;

    public NewsItemAdapter adapter;

    public View noDataView;

    public ListView listView;

    public long categoryId;

    public int getPreviousPage() {
        return this.currentPage - 1;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Subclasses override this; the base version returns the field set through setCategoryId.
     */
    public long getCategoryId2() {
        return categoryId;
    }

    public void setContentListener(ContentLoadListener listener) {
        this.contentListener = listener;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void completeRefresh() {
        refreshView.setRefreshComplete("");
    }

    /**
     * Ignored until onCreateView has set rootView. The work is posted on rootView, delayed 200 ms
     * when refresh is true and 0 ms otherwise.
     */
    public void updateNewsList(final ArrayList<NewsItemContentBean> newsList, final boolean refresh,
                               boolean loadCache, final int page, final String allShow) {
        if (rootView == null) {
            return;
        }

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty list skips the category check because there is no item to compare.
                if (newsList.size() > 0) {
                    //返回的新闻类型跟当前显示的tab不一致直接返回
                    if (newsList.get(0).getCategoryId() != categoryId) {
                        return;
                    }
                }
                if (refreshView != null) {
                    refreshView.setRefreshComplete("");
                    // A refresh whose allShow is "0" ends in the empty state: the footer is turned
                    // off, the placeholder container's animations are cleared before it is
                    // removed, and the field is nulled so later calls do not remove it again.
                    if(refresh && "0".equals(allShow)){
                        refreshView.setEnableFooter(false);
                        if (noDataContainer != null) {
                            for (int i = 0; i < noDataContainer.getChildCount(); i++) {
                                noDataContainer.getChildAt(i).clearAnimation();
                            }

                            ((ViewGroup) rootView).removeView(noDataContainer);
                            noDataContainer = null;
                        }
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }else {
                        // The footer is turned off only when page 2 with allShow "1" brings fewer
                        // than four items; for example 3 items on page 2 disables it, while any
                        // other page re-enables it.
                        if (page == 2 && "1".equals(allShow) && newsList.size() < 4) {
                            if (refreshView != null) {
                                refreshView.setEnableFooter(false);
                            }
                        } else {
                            if (refreshView != null) {
                                refreshView.setEnableFooter(true);
                            }
                        }
                        listView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        if (newsList.size() > 0) {
                            // currentPage changes only for non-empty results, so an empty reply
                            // leaves the next pull-up request at the same page.
                            currentPage = page;
                            // The adapter is created lazily on the first non-empty result, and the
                            // placeholder container is taken out of the root at that point.
                            if (adapter == null) {
                                if (noDataContainer != null) {
                                    for (int i = 0; i < noDataContainer.getChildCount(); i++) {
                                        noDataContainer.getChildAt(i).clearAnimation();
                                    }

                                    ((ViewGroup) rootView).removeView(noDataContainer);
                                }

                                adapter = new NewsItemAdapter(getContext());
                                listView.setVisibility(View.VISIBLE);
                                listView.setAdapter(adapter);
                            }
                            adapter.updateDataList(newsList, refresh);
                        } else {
                            ToastUtils.show(((AppContextProvider) null).getAppContext(), getString(R.string.lazada_news_no_more_data));
                        }
                    }

                }
            }
        }, refresh ? 200 : 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lyt_news_item_container, container, false);
        noDataView = rootView.findViewById(R.id.no_data_view);
        listView = (ListView) rootView.findViewById(R.id.lv_news_container);
        noDataContainer = (LinearLayout) rootView.findViewById(R.id.lv_news_nodata_container);
        refreshView = (CoPullToRefreshView) rootView.findViewById(R.id.news_pull);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshView.setEnableHeader(true);
        refreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Each pull does nothing unless a listener has been set; pull-down asks for page 1
                // with refresh true, and pull-up asks for the current page with refresh false.
                if (contentListener != null) {
                    contentListener.loadContent(categoryId, 1, true);
                }
            }

            @Override
            public void onPullUp() {
                if (contentListener != null) {
                    contentListener.loadContent(categoryId, getCurrentPage(), false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (null == adapter) {
                    return;
                }
                NewsItemContentBean newsItem = (NewsItemContentBean) adapter.getItem(position);
                // The detail URL is built from the environment's domain, the item's id as newsId,
                // and fixed savepos and navbar query parameters.
                ServiceRouter.getInstance().getService(INavigatorService.class).navigate(getContext(), EnvConfig.a().getLazadaDomain() +
                        "/m/news/detail/index?newsId=" + newsItem.getId() + "&savepos=1&navbar=%7B\"visible\"%3Afalse%7D");
                TrackUtils.trackClick("Page_news", "News_Item_Click");
            }
        });
    }
}
