/*
 * Shows an add-data list screen: a pull-to-refresh, single-column grid of grouped items filled by
 * AddDataPresenter.loadData. Loading starts when the screen is created, on each pull-down, and
 * from the retry action of the status layout. Results arrive through showView or showError, which
 * switch between the list and the status layout. Each successful update reported to onEndNet
 * toggles a key in selectedKeys, and pressing back returns the keys still present to the caller as
 * a string array.
 */
package com.global.seller.center.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.kit.shared.core.home.R;
import app.kit.shared.core.home.widgets.dashboard.adddata.AddDataPresenter;
import com.global.seller.center.globalui.toast.ToastUtils;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.home.widgets.dashboard.sub.DataAdapter;
import com.global.seller.center.home.widgets.dashboard.sub.IAddDataUpdate;
import com.global.seller.center.home.widgets.dashboard.sub.IAddDataView;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.CommonStatusLayout;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedSpanSizeLookup;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 描述：add data 列表页面.
 */
public class AddDataListActivity extends AbsBaseActivity implements IAddDataView<DataGroup>, IAddDataUpdate
{
    /**
     * Created near the end of onCreate; the pull-down and retry listeners registered earlier only
     * use it when the user acts, by which point it is set.
     */
    public AddDataPresenter presenter;

    public CoPullToRefreshView refreshLayout;
    public RecyclerView listView;
    public DataAdapter adapter;
    public CommonStatusLayout statusLayout;
    /**
     * Used as a set: key and value are the same string, and the iteration order of keySet decides
     * the order of the returned array.
     */
    public ArrayMap<String, String> selectedKeys = new ArrayMap<> ();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_data_layout);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.lazada_workbench_adddata));
        initStatusBar();
        refreshLayout = findViewById(R.id.pull_notice_list);
        refreshLayout.setEnableHeader(true);
        refreshLayout.setEnableFooter(false);
        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener()
        {
            @Override
            public void onPullDown()
            {
                presenter.loadData();
            }

            @Override
            public void onPullUp()
            {
            }
        });
        listView = findViewById(R.id.recycler_view);
        adapter = new DataAdapter(this);
        // A single span per row, with span sizes delegated to SectionedSpanSizeLookup over the
        // same adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayoutManager));
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        statusLayout = findViewById(R.id.lyt_status);
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showProgress();
                presenter.loadData();
            }
        };
        // The empty status (2) and the error status (3) share one retry action, which shows
        // progress and reloads.
        statusLayout.setStatusAction(2, getString(R.string.lazada_message_refresh),
                onClickListener);
        // 设置异常状态提示信息
        statusLayout.setStatusAction(3, getString(R.string.lazada_message_refresh),
                onClickListener);
        presenter = new AddDataPresenter(this);
        showProgress();
        presenter.loadData();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides any indicator started by showProgress when the screen pauses.
        hideProgress();
    }

    @Override
    public void onStartNet()
    {
        if (isFinishing())
            return;
        showProgress();
    }

    @Override
    public void onEndNet(boolean success, String msg)
    {
        if (isFinishing())
            return;
        hideProgress();
        if (success)
        {
            ToastUtils.showToast(this, getString(R.string.lazada_dashboard_success));
            // Each successful update toggles msg: the first success with a key adds it and a
            // second success with the same key removes it. So two successes for "a" leave it out
            // of the result.
            if (selectedKeys.containsKey(msg))
            {
                selectedKeys.remove(msg);
            } else
            {
                selectedKeys.put(msg, msg);
            }
        }
    }

    @Override
    public void showView(List<DataGroup> data)
    {
        // Progress is hidden even when the activity is finishing, and setRefreshComplete ends any
        // pull-down animation.
        hideProgress();
        if (isFinishing())
            return;
        refreshLayout.setRefreshComplete("");
        // Null and empty lists are treated alike: the list is hidden and status 2 offers a retry.
        // The adapter still receives the data unchanged, null included.
        if (data == null || data.size() == 0)
        {
            refreshLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setStatus(2);
        } else
        {
            refreshLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
        adapter.setGroups(data);
    }

    @Override
    public void showError(String msg)
    {
        if (isFinishing())
            return;
        hideProgress();
        refreshLayout.setRefreshComplete("");
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.setStatus(3);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // Back always finishes through returnSelection instead of the default handling.
        returnSelection();
    }

    private void returnSelection()
    {
        // A result is set only when at least one key remains; otherwise the activity finishes
        // without calling setResult. Keys {"a","b"} give the extra "adddata" = ["a","b"] in keySet
        // order.
        if (selectedKeys.size() > 0)
        {
            Intent intent = new Intent();
            Set<String> set = selectedKeys.keySet();
            Iterator it = set.iterator();
            String[] d = new String[selectedKeys.size()];
            int i = 0;
            while (it.hasNext())
            {
                d[i] = (String) it.next();
                i++;
            }
            intent.putExtra("adddata", d);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
