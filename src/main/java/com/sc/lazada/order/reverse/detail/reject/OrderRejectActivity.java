/*
 * Reads the item, the reason list JSON, the action type and the reverse order id from the intent,
 * then shows the item with a reason picker and a comment box. Tapping the reason opens
 * OrderRejectReasonListActivity with the list and the current choice. Its result sets reasonId and
 * the shown label, and the submit button is enabled only once a non-empty reason id comes back.
 * Submit sends the item id, action type, reason id and comment to the reverse order submit API.
 * The outcome is shown by toast, and success sets RESULT_OK and finishes.
 */
package com.sc.lazada.order.reverse.detail.reject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.util.OrderActionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refuses a return or refund of one item: the seller picks one of the reasons the validation sent
 * and may add a comment; a successful submit closes the screen with RESULT_OK.
 */
public class OrderRejectActivity extends AbsBaseActivity {
    /**
     * Request code that ties the reason picker's result to onActivityResult.
     */
    public static final int REQUEST_REASON = 101;

    public Item orderItem;
    public String reasonList;
    public String actionType;
    public String reverseOrderId;
    public String reasonId;
    public TextView reasonView;
    public EditText commentView;
    public TextView submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_reject_main);
        Intent intent = getIntent();
        try {
            // A malformed item extra is caught and leaves orderItem null, which makes submit
            // return without sending.
            orderItem = JSON.parseObject(intent.getStringExtra("order_item_data"), Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reasonList = intent.getStringExtra("order_item_reject_select_reason_info");
        actionType = intent.getStringExtra("key_order_item_action_type");
        reverseOrderId = intent.getStringExtra("key_order_reverse_id");

        TitleBar titleBar = findViewById(R.id.title_bar);
        String title = intent.getStringExtra("key_order_item_action_text");
        titleBar.setTitle(TextUtils.isEmpty(title) ? intent.getStringExtra("key_order_reverse_title") : title);

        OrderActionHelper.bindOrderItemView(findViewById(R.id.order_reject_item), orderItem, false);
        reasonView = findViewById(R.id.order_reject_reason);
        commentView = findViewById(R.id.order_reject_comment);
        submitView = findViewById(R.id.order_reject_submit);
        reasonView.setOnClickListener(v -> {
            Intent reasons = new Intent(this, OrderRejectReasonListActivity.class);
            reasons.putExtra("key_order_reason_list", reasonList);
            // Passes the current choice, which is null before the first pick, along with the
            // reason list text.
            reasons.putExtra("key_order_reject_reason_id", reasonId);
            startActivityForResult(reasons, REQUEST_REASON);
        });
        // Disabled until a reason comes back, because submit needs a reasonId.
        submitView.setEnabled(false);
        submitView.setOnClickListener(v -> submit());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no data changes nothing, so an earlier choice stays
        // in place.
        if (requestCode == REQUEST_REASON && resultCode == RESULT_OK && data != null) {
            reasonId = data.getStringExtra("key_order_reject_reason_id");
            reasonView.setText(data.getStringExtra("key_order_reject_reason_text"));
            // A result with an empty id disables submit again, even if a reason was chosen before.
            submitView.setEnabled(!TextUtils.isEmpty(reasonId));
        }
    }

    public final void submit() {
        if (orderItem == null || TextUtils.isEmpty(reasonId)) {
            // Repeats the button's condition and returns silently, with no toast, when it fails.
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("reverseOrderId", reverseOrderId);
        JSONArray array = new JSONArray();
        array.put(orderItem.reverseOrderItemId);
        request.put("reverseOrderItemIds", array.toString());
        request.put("actionType", actionType);
        request.put("reasonId", reasonId);
        // The comment is sent untrimmed and may be empty.
        request.put("comment", commentView.getText().toString());
        showProgress();
        NetUtil.request("mtop.lazada.lsms.reverse.order.submit", request, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                hideProgress();
                Toast.makeText(OrderRejectActivity.this, R.string.opt_failed_try_later, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                hideProgress();
                Toast.makeText(OrderRejectActivity.this, R.string.lazada_global_toast_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
