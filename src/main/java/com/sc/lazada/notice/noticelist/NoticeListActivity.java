/*
 * Shows the notices of one category, opened through start with the category code and name as
 * intent extras. At creation it reads those extras, titles the page and wires the retry actions of
 * the status layout and the pull-to-refresh gestures to the presenter. Pulling down refreshes and
 * pulling up loads more. The presenter answers through showNoticeList, which either replaces the
 * adapter data or appends to it. Exposure tracking works in two steps: collectVisibleNotices
 * snapshots the fully visible notices with a start time, and reportExposure sends one event per
 * snapshot notice once more than a second has passed, on the next scroll stop or on pause.
 * onDestroy reports how long the page was open.
 */
package com.sc.lazada.notice.noticelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.middleware.core.utils.DateUtil;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.track.TrackHelper;
import com.sc.lazada.notice.NoticeConstants;
import com.sc.lazada.notice.R;
import com.sc.lazada.notice.presenter.NoticeListPresenter;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.middleware.ui.view.CommonStatusLayout;
import com.sc.lazada.notice.domain.Notice;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListActivity extends MVPBaseActivity<NoticeListPresenter> implements IContracts.View {

    public CommonStatusLayout statusLayout;
    public CoPullToRefreshView refreshLayout;
    public RecyclerView recyclerView;
    public NoticeListAdapter adapter;
    public SimpleDateFormat dateFormat;
    public String categoryName;
    /**
     * Zero means no pending snapshot; reportExposure sets it back to zero after sending, so each
     * snapshot is reported at most once.
     */
    public long exposureStartTime = 0L;
    /**
     * Replaced in full on every collectVisibleNotices call.
     */
    public List<Notice> exposedNotices = new ArrayList<>();
    /**
     * Also reset in onCreate, so the measured page time starts there.
     */
    public long pageStartTime = SystemClock.elapsedRealtime();
    public String categoryCode;

    public static final String CATEGORY_CODE_KEY = "k_category_code";
    public static final String CATEGORY_NAME_KEY = "k_category_name";

    /**
     * Must run after setContentView and after categoryCode is read, because the listeners created
     * here send categoryCode to the presenter.
     */
    private void initView() {
        statusLayout = (CommonStatusLayout) findViewById(R.id.lyt_status);
        // One listener serves both status actions: it shows loading again and asks the presenter
        // for a fresh list.
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mPresenter.refreshNoticeList(categoryCode);
            }
        };
        statusLayout.setStatusAction(2,
                getString(R.string.lazada_message_refresh), refreshListener);
        statusLayout.setStatusAction(3,
                getString(R.string.lazada_message_refresh), refreshListener);
        refreshLayout = (CoPullToRefreshView) findViewById(R.id.pull_notice_list);
        refreshLayout.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                mPresenter.refreshNoticeList(categoryCode);
            }

            @Override
            public void onPullUp() {
                mPresenter.loadMoreNoticeList(categoryCode);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_notice_list);
        // Starts with no data; showNoticeList fills it.
        adapter = new NoticeListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        refreshLayout.setHeaderRefreshing();
        showLoading();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reporting must come before collecting, because collecting clears the snapshot
                // and restarts the timer, which would drop the previous screen's exposures.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                    collectVisibleNotices();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Creates the format on first use and reuses it afterwards.
     */
    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = DateUtil.createDateFormat("dd/MM/yyyy HH:mm:ss");
        }
        return dateFormat;
    }

    // Records the fully visible notices and restarts the exposure timer.
    private void collectVisibleNotices() {
        // Needs the list's layout manager to be a LinearLayoutManager; any other type makes this
        // cast throw ClassCastException.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        exposureStartTime = System.currentTimeMillis();
        exposedNotices.clear();
        // A position counts only if its view exists, lies fully between the list's top and bottom,
        // and is within the adapter data; a row cut off at the bottom edge is skipped.
        for (; firstVisiblePos <= lastVisiblePos; firstVisiblePos++) {
            if (layoutManager.findViewByPosition(firstVisiblePos) != null &&
                    layoutManager.findViewByPosition(firstVisiblePos).getTop() >= recyclerView.getTop()
                    && layoutManager.findViewByPosition(firstVisiblePos).getBottom() <= recyclerView.getBottom()
                    && firstVisiblePos < adapter.getData().size()) {
                exposedNotices.add(adapter.getData().get(firstVisiblePos));
            }
        }
    }

    /**
     * categoryName must already be read from the intent, as onCreate does before calling this.
     */
    private void initTitleBar() {
        setupStatusBar();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(categoryName);
    }

    // Reports the collected notices once they have been shown for more than a second.
    private void reportExposure() {

        // Example: a snapshot taken at 10:00:00.000 and reported at 10:00:01.500 gives 1500 ms and
        // is sent; exactly 1000 ms is not sent because the test is strict.
        long stayDuration = System.currentTimeMillis() - exposureStartTime;
        if (exposureStartTime != 0 && stayDuration > 1000L) {
            // Sends one exposure event per notice, each carrying its id and the same show time.
            for (int i = 0; i < exposedNotices.size(); i++) {
                Map<String, String> utArgs = new HashMap<>();
                utArgs.put("msgId", String.valueOf(exposedNotices.get(i).getNoticeId()));
                utArgs.put("show_time", String.valueOf(stayDuration));
                LogUtil.debug("NoticeActivity1", "explosure:" + exposedNotices.get(i).getContent());
                TrackHelper.trackExposure("Page_notification_list", "Page_notification_list_exposure_notice", utArgs);
            }
            exposureStartTime = 0L;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_notice_list);
        categoryCode = getIntent().getStringExtra(CATEGORY_CODE_KEY);
        categoryName = getIntent().getStringExtra(CATEGORY_NAME_KEY);
        initTitleBar();
        initView();
        // Measured with elapsedRealtime, so changes to the wall clock do not affect the reported
        // duration.
        pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Example: a page opened at elapsed 5000 ms and destroyed at 65000 ms reports opt_time
        // 60000.
        long optTime = SystemClock.elapsedRealtime() - pageStartTime;
        Map<String, String> utArgs = new HashMap<>();
        utArgs.put("opt_time", String.valueOf(optTime));
        TrackHelper.trackEvent("Page_notification_list", "Page_notification_list_opt_time", utArgs);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the pending snapshot when the screen leaves the foreground; a snapshot shorter
        // than a second is not sent and keeps its start time.
        reportExposure();
    }

    @Override
    public void showNoticeList(List<Notice> noticeList, boolean isLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        if (isLoadMore) {
            if (noticeList != null && noticeList.size() > 0) {
                // Taken before appending, so it is the index of the first new item: with 20 shown
                // and 10 added, the list scrolls to 20.
                int startPosition = adapter.getItemCount();
                adapter.addData(noticeList);
                refreshLayout.setFooterRefreshComplete(null);
                recyclerView.smoothScrollToPosition(startPosition);
            } else {
                refreshLayout.setFooterRefreshComplete(getString(R.string.lazada_message_nomoreupdates));
            }
        } else {
            hideLoading();
            if (noticeList == null || noticeList.size() == 0) {
                statusLayout.setStatus(2);
                refreshLayout.setVisibility(View.GONE);
            }
            // Still runs for an empty result, so old items are cleared, not left behind the status
            // view.
            adapter.setData(noticeList);
            showLastUpdateTime(mPresenter.getLastUpdateTime(categoryCode));
            // Posted so the snapshot is taken after the new items are laid out; run at once, it
            // would read the visible positions of the old layout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    collectVisibleNotices();
                }
            });
        }
    }


    @Override
    public String getUTPageName() {
        return "Page_notification_list";
    }

    @Override
    public String getPageId() {
        return NoticeConstants.NOTICE_LIST_PAGE;
    }

    @Override
    public NoticeListPresenter createPresenter() {
        return new NoticeListPresenter(this);
    }

    /**
     * When the context is not an Activity, the intent gets FLAG_ACTIVITY_NEW_TASK, which Android
     * requires for starting an activity from such a context.
     */
    public static void start(Context context, String categoryCode, String categoryName) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra(CATEGORY_CODE_KEY, categoryCode);
        intent.putExtra(CATEGORY_NAME_KEY, categoryName);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A time above zero is shown as the update label plus "dd/MM/yyyy HH:mm:ss"; zero or less just
     * ends the refresh with no time text.
     */
    private void showLastUpdateTime(long lastTime) {
        if (lastTime > 0) {
            String timeStr = getDateFormat().format(new Date(lastTime));
            refreshLayout.setRefreshCompleteWithTimeStr(getString(R.string.lazada_message_last_update_time)
                    + " " + timeStr);
        } else {
            refreshLayout.setRefreshComplete(null);
        }
    }
}
