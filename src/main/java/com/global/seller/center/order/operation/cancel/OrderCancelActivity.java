/*
 * Runs the order cancellation form. It reads the order id, action, tab, item ids, fee, page id and
 * SKU list from the intent, then asks the order operation API for cancel reasons and optional
 * confirmation tips. The user keeps or unchecks SKUs and picks one reason, and the confirm button
 * is enabled only when canConfirm sees at least one SKU and a checked reason. Confirming sends a
 * confirmCancel request, after a tips dialog if tips came back. On success the page waits two
 * seconds, shows a toast, posts "refresh" to the page event bus for the caller's pageId and
 * closes.
 */
package com.global.seller.center.order.operation.cancel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.kit.app.base.event.bus.PageEventBus;
import shared.kit.app.base.middleware.config.venture.VentureManager;
import com.global.seller.center.middleware.track.UTHelper;
import shared.kit.app.base.order.R;
import com.global.seller.center.globalui.toast.ToastUtils;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.OrderUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelActivity extends AbsBaseActivity {

    /**
     * Format for the reason length counter; for example, 37 typed characters show as "37/500".
     */
    public static final String REASON_LIMIT_FORMAT = "%s/500";

    public TextView reasonCountText;

    public EditText reasonEdit;

    public TextView confirmButton;

    /**
     * Id of the page that opened this one; the success path sends its "refresh" event to this id.
     */
    public int pageId;

    /**
     * Intent extra names that onCreate reads; the page id extra is read under the literal "pageId"
     * instead.
     */
    public static final String KEY_ORDER_DATA = "orderData";

    public static final String KEY_ORDER_ID = "orderId";

    public static final String KEY_ACTION = "action";

    public static final String KEY_TAB_KEY = "tabKey";

    public static final String KEY_FEE = "fee";

    public static final String KEY_ITEMS = "items";

    public static final String KEY_SKUS = "skus";

    public OrderData orderData;

    public long orderId;

    public String action;

    public String tabKey;

    /**
     * Item ids taken straight from the intent and sent as-is in the reasons request; the submit
     * request builds its own list from selectedSkus.
     */
    public String orderItemIds;

    public String orderFee;

    public TitleBar titleBar;

    public ArrayList<OrderData.Sku> skus;

    public LinearLayout reasonMoreLayout;

    /**
     * Starts with every SKU, because initView checks and adds each one; checkbox changes then add
     * or remove entries.
     */
    public ArrayList<OrderData.Sku> selectedSkus = new ArrayList<>();

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        // Clears any padding on the title bar so it sits flush in the layout.
        titleBar.setPadding(0, 0, 0, 0);
        reasonMoreLayout = findViewById(R.id.order_cancel_reason_more);

        reasonEdit = findViewById(R.id.order_cancel_reason_edit);

        TextView orderNumber = findViewById(R.id.order_cancel_number);
        orderNumber.setText(String.valueOf(orderId));

        TextView orderFeeText = findViewById(R.id.order_cancel_order_fee);
        orderFeeText.setText(orderFee);

        LinearLayout feeLayout = findViewById(R.id.order_cancel_order_fee_layout);
        // When no fee string is passed, the whole fee row is hidden instead of showing an empty
        // value.
        if(TextUtils.isEmpty(orderFee)){
            feeLayout.setVisibility(View.GONE);
        }

        reasonCountText = findViewById(R.id.order_cancel_reason_text_max);
        reasonCountText.setText(String.format(REASON_LIMIT_FORMAT, 0));

        LinearLayout skuList = findViewById(R.id.order_cancel_skulist);
        if(skus != null && skus.size() > 0){
            for(final OrderData.Sku sku : skus){
                // Each SKU gets its own inflated row, added to the list container before its views
                // are filled.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_sku_layout, null);
                skuList.addView(itemView);

                TUrlImageView imageView = itemView.findViewById(R.id.image_view);
                imageView.setImageUrl(sku.pic);

                TextView skuName = itemView.findViewById(R.id.item_name);
                skuName.setText(sku.skuTitle);

                CheckBox checkBox = itemView.findViewById(R.id.check_box);
                // The box is checked before its listener is attached, so no callback fires here;
                // that is why the SKU is added to selectedSkus by hand on the next line.
                checkBox.setChecked(true);
                selectedSkus.add(sku);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(selectedSkus.contains(sku)){   //避免重复添加
                                return;
                            }
                            selectedSkus.add(sku);
                        }else{
                            // Removing only when the SKU is present keeps unchecking a SKU from
                            // changing the list twice.
                            if(selectedSkus.contains(sku)){
                                selectedSkus.remove(sku);
                            }
                        }
                        // Re-evaluates the confirm button after every SKU change, so unchecking
                        // the last SKU disables it.
                        confirmButton.setEnabled(canConfirm());
                    }
                });
            }
        }

        // Starts the asynchronous request for reasons and tips; the reason rows and confirmTips
        // are filled in only when it succeeds.
        requestActionInfo();
        TextView closeButton = findViewById(R.id.order_cancel_bottom_close);
        confirmButton = findViewById(R.id.order_cancel_bottom_confirm);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // reasonId is still -1 only if no reason was ever checked. Unchecking a reason
                // clears reasonSelected but keeps the last reasonId.
                if(reasonId < 0){
                    return;
                }
                // Non-empty tips from the reasons response force a confirmation dialog, whose
                // confirm button then calls submitCancel.
                if (confirmTips != null && confirmTips.length() > 0){
                    showConfirmDialog(confirmTips);
                    return;
                }
                submitCancel();
            }
        });
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reasonCountText.setText(String.format(REASON_LIMIT_FORMAT, s.length()));
            }
        });
    }

    private void submitCancel() {
         showLoading();
        HashMap<String, String> params = new HashMap<>();
        // Joins the selected item ids into a bracketed, comma-separated string; for example, ids
        // 11 and 22 give "[11,22]", and no selection gives "[]". The list is sent as a string
        // value, not as a JSON array.
        String itemIds = "[";
        if(selectedSkus != null && selectedSkus.size() > 0){
            for(int i=0; i<selectedSkus.size(); i++){
                itemIds += selectedSkus.get(i).orderItemId;
                if(i != selectedSkus.size() - 1){
                    itemIds += ",";
                }
            }
        }
        itemIds += "]";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            // An empty or missing tab key is sent as "all", as in the reasons request.
            jsonObject.put("tab", TextUtils.isEmpty(tabKey) ? "all" : tabKey);
            jsonObject.put("action", "confirmCancel");
            jsonObject.put("orderItemIds", itemIds);
            jsonObject.put("reason", reasonId);
            // Sends the free-text description along with the chosen reason code.
            jsonObject.put("description", reasonEdit.getText());
            jsonObject.put("venture", VentureManager.getVenture());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UTHelper.commitEvent("Page_order_list_new", "Page_order_opt_request_confirmCancel");
        // The API takes the whole JSON body serialized into one "request" parameter.
        params.put("request", jsonObject.toString());
        NetUtil.request("mtop.global.merchant.platform.order.operation", params, new AbsMtopListener(){
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject responseData) {
                hideLoading();
                // On failure the loading indicator is hidden and the server message is shown as
                // plain text in a dialog; the page stays open so the user can retry.
                OrderUtils.showCancelConfirmDialog(OrderCancelActivity.this, stripHtml(retMsg), null);
                Map<String, String> params = new HashMap<>();
                params.put("retCode", retCode);
                params.put("retMsg", retMsg);
                UTHelper.commitEventWithParams("Page_order_list_new", "Page_order_opt_request_fail_confirmCancel", params);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject responseData) {
                UTHelper.commitEvent("Page_order_list_new", "Page_order_opt_request_succ_confirmCancel");
                try {
                    // The confirmation message is read from
                    // responseData.model.model.infos[0].message; every branch below ends with the
                    // same delayed close.
                    JSONObject outerModel = responseData.optJSONObject("model");
                    if (outerModel != null) {
                        JSONObject innerModel = outerModel.optJSONObject("model");
                        if (innerModel != null) {
                            JSONArray messageArray = innerModel.optJSONArray("infos");
                            if(messageArray != null && messageArray.length() != 0) {
                                JSONObject model = messageArray.optJSONObject(0);
                                if (model != null) {
                                    final String infoMessage = model.optString("message");
                                    // Waits two seconds on the main thread, then shows the server
                                    // message or, if it is empty, the default success text, tells
                                    // the caller's page to refresh, and closes.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            if (TextUtils.isEmpty(infoMessage)) {
                                                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                                            } else {
                                                ToastUtils.showToast(getApplicationContext(),  stripHtml(infoMessage));
                                            }
                                            PageEventBus.getInstance().sendEvent(pageId, "refresh");
                                            finish();
                                        }
                                    }, 2000);
                                } else {
                                    // With no usable info entry, the empty message check always
                                    // picks the default success toast.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            if (TextUtils.isEmpty((String) null)) {
                                                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                                            } else {
                                                ToastUtils.showToast(getApplicationContext(),  stripHtml((String) null));
                                            }
                                            PageEventBus.getInstance().sendEvent(pageId, "refresh");
                                            finish();
                                        }
                                    }, 2000);
                                }
                            }else{
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        if (TextUtils.isEmpty((String) null)) {
                                            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(),  stripHtml((String) null));
                                        }
                                        PageEventBus.getInstance().sendEvent(pageId, "refresh");
                                        finish();
                                    }
                                }, 2000);
                            }
                        }else{
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if (TextUtils.isEmpty((String) null)) {
                                        ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(),  stripHtml((String) null));
                                    }
                                    PageEventBus.getInstance().sendEvent(pageId, "refresh");
                                    finish();
                                }
                            }, 2000);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (TextUtils.isEmpty((String) null)) {
                                    ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                                } else {
                                    ToastUtils.showToast(getApplicationContext(),  stripHtml((String) null));
                                }
                                PageEventBus.getInstance().sendEvent(pageId, "refresh");
                                finish();
                            }
                        }, 2000);
                    }
                } catch (Throwable e) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (TextUtils.isEmpty((String) null)) {
                                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_toast_success));
                            } else {
                                ToastUtils.showToast(getApplicationContext(),  stripHtml((String) null));
                            }
                            PageEventBus.getInstance().sendEvent(pageId, "refresh");
                            finish();
                        }
                    }, 2000);
                    throw e;
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the reason field's window token, so the keyboard is hidden whichever field has
        // focus in this window.
        inputMethodManager.hideSoftInputFromWindow(reasonEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean canConfirm(){
        // Both conditions are needed: at least one SKU and a currently checked reason.
        return selectedSkus.size() > 0 && reasonSelected;
    }

    public boolean reasonSelected;

    private void requestActionInfo(){
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            // Asks for the reasons that fit this order, tab and action; the action also names the
            // tracking events, as "Page_order_opt_request_" plus the action.
            jsonObject.put("tab", TextUtils.isEmpty(tabKey) ? "all" : tabKey);
            jsonObject.put("action", action);
            jsonObject.put("orderItemIds", orderItemIds);
            jsonObject.put("venture", VentureManager.getVenture());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UTHelper.commitEvent("Page_order_list_new", "Page_order_opt_request_"+action);
        params.put("request", jsonObject.toString());
        NetUtil.request("mtop.global.merchant.platform.order.operation", params, new AbsMtopListener(){
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject responseData) {
                // A failed reasons request shows the server message but leaves the form open with
                // no reason rows, so the confirm button stays disabled.
                OrderUtils.showCancelConfirmDialog(OrderCancelActivity.this, stripHtml(retMsg), null);
                Map<String, String> params = new HashMap<>();
                params.put("retCode", retCode);
                params.put("retMsg", retMsg);
                UTHelper.commitEventWithParams("Page_order_list_new", "Page_order_opt_request_fail_"+action, params);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject responseData) {
                JSONObject outerModel = responseData.optJSONObject("model");
                if(outerModel != null){
                    JSONObject innerModel = outerModel.optJSONObject("model");
                    if(innerModel != null){
                        // optString yields an empty string when the key is missing, and the click
                        // handler treats that the same as no tips.
                        confirmTips = innerModel.optString("confirmCancelTips");
                        renderReasons(innerModel.optJSONArray("reasons"));
                    }
                }
                UTHelper.commitEvent("Page_order_list_new", "Page_order_opt_request_succ_"+action);
            }
        });
    }

    public int reasonId = -1;

    public String confirmTips;

    @Override
    public void finish() {
        // Hides the keyboard before closing; this runs for the close button, the dialog-free
        // success path and the missing-intent case alike.
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        if(getIntent() == null){
            finish();
        }
        orderData = (OrderData) getIntent().getSerializableExtra(KEY_ORDER_DATA);
        // A missing order id defaults to 0, which is then shown and sent as the order number.
        orderId = getIntent().getLongExtra(KEY_ORDER_ID,0l);
        action = getIntent().getStringExtra(KEY_ACTION);
        tabKey = getIntent().getStringExtra(KEY_TAB_KEY);
        orderItemIds = getIntent().getStringExtra(KEY_ITEMS);
        orderFee = getIntent().getStringExtra(KEY_FEE);
        pageId = getIntent().getIntExtra("pageId", 0);
        // The SKU list arrives as a serialized ArrayList; if it is null, no SKU rows are built and
        // canConfirm stays false.
        skus = (ArrayList) getIntent().getSerializableExtra(KEY_SKUS);

        // The layout must be set before initView, because initView looks up every view by id.
        this.setContentView(R.layout.order_cancel_activity_layout);
        initView();
    }

    private void renderReasons(JSONArray reasons) {
        // A null or empty reason array leaves the reason section hidden.
        if(reasons == null || reasons.length() <= 0){
            return;
        }
        reasonMoreLayout.setVisibility(View.VISIBLE);
        LinearLayout reasonsContainer = findViewById(R.id.order_cancel_reason_list);
        final List<CheckBox> checkBoxList = new ArrayList<>(reasons.length());
        for(int i = 0; i < reasons.length(); i++){
            JSONObject itemReason = reasons.optJSONObject(i);
            // A non-object entry stops rendering, so the rows already added stay and later reasons
            // are dropped.
            if(itemReason == null){
                return;
            }
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_sku_cancel_reason_layout, null);
            // Each reason row has a fixed height of 45dp converted to pixels and spans the full
            // width.
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, OrderUtils.dipToPx(this, 45));
            reasonsContainer.addView(itemView, itemLp);

            TextView textReason = itemView.findViewById(R.id.text_reason);
            textReason.setText(itemReason.optString("label"));
            final CheckBox checkBox = itemView.findViewById(R.id.check_box);
            checkBoxList.add(checkBox);
            final int value = itemReason.optInt("value");
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Acts as a single-choice group. Checking A sets reasonId and unchecks a
                    // checked B, whose listener briefly sets reasonSelected to false; A's listener
                    // then sets it to true, so the final state is "selected". Boxes that are
                    // already unchecked fire no callback.
                    if(isChecked){
                        reasonId = value;

                        for(CheckBox another : checkBoxList){
                            if(another != checkBox) {
                                another.setChecked(false);
                            }
                        }
                    }
                    reasonSelected = isChecked;
                    confirmButton.setEnabled(canConfirm());
                }
            });
        }
    }

    private String stripHtml(String html){
        // API 24 and later use the compact flag; older versions use the one-argument form. Both
        // return the text with markup removed.
        if(Build.VERSION.SDK_INT < 24){
            return String.valueOf(Html.fromHtml(html));
        }else{
            return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        }
    }

    private void showConfirmDialog(String dialogTitle) {
        DialogImp.Builder builder = new DialogImp.Builder();
        Resources resource = getResources();
        // The title is empty and the tips text is the message, so the dialog shows only the tips
        // and its two buttons.
        builder.setTitle("");
        builder.setMessage(dialogTitle);

        DialogImp.DialogImpListener impListener = new DialogImp.DialogImpListener() {
            @Override
            public void onConfirm(DialogImp imp) {
                // Confirming dismisses the dialog and then submits. Cancelling only dismisses, and
                // the form stays as it was.
                imp.dismiss();
                submitCancel();
            }

            @Override
            public void onCancel(DialogImp imp) {
                imp.dismiss();
            }
        };
        builder.setCancelButton(resource.getString(R.string.order_cancel_btn), impListener);
        builder.setConfirmButton(resource.getString(R.string.order_cancel_confirm), impListener);
        builder.create(this).show();
    }
}
