/*
 * Reads the item as JSON, the action type and the reverse order id from the intent, then shows the
 * item and an evidence text box. On submit it sends one request to the reverse order submit API
 * with those values and the trimmed text. Nothing is sent when the item did not parse or the text
 * is blank. The outcome is reported by toast: success sets RESULT_OK and finishes, and an error
 * keeps the screen open for another try.
 */
package com.sc.lazada.order.reverse.detail.despute;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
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
 * Answers a buyer's dispute on one returned item with the seller's evidence text; a successful
 * submit closes the screen with RESULT_OK.
 */
public class ProvideEvidenceActivity extends AbsBaseActivity {
    public Item orderItem;
    public String actionType;
    public String reverseOrderId;
    public EditText evidenceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_provide_evidence_main);
        Intent intent = getIntent();
        // A malformed item extra is caught and leaves orderItem null; the screen still opens, and
        // submit then refuses to send.
        try {
            orderItem = JSON.parseObject(intent.getStringExtra("key_order_item_data"), Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionType = intent.getStringExtra("key_order_item_action_type");
        reverseOrderId = intent.getStringExtra("key_order_reverse_id");

        TitleBar titleBar = findViewById(R.id.title_bar);
        String title = intent.getStringExtra("key_order_item_action_text");
        // The action's own text is used when present; the reverse order title is the fallback when
        // it is absent or empty.
        titleBar.setTitle(TextUtils.isEmpty(title) ? intent.getStringExtra("key_order_reverse_title") : title);

        OrderActionHelper.bindOrderItemView(findViewById(R.id.order_evidence_item), orderItem, false);
        evidenceView = findViewById(R.id.order_evidence_text);
        findViewById(R.id.order_evidence_submit).setOnClickListener(v -> submit());
    }

    public final void submit() {
        // Trimmed, so text made only of spaces counts as empty and is not sent.
        String evidence = evidenceView.getText().toString().trim();
        if (orderItem == null || TextUtils.isEmpty(evidence)) {
            Toast.makeText(this, R.string.lazada_addproduct_please_input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("reverseOrderId", reverseOrderId);
        JSONArray array = new JSONArray();
        // The single item id is sent as a one-element JSON array written out as text in the
        // reverseOrderItemIds field.
        array.put(orderItem.reverseOrderItemId);
        request.put("reverseOrderItemIds", array.toString());
        request.put("actionType", actionType);
        request.put("comment", evidence);
        // The progress shown here is hidden in both outcomes of the request.
        showProgress();
        NetUtil.request("mtop.lazada.lsms.reverse.order.submit", request, new AbsMtopListener() {
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                hideProgress();
                Toast.makeText(ProvideEvidenceActivity.this, R.string.opt_failed_try_later, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                hideProgress();
                Toast.makeText(ProvideEvidenceActivity.this, R.string.lazada_global_toast_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
