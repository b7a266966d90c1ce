/*
 * Shows promotion GMV data in two switchable panels: an hourly trend chart with cumulative and
 * per-hour amounts, and top-five country and product rankings. Construction inflates the layout,
 * binds the views, configures the chart, selects the trend and country tabs and then sends three
 * independent requests. Each successful response replaces one entity field and redraws only its
 * own section, so responses can arrive in any order. addLostData first turns the trend data into
 * lists indexed by hour, and the line, bar and label updates read those lists; hour index i is
 * drawn at x = i + 1, after a zero point at x = 0. Selecting a point on the line rewrites the two
 * amount labels for that hour, and clearing the selection restores the latest hour.
 */
package com.global.seller.center.home.promodata;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.kit.app.base.res.R;
import common.kit.app.base.monitor.track.ClickTracker;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.global.seller.center.home.widgets.dashboard.views.TopMarkView;
import com.global.seller.center.home.widgets.dashboard.views.combinechart.RealtimeCombinedChart;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.taobao.phenix.intf.Phenix;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页大促数据盘 的gmv折线图 View
 */
public class GMVChartView extends FrameLayout {
    /**
     * Bound once in findViews; each one is set before init goes on to configure the chart or send
     * requests.
     */
    public TextView mTrendTab;
    public TextView mRankingTab;
    public View mTrendPanel;
    public TextView mTotalPayLabel;
    public TextView mTotalPayNumTv;
    public TextView mHourPayLabel;
    public TextView mHourPayNumTv;
    public RealtimeCombinedChart mGmvChart;
    public View mRankingPanel;
    public View mCountryTab;
    public TextView mCountryTabTv;
    public View mCountryTabIndicator;
    public View mProductTab;
    public TextView mProductTabTv;
    public View mProductTabIndicator;
    public LinearLayout mCountryList;
    public LinearLayout mProductList;
    public TextView mTotalGmvLabelTv;
    public TextView mTotalGmvTv;
    public TextView mHourGmvLabelTv;
    public TextView mHourGmvTv;
    public TextView mUpdateTimeTv;

    /**
     * Shared by the amount labels and both ranking lists: grouping commas and exactly two
     * decimals, so 1234567.5 prints as 1,234,567.50 and 0.5 prints as 0.50.
     */
    public DecimalFormat mDecimalFormat = new DecimalFormat("#,##0.00");

    /**
     * Latest parsed responses. Each is null until its first successful request and is then
     * replaced whole by each later one; a failed request leaves the previous value and its drawn
     * views in place.
     */
    public CountryRankEntity mCountryRankEntity;
    public ProductRankEntity mProductRankEntity;
    public GmvTrendEntity mGmvTrendEntity;

    /**
     * Each constructor ends in init, so the view sets itself up and sends its network requests
     * whether it is built in code or from XML.
     */
    public GMVChartView(Context context) {
        super(context);
        init();
    }

    public GMVChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GMVChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }



    /**
     * Order matters: views must be bound before the chart and tabs are touched, and the fetch
     * comes last so the callbacks find the chart already configured. The trend panel and the
     * country list start visible.
     */
    private void init() {
        inflate(getContext(), R.layout.gmv_chart_view_layout, this);
        findViews();
        initGmvChartView();
        setTrendTabSelected(true);
        setCountryTabSelected(true);
        setClickListeners();
        fetchDataFromServer();
    }

    private void findViews() {
        mTrendTab = findViewById(R.id.trend_tab);
        mRankingTab = findViewById(R.id.rank_tab);
        mTrendPanel = findViewById(R.id.trend_panel);
        mTotalPayLabel = findViewById(R.id.total_label);
        mTotalPayNumTv = findViewById(R.id.total_pay_num);
        mHourPayLabel = findViewById(R.id.hour_label);
        mHourPayNumTv = findViewById(R.id.hour_pay_num);
        mGmvChart = findViewById(R.id.gmv_chart);
        mRankingPanel = findViewById(R.id.rank_panel);
        mCountryTab = findViewById(R.id.country_rank_tab);
        mCountryTabTv = findViewById(R.id.country_rank_tab_tv);
        mCountryTabIndicator = findViewById(R.id.country_rank_tab_indicator);
        mProductTab = findViewById(R.id.product_rank_tab);
        mProductTabTv = findViewById(R.id.product_rank_tab_tv);
        mProductTabIndicator = findViewById(R.id.product_rank_tab_indicator);
        mCountryList = findViewById(R.id.country_list);
        mProductList = findViewById(R.id.product_list);
        // These four reuse the ids of mTotalPayLabel, mTotalPayNumTv, mHourPayLabel and
        // mHourPayNumTv, so each pair names one TextView; the label updates write through these
        // names.
        mTotalGmvLabelTv = findViewById(R.id.total_label);
        mTotalGmvTv = findViewById(R.id.total_pay_num);
        mHourGmvLabelTv = findViewById(R.id.hour_label);
        mHourGmvTv = findViewById(R.id.hour_pay_num);
        mUpdateTimeTv = findViewById(R.id.chart_update_time);
    }



    private void initGmvChartView() {
        // Bars are drawn first and the line over them, and both use only the left axis.
        mGmvChart.setDrawOrder(new RealtimeCombinedChart.DrawOrder[]{RealtimeCombinedChart.DrawOrder.BAR, RealtimeCombinedChart.DrawOrder.LINE});
        YAxis yAxisLeft = mGmvChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridColor(0x40f5f6fa);
        yAxisLeft.setGridLineWidth(1);
        // The axis starts at 0 with four evenly spaced labels. The maximum of 100 is only a
        // starting value, which updateGmvTrendCurve replaces with 1.2 times the largest cumulative
        // amount.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setTextColor(0xfffefefe);
        yAxisLeft.setLabelCount(4, true);
        yAxisLeft.setAxisMaximum(100);
        mGmvChart.getAxisRight().setEnabled(false);
        XAxis xAxis = mGmvChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(0xfffefefe);
        // Up to 24 one-hour steps; the extra half unit past 24 leaves room for the bar drawn at x
        // = 24.
        xAxis.setLabelCount(24, false);
        xAxis.setGranularity(1.0f);
        xAxis.setAxisMaximum(24.5f);

        // Labels appear only every sixth hour: 6 gives 6:00, 13 gives an empty label because 13 %
        // 6 is 1, and 0 or below gives an empty label so the zero point stays unlabelled. The
        // fraction is dropped before the test.
        IAxisValueFormatter xAxisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value <= 0) {
                    return "";
                }
                int intValue = (int) value;
                if (intValue % 6 != 0) {
                    return "";
                } else {
                    return intValue + ":00";
                }
            }
        };
        xAxis.setValueFormatter(xAxisValueFormatter);
        // The marker is given the same formatter as the axis.
        TopMarkView markView = new TopMarkView(getContext(), xAxisValueFormatter);
        mGmvChart.getDescription().setEnabled(false);
        mGmvChart.setBackgroundColor(getResources().getColor(R.color.transpant));
        mGmvChart.setDrawGridBackground(false);
        mGmvChart.setDrawBarShadow(false);
        mGmvChart.setDescription(null);
        mGmvChart.setScaleEnabled(false);
        //拖拽
        mGmvChart.setDragEnabled(true);
        //双击
        mGmvChart.setDoubleTapToZoomEnabled(false);
        //阻尼
        mGmvChart.setDragDecelerationEnabled(false);

        mGmvChart.getLegend().setEnabled(false);
        mGmvChart.setLogEnabled(true);
        //标记点
        mGmvChart.setMarker(markView);
        mGmvChart.setDrawMarkers(true);
        mGmvChart.setMarkViewPadding(9);

        //数据选中监听器
        mGmvChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                markView.refreshContent(e, h);
                int position = (int)e.getX();
                // Example: selecting x = 3 shows the cumulative amount at index 2 under the 03:00
                // label. A position past the end of either list leaves that label unchanged.
                if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityTotalPayAmt != null
                    && mGmvTrendEntity.data.activityTotalPayAmt.size() > 0 && position > 0 && position <= mGmvTrendEntity.data.activityTotalPayAmt.size()) {
                    mTotalGmvLabelTv.setText(String.format("截止%02d:00累计支付金额(当日)", position));
                    mTotalGmvTv.setText("$" + mDecimalFormat.format(mGmvTrendEntity.data.activityTotalPayAmt.get(position - 1)));
                }
                if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityHourPayAmt != null
                    && mGmvTrendEntity.data.activityHourPayAmt.size() > 0 && position > 0 && position <= mGmvTrendEntity.data.activityHourPayAmt.size()) {
                    // Per-hour values are in cents, so 12345 is divided by 100f and shown as
                    // $123.45; when x is 3 the range reads 02:00 - 03:00.
                    mHourGmvLabelTv.setText(String.format("%02d:00 - %02d:00支付金额", position - 1, position));
                    mHourGmvTv.setText("$" + mDecimalFormat.format(mGmvTrendEntity.data.activityHourPayAmt.get(position - 1) / 100f));
                }
            }

            // Clearing the selection restores the update time and the latest hour's amounts.
            @Override
            public void onNothingSelected() {
                //予以回调，表示值未被选中
                updateTimeAndLatestGmv();
            }
        });
    }

    /**
     * Each tab acts only when it is not already selected, so tapping the active tab neither
     * toggles panels nor sends a second tracking event. Events are tagged with the fragment's
     * class name.
     */
    private void setClickListeners() {
        mTrendTab.setOnClickListener(v -> {
            if (!mTrendTab.isSelected()) {
                setTrendTabSelected(true);
                ClickTracker.track(PromotionDataFragment.class.getSimpleName(),"HourTrendClick");
            }
        });

        mRankingTab.setOnClickListener(v -> {
            if (!mRankingTab.isSelected()) {
                setTrendTabSelected(false);
                ClickTracker.track(PromotionDataFragment.class.getSimpleName(),"RankClick");
            }
        });

        mCountryTab.setOnClickListener(v -> {
            if (!mCountryTab.isSelected()) {
                setCountryTabSelected(true);
                ClickTracker.track(PromotionDataFragment.class.getSimpleName(),"CountryRankClick");

            }
        });

        mProductTab.setOnClickListener(v -> {
            if (!mProductTab.isSelected()) {
                setCountryTabSelected(false);
                ClickTracker.track(PromotionDataFragment.class.getSimpleName(),"ItemRankClick");
            }
        });
    }

    /**
     * One flag drives both tabs and both panels, so exactly one of the trend and ranking panels is
     * visible.
     */
    private void setTrendTabSelected(boolean isSelected) {
        mTrendTab.setSelected(isSelected);
        mTrendPanel.setVisibility(isSelected ? VISIBLE : GONE);
        mRankingTab.setSelected(!isSelected);
        mRankingPanel.setVisibility(isSelected ? GONE : VISIBLE);
    }

    /**
     * The selected tab's text grows to 13 and the other drops to 12. Indicators use INVISIBLE so
     * they keep their space and the tabs do not shift, while the unselected list is GONE.
     */
    private void setCountryTabSelected(boolean isSelected) {
        mCountryTab.setSelected(isSelected);
        mCountryTabTv.setTextSize(isSelected ? 13 : 12);
        mCountryTabIndicator.setVisibility(isSelected ? VISIBLE : INVISIBLE);
        mCountryList.setVisibility(isSelected ? VISIBLE : GONE);

        mProductTab.setSelected(!isSelected);
        mProductTabTv.setTextSize(isSelected ? 12 : 13);
        mProductTabIndicator.setVisibility(isSelected ? INVISIBLE : VISIBLE);
        mProductList.setVisibility(isSelected ? GONE : VISIBLE);
    }

    /**
     * Sends three independent requests. Calling it again requests everything anew, and the list
     * updates clear old rows before adding new ones.
     */
    public void fetchDataFromServer() {
        fetchCountryRankDataFromServer();
        fetchProductRankDataFromServer();
        fetchGmvTrendDataFromServer();
    }

    /**
     * Requests the country ranking: a service path plus a JSON string that carries the activity id
     * held by PromotionDataFragment and a rank type.
     */
    private void fetchCountryRankDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("servicePath", "marketingGetActivityGmvRank4Hsf");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("activityId", PromotionDataFragment.activityId);
            jsonParams.put("rankType", "country");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", jsonParams.toString());
        NetUtil.request("mtop.ae.seller.app.dashboard", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                // The payload sits under data, and fastjson maps it onto CountryRankEntity, whose
                // own data list holds the rows. If the payload is absent, nothing changes.
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    mCountryRankEntity = JSON.parseObject(jsonData.toString(), CountryRankEntity.class);
                    updateCountryList();
                }
            }

            // Errors are ignored, so any ranking already shown stays.
            @Override
            public void onResponseError(String api, String v, JSONObject data) {
            }
        });
    }

    /**
     * Same service and request shape as the country request, differing only in the rank type item;
     * the result is parsed into ProductRankEntity.
     */
    private void fetchProductRankDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("servicePath", "marketingGetActivityGmvRank4Hsf");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("activityId", PromotionDataFragment.activityId);
            jsonParams.put("rankType", "item");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", jsonParams.toString());
        NetUtil.request("mtop.ae.seller.app.dashboard", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    mProductRankEntity = JSON.parseObject(jsonData.toString(), ProductRankEntity.class);
                    updateProductList();
                }
            }

            @Override
            public void onResponseError(String api, String v, JSONObject data) {
            }
        });
    }

    /**
     * Requests the hourly trend from a separate service path, with the trend category trend.
     */
    private void fetchGmvTrendDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("servicePath", "marketingActivityIndexHourTrend4Hsf");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("activityId", PromotionDataFragment.activityId);
            jsonParams.put("trendCate", "trend");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", jsonParams.toString());
        NetUtil.request("mtop.ae.seller.app.dashboard", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    // A fresh entity is built by hand rather than parsed. A response without a
                    // nested data object leaves null lists, so the chart and amount updates below
                    // skip their work, while the update time still shows if present.
                    mGmvTrendEntity = new GmvTrendEntity();
                    mGmvTrendEntity.updateTime = jsonData.optString("updateTime");
                    if (jsonData.has("data")) {
                        mGmvTrendEntity.data = new GmvTrendEntity.GmvTrend();
                        JSONObject jsonDataObj = jsonData.optJSONObject("data");
                        if (jsonDataObj != null) {
                            // The cumulative series is read from the key activityHourPayAmt and
                            // the per-hour cents from activityHourPayAmtCent; addLostData receives
                            // them in that order under its own parameter names.
                            JSONArray activityTotalPayAmt = jsonDataObj.optJSONArray("activityHourPayAmt");
                            JSONArray activityHourPayAmt = jsonDataObj.optJSONArray("activityHourPayAmtCent");
                            JSONArray displayHour = jsonDataObj.optJSONArray("displayHour");
                            // 防止有些小时段没有gmv，导致显示数据不完整，这里补齐数据
                            addLostData(activityTotalPayAmt, activityHourPayAmt, displayHour);
                        }
                    }
                    // The curve is built before the bars so that updateGmvColumn finds the new
                    // line and merges it in. The curve step meanwhile carries over whatever bars
                    // the chart already had.
                    updateTimeAndLatestGmv();
                    updateGmvTrendCurve();
                    updateGmvColumn();
                }

            }

            // 防止有些小时段没有gmv，导致显示数据不完整，这里补齐数据
            private void addLostData(JSONArray activityHourPayAmt,
                                     JSONArray activityHourPayAmtCent,
                                     JSONArray displayHour) {

                // If any array is missing or empty, both lists stay null and nothing is drawn.
                if (activityHourPayAmt == null || activityHourPayAmtCent == null || displayHour == null) {
                    return;
                }

                if (activityHourPayAmt.length() <= 0 || activityHourPayAmtCent.length() <= 0|| displayHour.length() <= 0) {
                    return;
                }
                // Every later stop is a plain return, so the lists keep the hours filled so far
                // and the chart shows only that prefix.
                mGmvTrendEntity.data.activityTotalPayAmt = new ArrayList<>();
                mGmvTrendEntity.data.activityHourPayAmt = new ArrayList<>();

                int lastTime = -1;
                for (int i = 0; i < displayHour.length(); i++) { // 以display hour为基准来填充数据
                    // 安全检查
                    Object hourObj = displayHour.opt(i);
                    // Each hour must be a string that parses to a value from 0 through 23 and is
                    // strictly greater than the previous hour. A parse failure leaves -1, which
                    // fails the range check.
                    if (hourObj == null || !(hourObj instanceof String)) {
                        return;
                    }
                    int currentTime = -1;
                    try {
                        currentTime = Integer.parseInt((String)hourObj);
                    } catch(NumberFormatException e) {}
                    if (currentTime < 0 || currentTime >= 24 || currentTime <= lastTime) {
                        return;
                    }

                    // Gaps are filled so that the list index always equals the hour: each missing
                    // hour repeats the last cumulative total (0 before the first) and adds 0
                    // cents. Example: hours 0, 1, 4 with totals 10, 20, 50 and cents 1000, 1000,
                    // 3000 give totals 10, 20, 20, 20, 50 and cents 1000, 1000, 0, 0, 3000. Hours
                    // starting at 2 get two zero entries first.
                    if (currentTime - lastTime > 1) { // 之间由lost data，补上
                        while (++lastTime < currentTime) {
                            double lastEp = 0;
                            int hourCount = mGmvTrendEntity.data.activityTotalPayAmt.size();
                            if (hourCount > 0) {
                                lastEp = mGmvTrendEntity.data.activityTotalPayAmt.get(hourCount - 1);
                            }
                            mGmvTrendEntity.data.activityTotalPayAmt.add(lastEp);
                            mGmvTrendEntity.data.activityHourPayAmt.add(0);
                        }
                    }

                    lastTime = currentTime; // 正常赋值

                    // Values are matched to hours by position i, so a value array shorter than
                    // displayHour yields null here and stops the fill.
                    Object totalPayAmtObj = activityHourPayAmt.opt(i);
                    Object hourPayAmtObj = activityHourPayAmtCent.opt(i);
                    // The total may be any numeric type. A large cent amount parsed as Long fails
                    // the check and ends the fill at that hour.
                    if (totalPayAmtObj == null || hourPayAmtObj == null || !(totalPayAmtObj instanceof Number) || !(hourPayAmtObj instanceof Integer)) {
                        return;
                    }
                    mGmvTrendEntity.data.activityTotalPayAmt.add(((Number)totalPayAmtObj).doubleValue());
                    mGmvTrendEntity.data.activityHourPayAmt.add(((Integer)hourPayAmtObj).intValue());

                }


            }

            @Override
            public void onResponseError(String api, String v, JSONObject data) {
            }
        });
    }

    /**
     * Rebuilds at most five rows in server order, numbered from 1, with amounts prefixed by a
     * dollar sign and a space. A null or empty list keeps the rows already shown.
     */
    private void updateProductList() {
        if (mProductRankEntity != null && mProductRankEntity.data != null && mProductRankEntity.data.size() > 0) {
            mProductList.removeAllViews();
            int count = Math.min(mProductRankEntity.data.size(), 5);
            for (int i = 0; i < count; i++) {
                ProductRankEntity.ProductData data = mProductRankEntity.data.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.promotion_data_page_product_item_layout, mProductList, false);
                ImageView productImage = view.findViewById(R.id.product_image_view);
                Phenix.instance().load(data.imageUrl).into(productImage);
                TextView productName = view.findViewById(R.id.product_name);
                productName.setText(data.name);
                TextView productIndex = view.findViewById(R.id.index);
                productIndex.setText(String.valueOf(i + 1));
                TextView productGmv = view.findViewById(R.id.list_item_gmv);
                productGmv.setText("$ " + mDecimalFormat.format(data.payAmt));
                mProductList.addView(view);
            }
        }
    }

    /**
     * Same five-row rebuild as the product list but without an image; the English name view in
     * each row is set to empty text.
     */
    private void updateCountryList() {
        if (mCountryRankEntity != null && mCountryRankEntity.data != null && mCountryRankEntity.data.size() > 0) {
            mCountryList.removeAllViews();
            int count = Math.min(mCountryRankEntity.data.size(), 5);
            for (int i = 0; i < count; i++) {
                CountryRankEntity.CountryData data = mCountryRankEntity.data.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.promotion_data_page_country_item_layout, mCountryList, false);

                TextView countryNameCn = view.findViewById(R.id.country_name_cn);
                countryNameCn.setText(data.name);
                TextView countryNameEn = view.findViewById(R.id.country_name_en);
                countryNameEn.setText("");
                TextView countryIndex = view.findViewById(R.id.index);
                countryIndex.setText(String.valueOf(i + 1));
                TextView countryGmv = view.findViewById(R.id.list_item_gmv);
                countryGmv.setText("$ " + mDecimalFormat.format(data.payAmt));
                mCountryList.addView(view);
            }
        }
    }

    /**
     * Builds n + 1 line points for n hours: x = 0 is fixed at 0 and x = i holds the cumulative
     * amount at list index i - 1. The largest value is tracked for the axis.
     */
    private void updateGmvTrendCurve() {
        if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityTotalPayAmt != null && mGmvTrendEntity.data.activityTotalPayAmt.size() != 0) {
            LineData data = new LineData();
            List<com.github.mikephil.charting.data.Entry> values = new ArrayList<>();
            float maxValue = 0;
            for (int i = 0; i <= mGmvTrendEntity.data.activityTotalPayAmt.size(); i++) {
                if (i == 0) {
                    values.add(new BarEntry(i, 0));
                }else {
                    float value = mGmvTrendEntity.data.activityTotalPayAmt.get(i - 1).floatValue();
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    values.add(new BarEntry(i, value));
                }
            }

            LineDataSet set = new LineDataSet(values, "");
            set.setColor(0xfff59a23);
            set.setLineWidth(2f);
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setDrawValues(false);
            set.setHighlightEnabled(true);
            set.setHighLightColor(0xfff59a23);
            set.setDrawVerticalHighlightIndicator(true);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightLineWidth(2f);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            data.addDataSet(set);
            // setData replaces the whole combined data, so the bar data already on the chart is
            // copied in to keep the bars.
            CombinedData combinedData = new CombinedData();
            combinedData.setData(data);
            BarData barData = mGmvChart.getBarData();
            if (barData != null) {
                combinedData.setData(barData);
            }
            mGmvChart.setData(combinedData);
            mGmvChart.setHighlightFullBarEnabled(false);
            // Clears any earlier highlight. The axis top then gets 20 percent headroom, so a peak
            // of 5000 sets it to 6000.
            mGmvChart.highlightValue(null);
            mGmvChart.getAxisLeft().setAxisMaximum(maxValue * 1.2f);
        }
    }

    /**
     * Bars use the same layout as the line, one per hour at x = i. Integer division turns cents
     * into whole units, so 12399 becomes 123.
     */
    private void updateGmvColumn() {
        if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityHourPayAmt != null && mGmvTrendEntity.data.activityHourPayAmt.size() != 0) {
            List<BarEntry> values = new ArrayList<>();
            for (int i = 0; i <= mGmvTrendEntity.data.activityHourPayAmt.size(); i++) {
                if (i == 0) {
                    values.add(new BarEntry(i, 0f));
                }else {
                    long value = mGmvTrendEntity.data.activityHourPayAmt.get(i - 1) / 100;
                    values.add(new BarEntry(i, value));
                }
            }
            BarDataSet set = new BarDataSet(values, "");
            set.setColor(0xfff59a23);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setDrawValues(false);
            set.setHighlightEnabled(false);
            BarData data = new BarData(set);
            // Bars are half a unit wide and centred on each hour's x position.
            data.setBarWidth(0.5f);
            CombinedData combinedData = new CombinedData();
            combinedData.setData(data);
            // The line set by updateGmvTrendCurve is carried over, for the same reason the bars
            // are carried over there.
            LineData lineData = mGmvChart.getLineData();
            if (lineData != null) {
                combinedData.setData(lineData);
            }
            mGmvChart.setData(combinedData);
            mGmvChart.setHighlightFullBarEnabled(false);
            mGmvChart.highlightValue(null);
            // 横轴动画
            mGmvChart.animateX(2000);
            mGmvChart.invalidate();
        }
    }

    /**
     * Shows the update time with a PST suffix and the amounts for the last hour in each list, as
     * when nothing is selected. With 15 entries, the total label reads up to 15:00 using index 14,
     * and the hour label reads 14:00 - 15:00.
     */
    private void updateTimeAndLatestGmv() {
        if (mGmvTrendEntity != null && !TextUtils.isEmpty(mGmvTrendEntity.updateTime)) {
            mUpdateTimeTv.setText(String.format("更新时间：%s (PST)", mGmvTrendEntity.updateTime));
        }

        if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityTotalPayAmt != null && mGmvTrendEntity.data.activityTotalPayAmt.size() > 0) {
            int position = mGmvTrendEntity.data.activityTotalPayAmt.size();
            mTotalGmvLabelTv.setText(String.format("截止%02d:00累计支付金额(当日)", position));
            mTotalGmvTv.setText("$" + mDecimalFormat.format(mGmvTrendEntity.data.activityTotalPayAmt.get(position - 1)));
        }
        if (mGmvTrendEntity != null && mGmvTrendEntity.data != null && mGmvTrendEntity.data.activityHourPayAmt != null && mGmvTrendEntity.data.activityHourPayAmt.size() > 0) {
            int position = mGmvTrendEntity.data.activityHourPayAmt.size();
            mHourGmvLabelTv.setText(String.format("%02d:00 - %02d:00支付金额", position - 1, position));
            mHourGmvTv.setText("$" + mDecimalFormat.format(mGmvTrendEntity.data.activityHourPayAmt.get(position - 1) / 100f));
        }
    }

    /**
     * Shape that fastjson fills from the country ranking payload: a list of rows, each with a name
     * and a paid amount that the list shows formatted.
     */
    public static class CountryRankEntity implements Serializable {
        public List<CountryData> data;
        public String updateTime;

        public static class CountryData implements Serializable{
            public String name;
            public double payAmt;
        }
    }

    /**
     * Product ranking payload shape, which adds an image address to each row.
     */
    public static class ProductRankEntity implements Serializable {
        public List<ProductData> data;
        public String updateTime;

        public static class ProductData implements Serializable{
            public String imageUrl;
            public String name;
            public double payAmt;
        }
    }

    /**
     * Filled by hand in the trend callback rather than parsed.
     */
    public static class GmvTrendEntity implements Serializable {
        public GmvTrend data;
        public String updateTime;

        public static class GmvTrend implements Serializable {
            /**
             * Cumulative amount per hour, indexed by hour after gap filling and shown as is.
             */
            public List<Double> activityTotalPayAmt;
            /**
             * Per-hour amount in cents, divided by 100 wherever it is shown or drawn.
             */
            public List<Integer> activityHourPayAmt;
            public List<String> displayHour;
        }
    }

}
