/*
 * Shows a selectable list of cancel reasons and returns the chosen one to the caller. onCreate
 * sets the layout and title bar. loadData then reads the reason JSON and the current reason id
 * from the intent extras, and onLoadData builds one row per entry of the reasons array, marking
 * the row whose value equals the current id. Tapping a row finishes with RESULT_OK and an intent
 * carrying that reason's value and label. Page appear and disappear events go to TrackingUtils.
 */
package com.sc.lazada.order.detail.rts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

import com.taobao.qui.component.titlebar.TextAction;

import spm.SpmConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.global.seller.center.globalui.toast.ToastUtil;

/**
 * @description 取消原因列表
 */
public class OrderDetailCancelReasonListActivity extends AbsBaseActivity {

    public View view;
    public TitleBar titleBar;

    /**
     * Raw JSON from the order_result_json extra; when it is null, onLoadData builds no rows.
     */
    public String orderResultJson;
    /**
     * Reason id to mark as selected, compared with each entry's value by equals, so null marks no
     * row.
     */
    public String selectedReasonId;

    /**
     * Passes false, so no cancel action is added to the title bar.
     */
    public final void setupTitleBar() {
        initTitleBar(false);
    }

    /**
     * Adds a one-pixel, full-width divider in the qn_dcdee2 colour.
     */
    public void addPlaceHolder(LinearLayout parent) {
        View actionNowSeparateLineit = new View(this);
        actionNowSeparateLineit.setBackgroundColor(getResources().getColor(R.color.qn_dcdee2));
        LinearLayout.LayoutParams paramTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        parent.addView(actionNowSeparateLineit, paramTemp);
    }

    /**
     * Same as addPlaceHolder, but 10 dp tall.
     */
    public void addPlaceHolderBig(LinearLayout parent) {
        View actionNowSeparateLineit = new View(this);
        actionNowSeparateLineit.setBackgroundColor(getResources().getColor(R.color.qn_dcdee2));
        LinearLayout.LayoutParams paramTemp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(10));
        parent.addView(actionNowSeparateLineit, paramTemp);
    }

    /**
     * init Top title bar
     */
    public void initTitleBar(boolean enableCart) {

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        // cancel action
        if (enableCart) {
            // When enabled, this action finishes with RESULT_OK and no data intent, so the caller
            // gets no reason extras.
            TextAction cancelAction = new TextAction(getString(R.string.lazada_global_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
            titleBar.addRightAction(cancelAction);
        }
    }

    public void loadData() {
        Intent data = getIntent();

        // Either extra may be absent, giving null.
        orderResultJson = data.getStringExtra("order_result_json");

        selectedReasonId = data.getStringExtra("cancel_seleted_reason_id");

        onLoadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_detail_cancel_reason_list);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        setupTitleBar();
        loadData();
        TrackingUtils.onPageCreate(this);
    }

    public void showEmptyView(boolean retry) {

    }

    public void onLoadData() {
        if (orderResultJson == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        try {
            JSONObject object = new JSONObject(orderResultJson);

            // A missing reasons array gives null, so the length call throws inside the try and the
            // catch calls onLoadDataError.
            JSONArray listJsonArr = object.optJSONArray("reasons");

            int listJsonArrLength = listJsonArr.length();

            LinearLayout viewParent = (LinearLayout) findViewById(R.id.order_detail_rts_cancel_reason_list_container);

            for (int i = 0; i < listJsonArrLength; i++) {

                // Each element must be a JSONObject. Any other type fails the cast and goes to the
                // catch, and rows already added stay on screen.
                JSONObject listJson = (JSONObject) listJsonArr.get(i);

                final String label = listJson.optString("label");
                final String value = listJson.optString("value");

                View listView = inflater.inflate(R.layout.lyt_order_reject_reason_list_content, viewParent, false);

                viewParent.addView(listView);

                TextView tvReason = (TextView) listView.findViewById(R.id.tv_reason);
                tvReason.setText(label);
                View imgSelect = listView.findViewById(R.id.img_select);

                // value is never null here because optString returns "" for a missing key.
                if (value.equals(selectedReasonId)) {
                    imgSelect.setVisibility(View.VISIBLE);
                }

                listView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Returns the reason's value and label under key_order_cancel_reason_id
                        // and key_order_cancel_reason_text.
                        Intent intent = new Intent();
                        intent.putExtra("key_order_cancel_reason_id", value);
                        intent.putExtra("key_order_cancel_reason_text", label);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });

                // Dividers go only between rows. With 3 reasons, rows 0, 1 and 2 get a divider
                // after rows 0 and 1; a single reason gets none.
                if (listJsonArrLength > 1) {
                    if (i < listJsonArrLength - 1) {
                        addPlaceHolder(viewParent);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onLoadDataError();
        }


    }

    /**
     * Hides progress and shows a generic failure toast through the application context.
     */
    public void onLoadDataError() {
        showEmptyView(true);
        hideProgress();
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.onPageDisappear(this, SpmConstants.DEFAULT_SPM, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.onPageAppear(this, "Page_return_order_detail");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pagefragment", true);
    }
}
