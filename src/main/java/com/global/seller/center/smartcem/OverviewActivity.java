/*
 * Shows a server list of overview entries, loaded page by page, with pull-down refresh.
 * loadFirstPage handles the first load and retries and drives the status view through loading,
 * content, empty and error. loadPage handles pull gestures and only ends the refresh indicator.
 * Both write into the one list the adapter holds, and pageIndex records the last page requested
 * with success. When the screen is opened with "isFromPreview", leaving it also relaunches the
 * home screen with that flag so the home list is rebuilt.
 */
package com.global.seller.center.smartcem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.LazadaTitleBar;
import com.global.seller.center.smartcem.adapters.OverviewAdapter;
import com.global.seller.center.smartcem.beans.OverviewList;
import com.global.seller.center.smartcem.beans.SelectionBean;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import network.SmartCemApi;
import com.global.seller.center.middleware.track.TrackingUtils;

public class OverviewActivity extends AbsBaseActivity
{
    public List<SelectionBean> selections;
    public MultipleStatusView statusView;
    public RecyclerView recyclerView;
    public OverviewAdapter adapter;
    public CoPullToRefreshView refreshView;
    /**
     * One-based page number of the last successful request; a pull-up asks for pageIndex + 1, so
     * after the first page loads it asks for page 2.
     */
    public int pageIndex = 1;
    public int pageSize = 20;
    /**
     * Read from the launching intent in initData; onBackPressed uses it to decide whether to
     * reopen the home screen.
     */
    public boolean fromPreview = false;

    /**
     * Called only when fromPreview is true, so the extra it sends is always true;
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above a home instance that is already
     * in the task.
     */
    public final void backToHome()
    {
        Intent intent = new Intent(this, CEMHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFromPreview", fromPreview);
        startActivity(intent);
    }

    /**
     * A refresh (isLoadMore false) replaces the list, while a load-more appends to it; an empty or
     * missing page leaves the list and the status view unchanged.
     */
    public final void loadPage(final int page, final boolean isLoadMore)
    {
        SmartCemApi.getOverviewList(page, pageSize, new AbsMtopListener()
        {
            @Override
            public void onResponseError(String errorType, String errorMsg, JSONObject data)
            {
                // An error only stops the refresh indicator, so pageIndex and the list keep their
                // previous values.
                refreshView.refreshComplete();
            }

            @Override
            public void onResponseSuccess(String errorType, String errorMsg, JSONObject data)
            {
                // Set before the emptiness check: if pageIndex is 2 and page 3 comes back empty,
                // pageIndex still becomes 3, so the next pull-up asks for page 4.
                pageIndex = page;
                refreshView.refreshComplete();

                // optJSONObject returns null when "model" is absent; that is treated as an empty
                // result.
                OverviewList result = data.optJSONObject("model") == null ? null : JSON.parseObject(data.optJSONObject("model").toString(), OverviewList.class);
                if (result != null && result.data != null && !result.data.isEmpty())
                {
                    if (!isLoadMore)
                    {
                        selections.clear();
                    }

                    selections.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Resets pageIndex to 1 before the request; this path shows the error and empty states that
     * loadPage never sets.
     */
    public final void loadFirstPage()
    {
        pageIndex = 1;
        statusView.showLoading();
        SmartCemApi.getOverviewList(pageIndex, pageSize, new AbsMtopListener()
        {
            @Override
            public void onResponseError(String errorType, String errorMsg, JSONObject data)
            {
                statusView.showError();
            }

            @Override
            public void onResponseSuccess(String errorType, String errorMsg, JSONObject data)
            {
                OverviewList result = data.optJSONObject("model") == null ? null : JSON.parseObject(data.optJSONObject("model").toString(), OverviewList.class);
                if (result != null && result.data != null && !result.data.isEmpty())
                {
                    statusView.showContent();
                    // Clearing first keeps a retry or a repeated first load from duplicating
                    // entries.
                    selections.clear();
                    selections.addAll(result.data);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * Requires initViews to have bound recyclerView and statusView; it also captures fromPreview
     * before any back press can read it.
     */
    public final void initData()
    {
        fromPreview = getIntent().getBooleanExtra("isFromPreview", false);
        selections = new ArrayList<>();
        adapter = new OverviewAdapter(this, selections);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }

    public final void initViews()
    {
        LazadaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackActionListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        statusView = findViewById(R.id.multiple_status_view);
        statusView.setOnRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadFirstPage();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        refreshView = findViewById(R.id.pulltorefreshview);
        // Only the header pull is enabled here, while onPullUp still has a handler that loads the
        // next page.
        refreshView.setEnableFooter(false);
        refreshView.setEnableHeader(true);
        refreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener()
        {
            @Override
            public void onPullDown()
            {
                // A pull-down reloads page 1 and replaces the whole list.
                loadPage(1, false);
            }

            @Override
            public void onPullUp()
            {
                loadPage(pageIndex + 1, true);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The superclass call finishes this screen first; when fromPreview is set, the home screen
        // is then started. The back action on the title bar also goes through this method.
        super.onBackPressed();

        // When opened from the preview flow, return to the home screen
        if (fromPreview)
        {
            backToHome();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();

        initViews();
        initData();
    }

    @Override
    public void onResume()
    {
        TrackingUtils.pageAppear(this, "Page_smartcem_overview");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        TrackingUtils.pageDisappear(this, SpmCode.OVERVIEW, null);
        super.onPause();
    }
}
