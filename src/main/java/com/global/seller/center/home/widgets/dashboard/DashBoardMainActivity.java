/*
 * Runs a live sales dashboard page: a combined bar and line chart by hour, a row of bottom tabs, a
 * campaign progress or set-target panel, and share, help and advisor buttons. The activity builds
 * its views and then creates a DashBoardPresenter, which fetches data and pushes it back through
 * the IDashBoardView methods such as refreshChartView and refreshBottomTabs. The presenter starts
 * polling by calling startCountDownTask, which arms the main-thread handler. Each handler message
 * fetches the current tab and re-arms itself until a delay of zero or onDestroy stops it. The
 * selectedTab field is set by tab clicks and then read by the poll, the help dialog and chart
 * selection, so all of them follow the tab the user last chose.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.seller.app.modules.business.core.base.campaign.status.CampaignStatus;
import common.seller.app.modules.home.R;
import common.seller.app.modules.home.widgets.dashboard.help.HelpDialog;
import common.seller.app.modules.middleware.ui.share.ShareImageUtil;
import common.view.statusbar.StatusBarUtil;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.global.seller.center.business.dynamic.framework.AdvisorJumpUtil;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.home.sticker.TextureActivity;
import com.global.seller.center.home.widgets.dashboard.bean.BottomTabInfo;
import com.global.seller.center.home.widgets.dashboard.presenters.DashBoardPresenter;
import com.global.seller.center.home.widgets.dashboard.presenters.IDashBoard;
import com.global.seller.center.home.widgets.dashboard.views.TopMarkView;
import com.global.seller.center.home.widgets.dashboard.views.combinechart.RealtimeCombinedChart;
import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.animate.AnimatedLoopListener;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard page main Activity
 */
public class DashBoardMainActivity extends AbsBaseActivity implements IDashBoard.IDashBoardView {

    /**
     * Message code for the periodic refresh; sending, handling and removing the poll all key on
     * this value, so each pending refresh can be cancelled in one removeMessages call.
     */
    public static final int REFRESH_MESSAGE_WHAT = 1;

    /**
     * Campaign start time (epoch milliseconds)
     */
    public static final long CAMPAIGN_START_TIME = 1541858400000L;

    /**
     * current select tab index
     */
    public int selectedTab = 0;

    /**
     * Activity root layout
     */
    public RelativeLayout containerLayout;

    /**
     * Back button
     */
    public LinearLayout backButton;

    /**
     * Seller shop name
     */
    public TextView storeNameText;

    /**
     * Advisor button
     */
    public ImageView advisorButton;

    /**
     * Combined Chart View
     */
    public RealtimeCombinedChart combinedChart;

    /**
     * Top mark view
     */
    public TopMarkView topMarkView;

    /**
     * Share button
     */
    public TextView shareButton;

    /**
     * Progress Tab Name
     */
    public TextView tabNameText;

    /**
     * Progress Update Time
     */
    public TextView updateTimeText;

    /**
     * Progress value
     */
    public TextView progressValueText;

    /**
     * Progress bar
     */
    public ProgressBar progressBar;

    /**
     * Progress help button
     */
    public LinearLayout helpLayout;

    /**
     * Set target button
     */
    public TextView setTargetButton;

    /**
     * Progress Root Layout
     */
    public LinearLayout progressRootLayout;

    /**
     * Progress Set Target layout
     */
    public LinearLayout setTargetRootLayout;

    /**
     * Count down delay time (milliseconds)
     */
    public int countDownDelay;

    /**
     * get data interval
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Each refresh message fetches data for the current tab, then re-arms itself with the last
        // delay passed to startCountDownTask. This keeps one periodic poll running until onDestroy
        // removes the message or a delay of zero stops it.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_MESSAGE_WHAT) {
                // Returning here also skips the re-arm below, so polling ends once the activity is
                // finishing, even before onDestroy clears the queue.
                if (isFinishing()) {
                    return;
                }
                // presenter is assigned only in initPresenter, the last step of onCreate, so this
                // guard covers a message that fires before that point.
                if (presenter != null) {
                    presenter.remoteGetRealTimeDashBoardData(selectedTab, true);
                }
                // Clearing first leaves at most one refresh pending, even if startCountDownTask
                // was called again in the meantime. If countDownDelay was set to 0, the next call
                // only cancels and polling stops.
                cancelCountDownTask();
                startCountDownTask(countDownDelay);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * TitleBar
     */
    public RelativeLayout titleBarRoot;

    /**
     * Combine Chart Top Total Change Title
     */
    public TextView totalTitleText;

    /**
     * Combine Chart Top Total Change percentage Value
     */
    public TextView totalValueText;

    /**
     * Combine Chart Top Compare With Previous day title
     */
    public TextView hourTitleText;

    /**
     * Combine Chart Top Compare With Previous day value
     */
    public TextView hourValueText;

    /**
     * Overlay for the target-hit animation; showTargetHitAnimation makes it visible and hides it
     * again after the single animation loop.
     */
    public ImageView turlImageView;

    /**
     * Presenter adapt mvp
     */
    public IDashBoard.IDashBoardPresenter presenter;

    /**
     * Bottom required data RecyclerView
     */
    public RecyclerView tabRecyclerView;

    /**
     * Bottom tab adapter
     */
    public DashboardTabAdapter tabAdapter;

    /**
     * Bottom tab entity list
     */
    public List<BottomTabInfo> tabList;

    /**
     * Help dialog showed when click help button
     */
    public HelpDialog helpDialog;


    /**
     * The order below matters: initViews assigns combinedChart and the panels before initChart
     * configures them, and the presenter is created last so its first callbacks find the views,
     * the tab list and the adapter already in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dashboard_main);
        // Makes the status bar translucent before initTitleBar pads the title bar by the status
        // bar height, so the title is not drawn under the status bar.
        setStatusBarTranslucent();
        initTitleBar();
        initViews();
        initRecyclerView();
        initChart();
        initListeners();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Removing the pending refresh stops the main-looper handler from calling the presenter
        // for a destroyed page; the presenter is then told to release its own work.
        super.onDestroy();
        cancelCountDownTask();
        if (presenter != null) {
            presenter.onDestory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Init RecyclerView
     * orientation = horizontal
     */
    private void initRecyclerView() {
        // The tab list object is created once here and later refilled in place by
        // refreshBottomRecycleView and refreshBottomTabs, which then notify the adapter. It is
        // never replaced.
        tabRecyclerView = (RecyclerView) findViewById(R.id.rcw_dashboard_new);
        tabList = new ArrayList<>();
        tabAdapter = new DashboardTabAdapter(this, tabList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(linearLayoutManager);

        // selectedTab is updated before the presenter is told, so the next poll, the help dialog
        // and any chart selection all use the tab that was just clicked.
        tabAdapter.setTabItemClickListener(new DashboardTabAdapter.TabItemClickListener() {
            @Override
            public void onClicked(BottomTabInfo tabInfo) {
                selectedTab = tabInfo.getIndex();
                presenter.bottomTabClicked(tabInfo.getIndex());
                presenter.bottomTabUTTrack(tabInfo.getIndex());
            }
        });
        tabRecyclerView.setAdapter(tabAdapter);
    }

    @Override
    public void refreshBottomRecycleView(List<BottomTabInfo> tabList) {
        // Replaces the whole tab contents with the presenter's list while keeping the same list
        // object, then redraws every row.
        if (this.tabList != null) {
            this.tabList.clear();
            this.tabList.addAll(tabList);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel Msg runnable
     */
    private void cancelCountDownTask() {
        // Removes every queued refresh message, whether it came from startCountDown or from the
        // handler's own re-arm.
        handler.removeMessages(REFRESH_MESSAGE_WHAT);
    }

    /**
     * Init Combined Chart
     */
    private void initChart() {
        //Optional set the draw order
        combinedChart.setDrawOrder(new RealtimeCombinedChart.DrawOrder[]{
                RealtimeCombinedChart.DrawOrder.BAR, RealtimeCombinedChart.DrawOrder.LINE
        });

        //Config the left axis
        YAxis axisLeft = combinedChart.getAxisLeft();
        // Left axis: grid lines without an axis line, starting at 0 with four evenly spaced
        // labels. The 100 maximum is only a starting value, because updateChart replaces it with
        // the value the presenter supplies.
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(getResources().getColor(R.color.dashboard_color_90));
        axisLeft.setGridLineWidth(1f);

        axisLeft.setAxisMinimum(0f);
        axisLeft.setSpaceBottom(0);
        axisLeft.setTextColor(getResources().getColor(R.color.dashboard_color_90));
        axisLeft.setLabelCount(4, true);
        axisLeft.setAxisMaximum(100);
        // disable the right axis
        YAxis axisRight = combinedChart.getAxisRight();
        // Only the left axis carries values; the right one is hidden so the grid is not labelled
        // twice.
        axisRight.setEnabled(false);

        //Config the Xaxis
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.dashboard_color_90));
        xAxis.setAxisLineColor(getResources().getColor(R.color.dashboard_color_90));
        // The x axis holds hours, one unit each. The maximum of 24.5 leaves half a unit after the
        // last hour so its bar is not cut at the edge.
        xAxis.setLabelCount(24, false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(24.5f);

        IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Zero and negative positions get no label, so the origin stays blank.
                if (value <= 0) {
                    return "";
                }
                // Truncates before the test, so 6.9 is labelled like 6. Only multiples of six are
                // labelled: 6 gives "6:00", 12 gives "12:00" and 7 gives an empty string.
                int iValue = (int) value;
                if (iValue % 6 == 0) {
                    return iValue + ":" + "00";
                }
                return "";
            }
        };
        xAxis.setValueFormatter(axisValueFormatter);
        // The marker is given the same formatter, so its time text matches the axis labels.
        topMarkView = new TopMarkView(this, axisValueFormatter);

        combinedChart.getDescription().setEnabled(false);
        combinedChart.setBackgroundColor(getResources().getColor(R.color.transpant));
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);

        combinedChart.setDescription(null);
        // Horizontal dragging is allowed, while pinch zoom, double-tap zoom and fling deceleration
        // are turned off, so the chart scale stays fixed.
        combinedChart.setScaleEnabled(false);
        combinedChart.setDragEnabled(true);
        combinedChart.setDoubleTapToZoomEnabled(false);
        combinedChart.setDragDecelerationEnabled(false);

        Legend legend = combinedChart.getLegend();
        legend.setEnabled(false);

        combinedChart.setLogEnabled(true);
        combinedChart.setMarker(topMarkView);
        combinedChart.setDrawMarkers(true);
        combinedChart.setMarkViewPadding(9f);
        //Configure the listener
        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Updates the marker content before the presenter handles the selection for the
                // current tab.
                topMarkView.refreshContent(e, h);
                presenter.onChartSelected(selectedTab, e, h);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Init views
     */
    private void initViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);
        backButton = (LinearLayout) findViewById(R.id.btn_back);
        storeNameText = (TextView) findViewById(R.id.tv_titlebar_storename);
        // The title shows the shop name of the logged-in account as it was when the page was
        // created.
        storeNameText.setText(LoginModule.getInstance().getShopName());
        shareButton = (TextView) findViewById(R.id.btn_share);
        advisorButton = (ImageView) findViewById(R.id.tv_goto_advisor);
        combinedChart = (RealtimeCombinedChart) findViewById(R.id.combineChart);
        tabNameText = (TextView) findViewById(R.id.tv_dashboard_tab_name);
        updateTimeText = (TextView) findViewById(R.id.tv_dashboard_updateTime);
        progressValueText = (TextView) findViewById(R.id.tv_dashboard_progress_value);
        progressBar = (ProgressBar) findViewById(R.id.progress_dashboard);
        helpLayout = (LinearLayout) findViewById(R.id.ll_dashboard_help);
        setTargetButton = (TextView) findViewById(R.id.btn_dashboard_set_target);
        progressRootLayout = (LinearLayout) findViewById(R.id.rl_dashboard_progress_root);
        setTargetRootLayout = (LinearLayout) findViewById(R.id.rl_dashboard_settarget_root);
        // Picks the first panel from the campaign status. While the campaign is active and not
        // ended, progress is shown. Once it has ended, both panels are hidden. Otherwise, before
        // it starts, the set-target panel is shown. The presenter can later override this through
        // showTargetViewAndProgress.
        if (CampaignStatus.isActive() && !CampaignStatus.isEnded()) {
            progressRootLayout.setVisibility(View.VISIBLE);
            setTargetRootLayout.setVisibility(View.GONE);
        } else if (CampaignStatus.isEnded()){
            progressRootLayout.setVisibility(View.GONE);
            setTargetRootLayout.setVisibility(View.GONE);
        } else {
            progressRootLayout.setVisibility(View.GONE);
            setTargetRootLayout.setVisibility(View.VISIBLE);
        }
        totalTitleText = (TextView) findViewById(R.id.tv_combinechart_total_title);
        totalValueText = (TextView) findViewById(R.id.tv_combinechart_total_value);
        hourTitleText = (TextView) findViewById(R.id.tv_combinechart__hour_title);
        hourValueText = (TextView) findViewById(R.id.tv_combinechart_hour_value);
        turlImageView = (ImageView) findViewById(R.id.turl_imageview);
    }

    /**
     * Init listeners
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the whole page layout as a bitmap into a file whose name starts with
                // the current millisecond time, so each share gets its own file name.
                File file = FileTools.saveFile(System.currentTimeMillis() + "_shopapp_share.jpg",
                        ShareImageUtil.createBitmap(containerLayout));
                // If saving did not produce a regular file, the tap does nothing.
                if (file != null && file.exists() && file.isFile()) {
                    Intent transaction = new Intent(DashBoardMainActivity.this, TextureActivity.class);
                    // The saved image path travels in the Intent action rather than in an extra,
                    // so TextureActivity must read it from getAction.
                    transaction.setAction(file.getPath());
                    startActivity(transaction);
                }
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and reused after that; each showing
                // passes the current tab.
                if (helpDialog == null) {
                    helpDialog = new HelpDialog(DashBoardMainActivity.this);
                }
                helpDialog.show(selectedTab);
            }
        });

        setTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the target dialog is left to the presenter, so this button only forwards
                // the tap.
                presenter.showSetTargetDialog();
            }
        });

        advisorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisorJumpUtil.jumpToAdvisor(DashBoardMainActivity.this);
            }
        });
    }

    /**
     * Update the combine chart view
     *
     * @param lineAndBarData {@link CombinedData}
     */
    private void updateChart(CombinedData lineAndBarData, boolean animate, float yAxisMaxValue) {
        // Replaces the chart data and clears any highlight, so a marker from the previous data set
        // does not stay on the new bars.
        combinedChart.setData(lineAndBarData);
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.highlightValue(null);

        YAxis axisLeft = combinedChart.getAxisLeft();
        // Sets the y scale from the presenter's value, overriding the 100 set in initChart, so the
        // chart can fit the largest value of the new data.
        axisLeft.setAxisMaximum(yAxisMaxValue);

        if (animate) {
            // Both axes animate for 2000 ms, but only when the presenter asks for it, so polled
            // refreshes can redraw without replaying the animation.
            combinedChart.animateY(2000);
            combinedChart.animateX(2000);
        }
        combinedChart.invalidate();
    }

    /**
     * Refresh current selected Tab views
     *
     * @param position current Tab position
     */
    @Override
    public void refreshBottomTabs(int position) {
        // Marks exactly one tab as selected when position is within the list. A position outside
        // the list leaves every tab unselected.
        for (int i = 0; i < tabList.size(); i++) {
            if (i == position) {
                tabList.get(position).setSelected(true);
            } else {
                tabList.get(i).setSelected(false);
            }
        }
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshChartView(CombinedData data, boolean animate, float yAxisMaxValue) {
        updateChart(data, animate, yAxisMaxValue);
    }

    @Override
    public void refreshTabNameAndUpdateTime(String tabName, String updateTime) {
        tabNameText.setText(tabName);
        updateTimeText.setText(updateTime);
    }

    @Override
    public void refreshTopProgressView(int progress) {
        // Values above 5000 are shown as a capped label. For example, 7200 displays ">5000%" and
        // 250 displays "250%". The progress bar still receives the raw value.
        String progressString = progress + "";
        if (progress > 5000) {
            progressString = ">5000";
        }
        progressValueText.setText(progressString + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void refreshTotalAndHourData(String yesterdayString, String totalPercentage, String yesterdaySameTimeString, String hourPercentage) {
        totalTitleText.setText(yesterdayString);
        totalValueText.setText(totalPercentage);
        hourTitleText.setText(yesterdaySameTimeString);
        hourValueText.setText(hourPercentage);
    }

    /**
     * A delay of zero or less cancels any pending refresh and stops polling.
     */
    @Override
    public void startCountDownTask(int delayMillSeconds) {
        // Storing 0 means that a handler message already being handled re-arms with 0, which only
        // cancels, so polling stays stopped.
        if (delayMillSeconds <= 0) {
            countDownDelay = 0;
            cancelCountDownTask();
            return;
        }
        // A positive delay adds a message without clearing one already queued. The handler's
        // cancel-then-restart collapses duplicates the next time one fires.
        startCountDown(delayMillSeconds);
    }

    private void startCountDown(int delayMillSeconds) {
        // The delay is kept so the handler can re-arm with the same interval after each refresh.
        countDownDelay = delayMillSeconds;
        handler.sendMessageDelayed(Message.obtain(handler, REFRESH_MESSAGE_WHAT), countDownDelay);
    }

    private void initPresenter() {
        // The presenter gets the view both in its constructor and through setView, and setup must
        // come before the first target request.
        presenter = new DashBoardPresenter(this);
        presenter.setView(this);
        presenter.initMtop();
        presenter.remoteGetDashBoardTarget();
    }

    @Override
    public void showTargetHitAnimation() {
        // The view is shown before the load starts; its image is set only when the final frame set
        // arrives.
        turlImageView.setVisibility(View.VISIBLE);
        Phenix.instance()
                .load(SchemeInfo.wrapAsset("campaign_animation_1212.gif"))
                .releasableDrawable(true)
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        // Returning false leaves failure handling to the library's default, and
                        // the view stays visible with no image.
                        return false;
                    }
                })
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // Ignores empty and intermediate results and waits for the final drawable.
                        if (succPhenixEvent.getDrawable() == null || succPhenixEvent.isIntermediate()) {
                            return true;
                        }
                        // The cast expects the asset to decode as an animated drawable; the
                        // animation is limited to one loop.
                        AnimatedImageDrawable drawable = (AnimatedImageDrawable) succPhenixEvent.getDrawable();
                        turlImageView.setImageDrawable(drawable);
                        drawable.start();
                        drawable.setMaxLoopCount(1);
                        drawable.setAnimatedLoopListener(new AnimatedLoopListener() {
                            @Override
                            public boolean onLoopCompleted(int loopIndex, int lastLoopCount) {
                                // Hides the overlay when the reported loop index reaches a
                                // non-zero last loop count. With the single allowed loop, that
                                // happens at loop 1 of 1.
                                if (lastLoopCount != 0 && loopIndex == lastLoopCount) {
                                    turlImageView.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });
                        return true;
                    }
                }).fetch();
    }

    private void initTitleBar() {
        titleBarRoot = (RelativeLayout) findViewById(R.id.dashboard_main_titlebar_root);
        // The status-bar padding is applied only from KitKat upward, matching the translucent
        // status bar set earlier in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            titleBarRoot.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public void showTargetViewAndProgress(boolean showTargetView, boolean showProgress) {
        // The two flags are applied separately, so both panels, either one or neither can be
        // shown, which replaces the choice made in initViews.
        if (showTargetView) {
            setTargetRootLayout.setVisibility(View.VISIBLE);
        } else {
            setTargetRootLayout.setVisibility(View.GONE);
        }
        if (showProgress) {
            progressRootLayout.setVisibility(View.VISIBLE);
        } else {
            progressRootLayout.setVisibility(View.GONE);
        }
    }

}
