/*
 * Shows one reverse (return or refund) order item passed in through the launching intent as JSON,
 * and lets the seller act on it. onCreate finds the title bar, then loadData reads the intent
 * extras into orderItem, reverseOrderId and reverseOrderTitle and hands the parsed item to
 * onLoadData, which builds the detail rows, the history rows and the bottom action button. Picking
 * an action from the button's sheet runs validateAction, whose server reply goes to
 * handleValidateResponse; that either opens a confirm dialog that submits the action and closes
 * the page, or opens a reject or evidence screen whose OK result closes this page too. The request
 * and navigation methods all read the fields set by loadData, so they depend on that parse having
 * succeeded first.
 */
package com.sc.lazada.order.reverse.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.ItemActions;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.reverse.detail.despute.ProvideEvidenceActivity;
import com.sc.lazada.order.reverse.detail.history.OrderReverseHistoryActivity;
import com.sc.lazada.order.reverse.detail.negotiation.OrderNegotiationHistoryActivity;
import com.sc.lazada.order.reverse.detail.reject.OrderRejectActivity;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.widgets.ActionSheet;
import com.sc.lazada.order.widgets.OrderDialogImp;

import ik.SkinCallback;
import ik.SkinCodeInfo;
import ik.SkinManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.global.seller.center.globalui.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

import t80.ResultToast;

public class SubOrderReverseDetailActivity extends AbsBaseActivity {
    /**
     * Keyed by the activity's simple class name; getGroupCodeInfo returns it, and onLoadData
     * passes it to SkinManager to pick the button background.
     */
    public final SkinCodeInfo skinCodeInfo = new SkinCodeInfo(getClass().getSimpleName());
    /**
     * Set only in loadData from the intent JSON; every request and every screen opened from here
     * reads its reverseOrderItemId or serializes it whole.
     */
    public Item orderItem;
    public String reverseOrderId;
    public String reverseOrderTitle;
    public TitleBar titleBar;

    public String reverseStatusText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one both startActivityForResult calls in handleValidateResponse
        // use, so a successful reject or evidence screen passes RESULT_OK back to this page's
        // caller and closes this page as well; any other result leaves it open.
        if(resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks the server whether the chosen action may proceed before anything is shown; the item ids
     * go as a one-element JSON array string built from orderItem.reverseOrderItemId, and the
     * action type is sent as given by the sub-action.
     */
    public final void validateAction(final ItemActions itemActions) {
        Map<String, String> request = new HashMap<>();
        // String concatenation turns an absent id into the text "null" here, while the submit
        // requests in the dialog methods put the raw field value into the map.
        request.put("reverseOrderId",reverseOrderId+"");
        JSONArray array = new JSONArray();
        array.put(orderItem.reverseOrderItemId);
        request.put("reverseOrderItemIds", array.toString());
        request.put("actionType", itemActions.actionType);
        NetUtil.sendMtopRequest("mtop.lazada.lsms.reverse.order.validate",
                request, new AbsMtopListener(){
                    @Override
                    public void onResponseError(String retCode, String retMsg, JSONObject data) {
                        // A failed validation shows only a generic toast; no dialog or screen
                        // opens and the page stays as it was.
                        ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
                    }

                    @Override
                    public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                        handleValidateResponse(itemActions, data);
                    }
                });
    }

    /**
     * Appends a full-width divider one pixel high (LayoutParams sizes are in pixels) to the given
     * container; onLoadData uses it between rows.
     */
    public final void addPlaceHolder(LinearLayout placeHolderContainer) {
        View placeHolderView = new View(SubOrderReverseDetailActivity.this);
        placeHolderView.setBackgroundColor(getResources().getColor(R.color.qn_dcdee2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        placeHolderContainer.addView(placeHolderView, params);
    }

    /**
     * Dispatches on actionType, which here holds an API name; any type matching neither branch
     * does nothing when the row is tapped.
     */
    public final void openHistory(ItemActions action) {
        String actionType = action.actionType;
        if("mtop.lazada.lsms.reverse.order.status.history".equals(actionType)) {
            Intent intent = new Intent(SubOrderReverseDetailActivity.this, OrderReverseHistoryActivity.class);
            intent.putExtra("key_return_order_item_info", JSON.toJSONString(orderItem));
            // Despite the key name, this extra carries the item's reverseOrderItemId, not
            // reverseOrderId.
            intent.putExtra("key_return_order_id", String.valueOf(orderItem.reverseOrderItemId));
            startActivity(intent);
            return;
        }

        if("mtop.lazada.lsms.reverse.order.negotiation.history".equals(actionType)) {
            Intent intent = new Intent(SubOrderReverseDetailActivity.this, OrderNegotiationHistoryActivity.class);
            intent.putExtra("key_return_order_item_info", JSON.toJSONString(orderItem));
            intent.putExtra("key_return_order_id", String.valueOf(orderItem.reverseOrderItemId));
            // Only the negotiation screen receives the action's text as its title.
            intent.putExtra("key_return_order_title", action.text);
            startActivity(intent);
            return;
        }
    }

    /**
     * Routes the validation reply by action type; a missing itemActions, data or "model" object
     * ends here silently, as does any action type not listed below.
     */
    public final void handleValidateResponse(ItemActions itemActions, JSONObject data) {
        if(itemActions == null || data == null) {
            return;
        }

        JSONObject model = data.optJSONObject("model");
        if(model == null) {
            return;
        }

        // optString returns an empty string when "popUpText" is absent, so the dialog then opens
        // with empty content rather than being skipped.
        if("instantRefund".equals(itemActions.actionType)) {
            String popUpText = model.optString("popUpText");
            showOrderConfirmDialog(popUpText, itemActions);
            return;
        }

        if("agreeRefund".equals(itemActions.actionType)) {
            String popUpText = model.optString("popUpText");
            showOrderConfirmDialog(popUpText, itemActions);
            return;
        }

        if("agreeReturn".equals(itemActions.actionType) ){
            String popUpText = model.optString("popUpText");
            showOrderConfirmDialog(popUpText, itemActions);
            return;
        }

        if("confirmDelivery".equals(itemActions.actionType)) {
            String popUpText = model.optString("popUpText");
            showOrderConfirmDialog(popUpText, itemActions);
            return;
        }

        // Both refusal types share one reject screen; the action type extra tells it which refusal
        // it is, and the server's "reasonInfos" is forwarded as an unparsed string.
        if("refuseReturn".equals(itemActions.actionType) ||
                "refuseRefund".equals(itemActions.actionType)) {
            Intent intent = new Intent(SubOrderReverseDetailActivity.this, OrderRejectActivity.class);
            intent.putExtra("order_item_data", JSON.toJSONString(orderItem));
            intent.putExtra("order_item_reject_select_reason_info", model.optString("reasonInfos"));
            intent.putExtra("key_order_item_action_type", itemActions.actionType);
            intent.putExtra("key_order_reverse_id", reverseOrderId);
            intent.putExtra("key_order_reverse_title", reverseOrderTitle);
            intent.putExtra("key_order_item_action_text", itemActions.text);
            // Request code 100 is matched in onActivityResult, which closes this page once the
            // reject screen reports RESULT_OK.
            startActivityForResult(intent, 100);
            return;
        }

        if("disputeRespond".equals(itemActions.actionType)) {
            Intent intent = new Intent(SubOrderReverseDetailActivity.this, ProvideEvidenceActivity.class);
            intent.putExtra("key_order_item_data", JSON.toJSONString(orderItem));
            intent.putExtra("key_order_item_action_type", itemActions.actionType);
            intent.putExtra("key_order_reverse_id", reverseOrderId);
            intent.putExtra("key_order_reverse_title", reverseOrderTitle);
            intent.putExtra("key_order_item_action_text", itemActions.text);
            startActivityForResult(intent, 100);
            return;
        }
    }

    /**
     * Builds a plain two-button dialog whose confirm submits the action the same way
     * showOrderConfirmDialog does, but without the item summary; handleValidateResponse calls the
     * other variant.
     */
    public final void showConfirmDialog(String message, final ItemActions itemActions) {
        DialogImp.DialogImpListener dialogImpListener = new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogImp dialog) {
                Map<String, String> request = new HashMap<>();
                request.put("reverseOrderId",reverseOrderId);
                JSONArray array = new JSONArray();
                array.put(orderItem.reverseOrderItemId);
                request.put("reverseOrderItemIds", array.toString());
                request.put("actionType", itemActions.actionType);
                // On success the page shows a success toast and finishes without calling
                // setResult, unlike the path through onActivityResult.
                NetUtil.sendMtopRequest("mtop.lazada.lsms.reverse.order.submit",
                        request, new AbsMtopListener(){
                            @Override
                            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                                ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
                            }

                            @Override
                            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                                ResultToast.showToast(SubOrderReverseDetailActivity.this, R.string.lazada_global_toast_success, true);
                                finish();
                            }
                        });
                // The dialog is dismissed right after the request is queued, before any reply; the
                // reply handlers never touch the dialog.
                dialog.dismiss();
            }
        };

        DialogImp.DialogBuilder builder = new DialogImp.DialogBuilder();
        builder.setTitle(itemActions.text);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.lazada_global_cancel), dialogImpListener);
        builder.setPositiveButton(getResources().getString(R.string.lazada_global_confirm), dialogImpListener);
        builder.create(this).show();
    }

    /**
     * Confirm dialog for the four direct actions: the title is the action text, the body is the
     * server's popUpText, and the item summary is drawn inside it.
     */
    public final void showOrderConfirmDialog(String message, final ItemActions itemActions) {
        OrderDialogImp.DialogImpListener dialogImpListener = new OrderDialogImp.DialogImpListener() {
            @Override
            public void onCancel(OrderDialogImp dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(OrderDialogImp dialog) {
                Map<String, String> request = new HashMap<>();
                request.put("reverseOrderId",reverseOrderId);
                JSONArray array = new JSONArray();
                array.put(orderItem.reverseOrderItemId);
                request.put("reverseOrderItemIds", array.toString());
                request.put("actionType", itemActions.actionType);
                NetUtil.sendMtopRequest("mtop.lazada.lsms.reverse.order.submit",
                        request, new AbsMtopListener(){
                            @Override
                            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                                ToastUtil.showToast(AppContextHolder.getContext(), R.string.opt_failed_try_later);
                            }

                            @Override
                            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                                ResultToast.showToast(SubOrderReverseDetailActivity.this, R.string.lazada_global_toast_success, true);
                                finish();
                            }
                        });
                dialog.dismiss();
            }
        };

        OrderDialogImp.Builder builder = new OrderDialogImp.Builder();
        builder.setTitle(itemActions.text);
        builder.setContent(message);
        builder.setCancel(getResources().getString(R.string.lazada_global_cancel), dialogImpListener);
        builder.setConfirm(getResources().getString(R.string.lazada_global_confirm), dialogImpListener);

        OrderDialogImp dialog = builder.create(this);
        // Binding happens after create so the dialog's item container already exists, and before
        // show so the summary is there when it appears.
        OrderActionHelper.bindOrderItemView(dialog.getItemContainer(), orderItem, true);
        dialog.show();
    }

    @Override
    public SkinCodeInfo getGroupCodeInfo() {
        return skinCodeInfo;
    }
    /**
     * Reads the three intent extras; the title bar is updated only when a non-empty title arrived,
     * otherwise it keeps the layout's default.
     */
    public void loadData() {
        Item itemInfo = null;
        String orderItemData = getIntent().getStringExtra("key_order_item_data");
        reverseOrderId = getIntent().getStringExtra("key_order_reverse_id");
        reverseOrderTitle = getIntent().getStringExtra("key_order_reverse_title");
        if(!TextUtils.isEmpty(reverseOrderTitle)) {
            titleBar.setTitle(reverseOrderTitle);
        }

        // A parse exception is logged and returns before onLoadData, so the views stay unbound,
        // hideProgress is not called and orderItem keeps its earlier value.
        try {
            itemInfo = JSON.parseObject(orderItemData, Item.class);
            orderItem = itemInfo;
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }
        onLoadData(itemInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_sub_order_detail_main);

        // Clears the window background drawable, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        // Must be found before loadData, which sets the title on it.
        titleBar = this.<TitleBar>findViewById(R.id.title_bar);

        loadData();
        TrackingUtils.onPageCreate(this);
    }

    /**
     * 加载订单数据。
     */
    public void onLoadData(Item orderItemInfo) {
        // A null item returns before hideProgress is reached, like the parse-failure path in
        // loadData.
        if (orderItemInfo == null) {
            return;
        }

        // 订单基本信息
        View orderInfoView = findViewById(R.id.lyt_order_return_detail_list_content);
        OrderActionHelper.bindOrderItemView(orderInfoView, orderItemInfo, true);
        // The shared item layout may contain an arrow; it is hidden here only when the view
        // exists.
        View orderArrowView =  findViewById(R.id.order_item_arrow);
        if(orderArrowView != null) {
            orderArrowView.setVisibility(View.GONE);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // 订单详情构造
        LinearLayout infoContainer = findViewById(R.id.tv_detail_info_container);
        List<ItemInfo> itemDetailInfos = orderItemInfo.itemDetailInfos;
        if(itemDetailInfos != null) {
            int count = itemDetailInfos.size();
            // A divider follows every row except the last; for 3 rows, index 0 and 1 get one each,
            // giving 2. The count > 1 test never changes the result, since index < count - 1
            // already fails when count is 1.
            for(int index = 0; index<count; index++) {
                final ItemInfo itemInfo = orderItemInfo.itemDetailInfos.get(index);
                // Inflated with attachToRoot false and then added, so the row gets layout params
                // built for this container.
                View itemView = layoutInflater.inflate(R.layout.lyt_sub_order_item_detail_info_content, infoContainer, false);
                infoContainer.addView(itemView);
                TextView textView = itemView.findViewById(R.id.tv_detail_info_name);
                textView.setText(itemInfo.name);

                textView = itemView.findViewById(R.id.tv_detail_info_value);
                textView.setText(itemInfo.value);
                // The value keeps its layout color unless the item supplies a style with a
                // non-empty textColor.
                if(itemInfo.style != null && !TextUtils.isEmpty(itemInfo.style.textColor)) {
                    textView.setTextColor(OrderActionHelper.parseColor(itemInfo.style.textColor));
                }

                if(count > 1 && index < count - 1) {
                    addPlaceHolder(infoContainer);
                }
            }
        }else {
            // Only a null list hides the container; an empty list leaves it visible with no rows.
            infoContainer.setVisibility(View.GONE);
        }

        // 订单历史详情构造
        LinearLayout historyContainer = findViewById(R.id.tv_detail_operation_container);
        List<ItemActions> itemHistories = orderItemInfo.itemHistories;
        if(itemHistories != null) {
            int count = itemHistories.size();
            for(int index = 0; index<count; index++) {
                final ItemActions itemAction = orderItemInfo.itemHistories.get(index);
                View itemView = layoutInflater.inflate(R.layout.lyt_sub_order_item_detail_operation_content, historyContainer, false);
                historyContainer.addView(itemView);

                // Each history row keeps its own action in a final local, so a tap opens the
                // matching history screen through openHistory.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openHistory(itemAction);
                    }
                });

                TextView textView = itemView.findViewById(R.id.sub_order_operation_text);
                textView.setText(itemAction.text);

                if(count > 1 && index < count - 1) {
                    addPlaceHolder(historyContainer);
                }
            }
        }else {
            historyContainer.setVisibility(View.GONE);
        }

        // 构造底部按钮
        final TextView buttonTake = (TextView) findViewById(R.id.tv_sub_order_take_action);
        // setLetterSpacing exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buttonTake.setLetterSpacing(.2f);
        }

        // An active skin sets a drawable background; otherwise the button gets the opaque ARGB
        // color 0xffff7e0a.
        SkinManager.getInstance().applySkin(getGroupCodeInfo(), new SkinCallback() {
            @Override
            public void onActivitySkinApplied() {
                buttonTake.setBackgroundResource(R.drawable.order_highlight_button_bg_activity);
            }

            @Override
            public void onDefaultSkinApplied() {
                buttonTake.setBackgroundColor(0xffff7e0a);
            }
        });
        // The button is shown only when the item has an action with non-empty text and at least
        // one sub-action; in every other case it is hidden.
        if (orderItemInfo.itemActions != null && !TextUtils.isEmpty(orderItemInfo.itemActions.text)
                && orderItemInfo.itemActions.subActions != null
                && orderItemInfo.itemActions.subActions.size() > 0
                ) {
            buttonTake.setText(orderItemInfo.itemActions.text);
            final List<ItemActions> actionList = orderItemInfo.itemActions.subActions;
            buttonTake.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setTheme(R.style.ActionSheetStyleiOS7);
                    int size = actionList.size();
                    // selections is filled in list order, so the index the sheet reports maps
                    // straight back to actionList.
                    String[] selections = new String[size];
                    for (int i = 0; i < size; i++) {
                        selections[i] = actionList.get(i).text;
                    }

                    ActionSheet.createBuilder(SubOrderReverseDetailActivity.this, getSupportFragmentManager())
                            .setCancelButtonTitle(R.string.lazada_global_cancel)
                            .setOtherButtonTitles(selections)
                            .setCancelable(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // The bounds check keeps an out-of-range index from the sheet
                                    // from reaching validateAction.
                                    if (index >= 0 && index < actionList.size()) {
                                        final ItemActions itemActions = actionList.get(index);
                                        validateAction(itemActions);
                                    }
                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                }
                            })
                            .show();
                }
            });

        } else {
            buttonTake.setVisibility(View.GONE);
        }

        // Reached only when the item was bound; the early returns above and in loadData skip it.
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageAppear in onResume so tracking sees each visible period of the page.
        TrackingUtils.onPageDisappear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.onPageAppear(this, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pagefragment", true);
    }
}
