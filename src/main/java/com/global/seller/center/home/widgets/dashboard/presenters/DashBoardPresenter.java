/*
 * Drives a sales dashboard screen: it fetches the seller's target settings, then the dashboard
 * data, caches both in key-value storage, and turns the chosen metric's hourly and cumulative
 * series into bar-and-line chart data with formatted totals for the view. Control normally runs
 * remoteGetDashBoardTarget, then requestDashBoardData, then MtopListener.onResponseSuccess, which
 * redraws through bottomTabClicked(selectedTab). Failures fall back to showCachedOrDefault, which
 * redraws from the cached payload or draws an empty chart with placeholders. Chart building also
 * sets shared fields (maxValue, lastBarValue, lastDataSize) that the axis, the labels and chart
 * touches read later. setView and initMtop must run first, and the context must be an Activity
 * because responses reach the UI thread through a cast.
 */
package com.global.seller.center.home.widgets.dashboard.presenters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import shared.seller.center.core.biz.dashboard.home.util.common.DashboardUtil;
import shared.seller.center.core.home.R;
import shared.seller.center.core.home.widgets.dashboard.dialog.SetTargetDialog;
import shared.seller.center.core.middleware.net.NetworkUtil;
import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.JsonResponseParser;
import shared.seller.center.core.middleware.storage.KeyValueStorage;
import shared.seller.center.core.middleware.storage.venture.VentureUtil;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.home.widgets.dashboard.bean.BottomTabInfo;
import com.global.seller.center.home.widgets.dashboard.bean.DashboardCoreInfo;
import com.global.seller.center.home.widgets.dashboard.bean.DashboardMainInfo;
import com.global.seller.center.home.widgets.dashboard.bean.GetTargetInfo;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class DashBoardPresenter implements IDashBoard.IDashBoardPresenter {
    public IDashBoard.IDashBoardView view;
    public DashboardMainInfo mainInfo;
    public MtopListener listener;
    public Context context;
    /**
     * Index of the metric tab whose series are shown; set by tab clicks and real-time requests,
     * and reused whenever a response or cache load redraws.
     */
    public int selectedTab;
    public int hoursPerDay = 24;
    public String tabName = "";
    /**
     * Value of the newest hourly bar, left by buildBarData as a side effect; it keeps its previous
     * value when the hourly list is null or empty.
     */
    public double lastBarValue = 0;
    /**
     * Last point of the selected tab's cumulative series, shown as the total and reused unchanged
     * by onChartSelected.
     */
    public double totalValue = 0;
    /**
     * Revenue target parsed from the target response or its cache; 0 or below means no target, so
     * progress is not shown.
     */
    public double targetValue = 0;
    public SetTargetDialog setTargetDialog;
    /**
     * Starts at -1 so the first tab click never matches it and the chart animates.
     */
    public int lastTab = -1;
    /**
     * API name supplied by the target response; when non-empty it replaces the default data API in
     * requestDashBoardData.
     */
    public String targetText = "";
    /**
     * Tab indexes; they must match the positions in tabNameResIds and the cases in
     * bottomTabClicked.
     */
    public final int TAB_REVENUE = 0;
    public final int TAB_VISITORS = 1;
    public final int TAB_BUYERS = 2;
    public final int TAB_ORDERS = 3;
    public final int TAB_PAGE_VIEWS = 4;
    public final int TAB_VOUCHERS = 5;
    /**
     * Set from the last remoteGetRealTimeDashBoardData call; when true, a missing or unparsable
     * data payload keeps the current UI instead of falling back to the cache.
     */
    public boolean isRealTime = false;
    /**
     * Size of the cumulative series at the last line build; a change resets refreshCount.
     */
    public int lastDataSize = 0;
    /**
     * Counts real-time requests since the series last grew; elapsedHours turns it into an x offset
     * for the trailing line point.
     */
    public int refreshCount = 0;
    /**
     * Series of the selected tab, replaced on each tab click; each is null when the payload lacks
     * its group.
     */
    public List<String> accumulatedData = null;
    public List<String> hourlyData = null;
    /**
     * Raw data JSON of the last successful response, read back by loadCachedMainInfo.
     */
    public static final String KEY_MAIN_INFO = "dashboard_main_key";
    /**
     * Stored once revenue reaches a positive target while the campaign runs, so the event is
     * recorded only once.
     */
    public static final String KEY_TARGET_ANIMATION_SHOWN = "dashboard_target_succes_animation2";
    /**
     * Last target response serialized with fastjson; read back by loadCachedTarget.
     */
    public static final String KEY_SET_TARGET = "dashboard_set_target";

    //最大y轴数
    public double maxValue = 0;

    /**
     * The context is cast to Activity when results are handled, so it must be an Activity.
     */
    public DashBoardPresenter(Context context){
        this.context = context;
    }

    @Override
    public void setView(IDashBoard.IDashBoardView view) {
        // Must be set before any request, because every callback writes to the view.
        this.view = view;
    }

    @Override
    public void initMtop() {
        // Must run before any data request, since requestDashBoardData passes this listener as is.
        listener = new MtopListener();
    }

    @Override
    public void bottomTabClicked(final int index) {
        // Nothing is drawn until a response or the cache has set mainInfo with core info.
        if (mainInfo == null || mainInfo.getCoreInfo() == null) return;
        DashboardCoreInfo coreInfo = mainInfo.getCoreInfo();
        // Any exception below, such as an unparsable timestamp, stops the refresh at that point;
        // views already updated keep their new state.
        try {
            // Each case picks the tab's cumulative and hourly series, its name and its total; an
            // index outside 0 to 5 keeps the previous tab's series and name.
            switch (index){
                case TAB_REVENUE:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getRevenue();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getRevenue();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_revenue);
                    // totalValue is the last accumulated point, read only when gmvData and a
                    // non-empty accumulated list are both present.
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getRevenue() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        // With cumulative values 10, 25 and 40 the total becomes 40.
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
                case TAB_VISITORS:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getVisitors();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        /**24小时数据*/
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getVisitors();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_visitors);
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getVisitors() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        /**离最后一小时数据*/
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
                case TAB_BUYERS:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        /**离最后一小时数据总值*/
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getPurchasedBuyers();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        /**24小时数据*/
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getPurchasedBuyers();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_buyers);
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getPurchasedBuyers() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
                case TAB_ORDERS:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getOrders();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getOrders();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_orders);
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getOrders() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
                case TAB_PAGE_VIEWS:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getPageViews();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getPageViews();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_page_views);
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getPageViews() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
                case TAB_VOUCHERS:
                    if (coreInfo.getAccumulatedHourlyData() != null){
                        accumulatedData = mainInfo.getCoreInfo().getAccumulatedHourlyData().getCollectableVouchers();
                    } else {
                        accumulatedData = null;
                    }
                    if (coreInfo.getHourlyData() != null){
                        hourlyData = mainInfo.getCoreInfo().getHourlyData().getCollectableVouchers();
                    } else {
                        hourlyData = null;
                    }
                    tabName = context.getResources().getString(R.string.lazada_dashboard_collectable_voucher);
                    if (coreInfo.getGmvData() != null && coreInfo.getGmvData().getCollectableVouchers() != null
                            && accumulatedData != null && !accumulatedData.isEmpty()){
                        totalValue = parseValue(accumulatedData.get(accumulatedData.size() - 1));
                    }else {
                        totalValue = 0;
                    }
                    break;
            }
            // Recorded before drawing so later redraws from responses or the cache reopen this
            // tab.
            selectedTab = index;
            CombinedData combinedData = new CombinedData();
            // Line data is built first because buildLineData sets maxValue, which calculateAxisMax
            // reads below; buildBarData sets lastBarValue, which the hour label reads further
            // down.
            LineData lineData = buildLineData(accumulatedData);
            BarData barData = buildBarData(hourlyData);
            combinedData.setData(lineData);
            combinedData.setData(barData);
            // Animation runs only when the tab changes; redraws of the same tab from later
            // responses are static.
            if (index != lastTab){
                lastTab = index;
                /**折线图做动画*/
                view.refreshChartView(combinedData,true, calculateAxisMax());
                view.refreshChartView(combinedData,true, calculateAxisMax());
            }else {
                /**折线图不做动画*/
                view.refreshChartView(combinedData,false, calculateAxisMax());
                view.refreshChartView(combinedData,false, calculateAxisMax());
            }
            // The tab list always flags revenue as selected; the real selection is applied by
            // refreshBottomTabs on the next line.
            view.refreshBottomRecycleView(buildBottomTabs());
            view.refreshBottomTabs(index);
            // The timestamp is read as epoch milliseconds; a null or non-numeric value throws and
            // ends the refresh here.
            long time = Long.parseLong(mainInfo.getTimestamp());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            /**这三个站点用GMT+7，其余GMT+8*/
            if(VentureUtil.isPrimaryGmt7Venture()||VentureUtil.isSecondaryGmt7Venture()||VentureUtil.isTertiaryGmt7Venture()) {
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+7")); //取MTOP时间戳进行时间格式化
            }else{
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+8")); //取MTOP时间戳进行时间格式化
            }
            String formattedDateStr = formatter.format(new Date(time));
            view.refreshTabNameAndUpdateTime(tabName, context.getString(R.string.lazada_dashboard_txt_lastupdated) + " " + formattedDateStr);
            /**离最后一个小时数据的格式处理*/
            float indexValue = 0;
            if (accumulatedData == null){
                /**缓存没有图表*/
                indexValue = 0;
            }else {
                // The hour label uses the count of cumulative points as its end hour: 3 points
                // give "2:00 - 3:00".
                indexValue = accumulatedData.size();
            }
            // lastBarValue was set by buildBarData above from this tab's hourly series.
            String totalPrice = DashboardUtil.formatNumber("" + totalValue);
            String hourPrice = DashboardUtil.formatNumber("" + lastBarValue);
            String displayTotalPrice = DashboardUtil.formatDisplay(totalPrice);
            String displayHourPrice = DashboardUtil.formatDisplay(hourPrice);
            /**收入标签显示货币符号*/
            if (index == 0){
                displayTotalPrice = VentureUtil.getCurrencySymbol() + displayTotalPrice;
                displayHourPrice = VentureUtil.getCurrencySymbol() + displayHourPrice;
            }
            view.refreshTotalAndHourData(context.getString(R.string.lazada_dashboard_total_title) + tabName, displayTotalPrice
                    , "" + formatTimeRange(indexValue),  displayHourPrice);
        } catch (Exception e) {

        }

    }

    @Override
    public void bottomTabUTTrack(int index) {

    }

    @Override
    public void remoteGetRealTimeDashBoardData(int index, boolean isRefresh) {
        // Stores the tab so the response handler redraws it, and counts the request for
        // elapsedHours.
        selectedTab = index;
        isRealTime = isRefresh;
        refreshCount += 1;
        requestDashBoardData();
    }

    @Override
    public void showSetTargetDialog() {
        // The dialog is created only once; its prefilled text is targetValue at that moment (1000
        // becomes "1000.0"), and later target changes do not reach it.
        if (setTargetDialog == null) {
            String targetVal = "";
            if (targetValue > 0) {
                targetVal = targetValue + "";
            }
            setTargetDialog = new SetTargetDialog(context, targetVal);
        }
        setTargetDialog.show();
    }

    @Override
    public void remoteGetDashBoardTarget() {
        // Offline: a toast, then cached or default content, with no request made.
        if(!NetworkUtil.isNetworkAvailable(context)){
            ToastUtil.showToast(context,R.string.lazada_mtop_networkerror);
            showCachedOrDefault();
            return;
        }
        // The request carries no parameters but needs a session; it runs on the IO scheduler and
        // both consumers run on the main thread, where the view may be touched.
        JsonResponseParser<GetTargetInfo> responseJsonParser = new JsonResponseParser<>(GetTargetInfo.class);
        Map<String,String> params = new HashMap<String, String>();
        io.reactivex.Observable.create(new MtopRequestBuilder()
                .setApiName("mtop.lazada.lsms.dashboard.target.get")
                .setParams(params).setResponseParser(responseJsonParser)
                .setNeedSession(true)
                .setNeedEcode(true)
                .build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<GetTargetInfo>() {
            @Override
            public void accept(GetTargetInfo getTargetInfo) throws Exception {
                if (getTargetInfo != null) {
                    String targetStr = JSON.toJSONString(getTargetInfo);
                    // Cached before branching, so loadCachedTarget can read it even when the
                    // response asks for local cache.
                    KeyValueStorage.getInstance().putString(KEY_SET_TARGET, targetStr);
                    // When local cache is not requested, a countdown starts with the refresh
                    // frequency times 1000, the API name to use is stored, and data is requested
                    // at once.
                    if (!getTargetInfo.isUserLocalCache()) {
                        /**更新时间&是否启动倒计时*/
                        view.startCountDownTask(getTargetInfo.getRefreshFrequency() * 1000);
                        targetText = getTargetInfo.getRefreshAPI();
                        requestDashBoardData();
                    } else {
                        showCachedOrDefault();
                    }
                    /**拉取设置后的目标*/
                    try {
                        if(!TextUtils.isEmpty(getTargetInfo.getTarget())){
                            // A failed parse leaves the old targetValue.
                            targetValue = parseValue(getTargetInfo.getTarget());
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showMessage(context,throwable.getMessage());
                showCachedOrDefault();
            }
        });
    }
    /**
     * Builds the data request: seller id, upper-case venture code, and start and end dates that
     * are today unless the campaign checks switch them to one fixed day.
     */
    private void requestDashBoardData() {
        Map<String, String> params = new HashMap<>();
        params.put("sellerId", LoginModule.getInstance().getRealSellerId());
        params.put("venture", VentureUtil.getVenture().toUpperCase());
        if (VentureUtil.isSecondaryGmt7Venture()){
            if (DashboardUtil.isCampaignStarted()){
                params.put("startDate1","20200327");
            }else {
                params.put("startDate1", DashboardUtil.getTodayDate());
            }
            if (DashboardUtil.isCampaignEnded()){
                params.put("endDate1","20200327");
            }else {
                params.put("endDate1",DashboardUtil.getTodayDate());
            }
        } else {
            if (DashboardUtil.isCampaignStarted()){
                params.put("startDate1","20200327");
            }else {
                params.put("startDate1", DashboardUtil.getTodayDate());
            }
            if (DashboardUtil.isCampaignEnded()){
                params.put("endDate1","20200327");
            }else {
                params.put("endDate1",DashboardUtil.getTodayDate());
            }
        }
        // The API name is targetText when a target response has set one, otherwise the default
        // data API.
        NetUtil.b(!TextUtils.isEmpty(targetText) ? targetText : "mtop.lazada.lsms.dashboard.data.read", params, listener);
    }

    @Override
    public void onDestory() {

    }

    public class MtopListener extends DegradeMtopListener {
        @Override
        public void onResponseSuccess(String apiName, String recallKey, JSONObject ret) {
            try {
                JSONObject data = ret.optJSONObject("data");
                if (data != null) {
                    KeyValueStorage.getInstance().putString(KEY_MAIN_INFO, data.toString());
                    mainInfo = JSON.parseObject(data.toString(), DashboardMainInfo.class);
                    // Without core info it returns without drawing or falling back.
                    if (mainInfo == null || mainInfo.getCoreInfo() == null) return;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws the selected tab, which also refreshes totalValue,
                            // lastBarValue and the chart.
                            bottomTabClicked(selectedTab);
                            boolean isDashboradTabAndRevenue = DashboardUtil.isCampaignStarted();
                            // The flag is stored only when the campaign has started and not ended,
                            // it was not stored yet, and revenue is at least a positive target.
                            if (isDashboradTabAndRevenue && !DashboardUtil.isCampaignEnded() && !KeyValueStorage.getInstance().getBoolean(KEY_TARGET_ANIMATION_SHOWN, false) && mainInfo.getCoreInfo().getGmvData() != null && mainInfo.getCoreInfo().getGmvData().getRevenue() != null && targetValue > 0 && targetValue <= mainInfo.getCoreInfo().getGmvData().getRevenue().getValue()) {
                                KeyValueStorage.getInstance().putBoolean(KEY_TARGET_ANIMATION_SHOWN, true);
                            }
                            // Three outcomes: with the target enabled and the campaign not ended,
                            // progress shows when a target exists; an ended campaign hides both;
                            // otherwise the first argument is true.
                            if (DashboardUtil.isTargetEnabled() && !DashboardUtil.isCampaignEnded()) {
                                /**设置了我的目标,显示目标与进度*/
                                if (targetValue > 0) {
                                    double revenue = 0;
                                    if (mainInfo.getCoreInfo().getGmvData() != null && mainInfo.getCoreInfo().getGmvData().getRevenue() != null) {
                                        revenue = mainInfo.getCoreInfo().getGmvData().getRevenue().getValue();
                                    }
                                    // Revenue 750 with target 1000 gives 75; revenue above the
                                    // target gives more than 100, and fractions are cut off.
                                    int progress = (int) (revenue / targetValue * 100);
                                    // Before the campaign starts, progress shows 0 whatever the
                                    // revenue.
                                    if (!DashboardUtil.isCampaignStarted()) {
                                        progress = 0;
                                    }
                                    view.refreshTopProgressView(progress);
                                    view.showTargetViewAndProgress(false, true);
                                } else { //没有设置目标
                                    view.showTargetViewAndProgress(false, false);
                                }
                            } else if (DashboardUtil.isCampaignEnded()) {
                                view.showTargetViewAndProgress(false, false);
                            } else {
                                view.showTargetViewAndProgress(true, false);
                            }
                        }
                    });
                } else {
                    /**实时数据刷新失败，不影响UI显示*/
                    if (!isRealTime) {
                        showCachedOrDefault();
                    }
                }
            } catch (Exception e) {
                // Same rule for parse errors and a failed Activity cast: only requests that are
                // not real-time fall back.
                if (!isRealTime) {
                    showCachedOrDefault();
                }
            }
        }

        @Override
        public void onResponseError(String apiName, String recallKey, JSONObject ret) {
            // recallKey is shown as the message, then cached or default content is drawn.
            ToastUtil.showMessage(context,recallKey);
            showCachedOrDefault();
        }
    }

    /**
     * 显示缓存或者默认图表
     */
    private void showCachedOrDefault() {
        // Loads the cache first; a non-null mainInfo, from it or from an earlier response, means
        // nothing is drawn here.
        loadCachedMainInfo();
        if (mainInfo == null) {
            // With no info, the series still hold whatever the last tab click left (null at
            // start), so the chart is empty and the labels show "- -".
            LineData lineData = buildLineData(accumulatedData);
            BarData barData = buildBarData(hourlyData);
            CombinedData combinedData = new CombinedData();
            combinedData.setData(lineData);
            combinedData.setData(barData);
            // With maxValue 0 or at most 1, calculateAxisMax returns 1.2 here.
            view.refreshChartView(combinedData, true, calculateAxisMax());
            view.refreshBottomRecycleView(buildBottomTabs());
            view.refreshBottomTabs(TAB_REVENUE);
            view.refreshTabNameAndUpdateTime(context.getResources().getString(R.string.lazada_dashboard_revenue), context.getString(R.string.lazada_dashboard_txt_lastupdated) + " - -");
            view.refreshTotalAndHourData(context.getString(R.string.lazada_dashboard_total_title) + context.getResources().getString(R.string.lazada_dashboard_revenue), "- -", context.getString(R.string.lazada_dashboard_txt_hour) + context.getString(R.string.lazada_dashboard_revenue), "- -");
        }
    }

    private void loadCachedMainInfo(){
        try {
            String cacheObj = KeyValueStorage.getInstance().getString(KEY_MAIN_INFO, "");
            if (!TextUtils.isEmpty(cacheObj)){
                // Passing through org.json first makes text that is not a JSON object throw into
                // the catch, leaving mainInfo unchanged.
                JSONObject object = new JSONObject(cacheObj);
                mainInfo = JSON.parseObject(object.toString(),DashboardMainInfo.class);
                if (mainInfo != null && mainInfo.getCoreInfo() != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomTabClicked(selectedTab);
                            // The cached target is used only when no positive target is known yet.
                            if (targetValue <= 0) {
                                GetTargetInfo targetInfo = loadCachedTarget();
                                if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getTarget())) {
                                    targetValue = parseValue(targetInfo.getTarget());
                                }
                            }
                            if (targetValue > 0) {
                                float revenue = 0;
                                if (mainInfo.getCoreInfo().getGmvData() != null && mainInfo.getCoreInfo().getGmvData().getRevenue() != null) {
                                    revenue = (float) mainInfo.getCoreInfo().getGmvData().getRevenue().getValue();
                                }
                                // Here no campaign checks apply and the percent is cast down:
                                // revenue 500 with target 2000 gives 25.
                                double percent = (revenue / targetValue) * 100;
                                view.refreshTopProgressView((int) percent);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the cache is missing, empty or unparsable.
     */
    private GetTargetInfo loadCachedTarget() {
        GetTargetInfo targetInfo = null;
        try {
            String cacheObj = KeyValueStorage.getInstance().getString(KEY_SET_TARGET, "");
            if (!TextUtils.isEmpty(cacheObj)) {
                targetInfo = JSON.parseObject(cacheObj,GetTargetInfo.class);
            }
        } catch (Exception e) {
        }
        return targetInfo;
    }

    /**
     * Points run x=0..n with a leading zero at x=0 and data[i-1] at x=i, so each x marks the end
     * of an hour: "10","25","40" give (0,0),(1,10),(2,25),(3,40).
     */
    private LineData buildLineData(List<String> data) {
        LineData lineData = new LineData();
        if (data != null && !data.isEmpty()) {
            List<Entry> entries = new ArrayList<>();
            // maxValue is reset only when data exists; null or empty data keeps the previous
            // maximum for the axis.
            maxValue = 0;
            for (int i = 0; i <= data.size(); i++) {
                if (i == 0) {
                    Entry entry = new BarEntry(0, 0f);
                    entries.add(entry);
                } else {
                    double value = parseValue(data.get(i - 1));
                    if (maxValue < value) {
                        maxValue = value;
                    }
                    entries.add(new BarEntry(i, Double.valueOf(value).floatValue()));
                }
            }
            /**用于记录当天加载页面时间数据*/
            if (lastDataSize != data.size()) {
                lastDataSize = data.size();
                refreshCount = 0;
            } else {
                if (lastDataSize + elapsedHours() < 24) {
                    /**数据未变时按刷新次数把最后一个点右移*/
                    entries.add(new BarEntry(lastDataSize + elapsedHours(), Double.valueOf(parseValue(data.get(lastDataSize - 1))).floatValue()));
                }
            }
            // A smooth cubic line without circles or value labels, with only a vertical highlight
            // line, on the left axis that calculateAxisMax sizes.
            LineDataSet lineDataSet = new LineDataSet(entries, "");
            lineDataSet.setColor(context.getResources().getColor(R.color.dashboard_color_100));
            lineDataSet.setLineWidth(2);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setDrawValues(false);
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setHighLightColor(context.getResources().getColor(R.color.dashboard_color_100));
            lineDataSet.setDrawVerticalHighlightIndicator(true);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setHighlightLineWidth(2);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineData.addDataSet(lineDataSet);
        }
        return lineData;
    }

    private BarData buildBarData(List<String> data) {
        // Null or empty data gives empty bars and leaves lastBarValue as it was.
        if (data == null) return new BarData();
        if (data.isEmpty()) return new BarData();
        List<BarEntry> entries = new ArrayList<>();
        // Same x layout as the line: a zero bar at x=0 and data[i-1] at x=i.
        for (int i = 0; i <= data.size(); i++) {
            if (i == 0) {
                BarEntry entry = new BarEntry(0, 0f);
                entries.add(entry);
            } else {
                BarEntry entry = new BarEntry(i, Double.valueOf(parseValue(data.get(i - 1))).floatValue());
                entries.add(entry);
            }
            /**最后一个时间段显示到方格中*/
            if (i == data.size() - 1) {
                double lastHourRevenue = parseValue(data.get(i));
                lastBarValue = lastHourRevenue;
            }
        }
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(context.getResources().getColor(R.color.dashboard_color_32));
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        BarData barData = new BarData(barDataSet);
        // Half an x unit per bar, leaving gaps between hours.
        barData.setBarWidth(0.5f);
        return barData;
    }

    @Override
    public void onChartSelected(int index, Entry e, Highlight h) {
        // The touched x maps back to hourly index x-1: x=3 reads data[2]; x=0 or an x past the
        // list gives 0, and a fractional x from the trailing line point is cut down.
        int indexValue = (int) (e.getX()) - 1;
        List<String> data = hourlyData;
        double price = 0;
        if (data != null && !data.isEmpty()){
            if (indexValue >= 0 && indexValue <= data.size() - 1){
                price = parseValue(data.get(indexValue));
            }else {
                price = 0;
            }
        }
        // The total stays the tab's cumulative value; only the hourly figure follows the touch.
        String totalPrice = DashboardUtil.formatNumber("" + totalValue);
        String hourPrice = DashboardUtil.formatNumber("" + price);
        String displayTotalPrice = DashboardUtil.formatDisplay(totalPrice);
        String displayHourPrice = DashboardUtil.formatDisplay(hourPrice);
        /**收入标签显示货币符号*/
        if (selectedTab  == 0){
            displayTotalPrice = VentureUtil.getCurrencySymbol() + displayTotalPrice;
            displayHourPrice = VentureUtil.getCurrencySymbol() + displayHourPrice;
        }
        view.refreshTotalAndHourData(context.getString(R.string.lazada_dashboard_total_title) + tabName, displayTotalPrice, "" + formatTimeRange(e.getX()), "" + displayHourPrice);
    }

    private double parseValue(String value) {
        return DashboardUtil.parseNumber(value);
    }

    /**
     * Hour h labels the span from h-1 to h: 3 gives "2:00 - 3:00" followed by the hour text and
     * the tab name; fractions are cut off, and 0 or below gives "00:00-00:00" with no suffix.
     */
    private String formatTimeRange(float index) {
        String ret = "";
        if (index <= 0) {
            ret = "00:00-00:00";
        } else {
            int hour = (int) index;
            // Dots are turned into colons below.
            String start = hour - 1 + ".00";
            String end = hour + ".00";
            ret = start + " - " + end;
            ret = ret.replace(".", ":");
            ret += context.getString(R.string.lazada_dashboard_txt_hour);
            ret += tabName;
        }
        return ret;
    }

    /**
     * The order must match the TAB_ constants, since an array position becomes the tab index.
     */
    public int[] tabNameResIds = {
            R.string.lazada_dashboard_revenue,
            R.string.lazada_dashboard_visitors,
            R.string.lazada_dashboard_buyers,
            R.string.lazada_dashboard_orders,
            R.string.lazada_dashboard_page_views,
            R.string.lazada_dashboard_collectable_voucher
    };

    /**
     * Makes one tab per name id, six in all; only revenue is flagged as selected.
     */
    private List<BottomTabInfo> buildBottomTabs() {
        List<BottomTabInfo> tabList = new ArrayList<>();
        for (int i = 0; i < tabNameResIds.length; i++) {
            BottomTabInfo tab = new BottomTabInfo();
            tab.setIndex(i);
            if (i == TAB_REVENUE){
                tab.setSelected(true);
            }else {
                tab.setSelected(false);
            }
            String tabName = context.getResources().getString(tabNameResIds[i]);
            tab.setTabName(tabName);
            tabList.add(tab);
        }
        return tabList;
    }

    /**
     * 计算小曲线移动点
     * 例如界面刷新频率30秒
     */
    private float elapsedHours() {
        // Assumes 30 seconds per refresh: 60 refreshes make 1800 s, or 0.5 h; the result is
        // rounded to two decimals, so 4 refreshes give 0.03.
        int sec = refreshCount * 30;
        float hour = sec / (float) 3600;
        hour = Math.round(hour * 100) / (float) 100;
        return hour;
    }

    /**
     * 根据最大y轴数，计算余数的比例
     */
    private float calculateAxisMax(){
        // Small or zero maxima get a fixed top of 1.2; larger ones get 20% headroom, so 40 gives
        // about 48.
        if (maxValue <= 1){
            return 1.2f;
        }
        return (Double.valueOf(maxValue + maxValue * 0.2f).floatValue());
    }
}
