/*
 * Shows a list of reject reasons passed in as a JSON string extra, marks the one already chosen,
 * and returns the reason the user taps to the caller. initViews parses the "key_order_reason_list"
 * extra into ReasonInfo objects. It gives them to OrderRejectReasonListAdapter together with the
 * preselected id from "key_order_reject_reason_id", and routes item clicks to selectReason.
 * selectReason moves the check mark, puts the id and name into a RESULT_OK result Intent and
 * finishes. Tracking registers the page on create and marks it as appearing and disappearing on
 * resume and pause.
 */
package com.sc.lazada.order.reverse.detail.reject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.JsonPacelable;
import com.sc.lazada.order.detail.protocol.ReasonInfo;
import com.sc.lazada.order.widgets.RecycleViewDivider;

import java.util.List;

import org.json.JSONArray;

import com.global.seller.center.middleware.track.TrackingUtils;

public class OrderRejectReasonListActivity extends AbsBaseActivity {

    public RecyclerView recyclerView;
    public OrderRejectReasonListAdapter orderRejectReasonListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_detail_reject_reason_list_main);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initViews();
        TrackingUtils.registerPage(this);
    }

    public final void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.order_main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        String reasonListStr = intent.getStringExtra("key_order_reason_list");
        List<ReasonInfo> reasonList = null;
        // Any parse failure is only logged, so reasonList stays null and the adapter is built with
        // a null list.
        try {
            JSONArray ja = new JSONArray(reasonListStr);
            reasonList = JsonPacelable.Utils.fillDataList(ja, ReasonInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderRejectReasonListAdapter = new OrderRejectReasonListAdapter(this, reasonList);
        // The id the caller passed back in decides which row starts with the selection image
        // shown.
        orderRejectReasonListAdapter.setSelectedReasonId(intent.getStringExtra("key_order_reject_reason_id"));
        recyclerView.setAdapter(orderRejectReasonListAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.qn_bcbbc1)));
        orderRejectReasonListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ReasonInfo>() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, ReasonInfo data, int position) {
                // Rows with no data are ignored, so a click never reaches selectReason with null.
                if (data == null) {
                    return;
                }
                selectReason(data);
            }
        });
    }

    /**
     * The result carries both the id and the display name under the same keys the caller used for
     * input, so a later launch can preselect the same reason.
     */
    public final void selectReason(ReasonInfo reason) {
        orderRejectReasonListAdapter.setSelectedReasonId(reason.reasonId);
        // Redraws every row so the selection image moves to the tapped reason before the screen
        // closes.
        orderRejectReasonListAdapter.notifyDataSetChanged();
        Intent rs = new Intent();
        rs.putExtra("key_order_reject_reason_id", reason.reasonId);
        rs.putExtra("key_order_reject_reason_text", reason.reasonName);
        setResult(RESULT_OK, rs);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds a "pagefragment" flag to whatever the base class saved.
        outState.putBoolean("pagefragment", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.pageAppear(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.pageDisappear(this);
    }
}
