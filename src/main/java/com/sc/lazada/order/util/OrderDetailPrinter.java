/*
 * Drives printing from the order detail screen. showPrintSheet first checks canPrint and the
 * Android version. It then offers only the print actions for which getPrintableItemIds finds at
 * least one eligible item, and printSubAction sends the chosen one to requestPrint. The mtop
 * response either opens the RTS steps screen for invoice entry or hands each returned document to
 * the image service's print call. The progress indicator is shown in printSubAction and hidden
 * again in the response, error or print-callback paths.
 */
package com.sc.lazada.order.util;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.image.api.IImageCallBack;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.AbsOrderDetailActivity;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.rts.OrderDetailRtsStepsActivity;
import com.sc.lazada.order.widgets.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.global.seller.center.globalui.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.framework.service.core.manager.ServiceManager;

public class OrderDetailPrinter {

    /**
     * Requires a non-null model with a non-empty printOperations.subActions list and a non-empty
     * orderPackages list; anything else means no printing.
     */
    public static boolean canPrint(OrderDetailModel model) {
        if (model != null && null != model.printOperations
                && null != model.printOperations.subActions && !model.printOperations.subActions.isEmpty()
                && !model.orderPackages.isEmpty()) {
            return true;
        }
        return false;
    }

    public static void openRtsSteps(AbsOrderDetailActivity parent, String nextAction, JSONObject result, String printType, String itemIds) {

        launchRtsSteps(parent,nextAction,result,printType,itemIds);
    }

    public static void showPrintSheet(final AbsOrderDetailActivity activity, final OrderDetailModel model, final String orderId, final String tab, final String orderItemIds) {
        if (!canPrint(model)) return;

        // Below API level 19 the sheet is not shown and the user sees a "version too low" toast
        // instead.
        if (Build.VERSION.SDK_INT < 19) {
            ToastUtils.showToast(activity, activity.getString(R.string.lazada_workbench_plugin_version_too_low));
            return;
        }

        activity.setTheme(R.style.ActionSheetStyleiOS7);

        final List<OrderDetailModel.SubAction> subActions = model.printOperations.subActions;
        // printableActions and actionNames are filled in step, so a button index in the sheet
        // selects the matching action. For example, with subActions [checklist, invoice] and no
        // item supporting checklist, only "invoice" is shown, at index 0, and
        // printableActions.get(0) is the invoice action.
        final List<OrderDetailModel.SubAction> printableActions = new ArrayList<OrderDetailModel.SubAction>(subActions.size());
        List<String> actionNames = new ArrayList<>(subActions.size());
        for (int i = 0; i < subActions.size(); ++i) {
            final String printType = subActions.get(i).params.printType;
            List<String> printableIds = getPrintableItemIds(printType, model);
            if (printableIds != null && !printableIds.isEmpty()) {
                printableActions.add(subActions.get(i));
                actionNames.add(subActions.get(i).text);
            }
        }
        // If no print type has an eligible item, nothing is shown.
        if (actionNames.isEmpty()) {
            return;
        }

        String names[] = new String[actionNames.size()];
        actionNames.toArray(names);

        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.lazada_global_cancel)
                .setOtherButtonTitles(names)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Guards against indexes outside the filtered list before dispatching.
                        if (index < 0 || index >= printableActions.size()) {
                            return;
                        }
                        OrderDetailPrinter.printSubAction(printableActions.get(index), model, orderItemIds, activity, orderId, tab);
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                })
                .show();
    }

    public static void printSubAction(OrderDetailModel.SubAction action, OrderDetailModel model, String orderItemIds, final AbsOrderDetailActivity activity, String orderId, String tab) {
        List<String> printableIds = getPrintableItemIds(action.params.printType, model);
        // Stops only when the caller gave no item ids and none are printable for this type;
        // caller-supplied ids are sent without checking them against printableIds.
        if (TextUtils.isEmpty(orderItemIds) && (printableIds == null || printableIds.isEmpty())) {
            return;
        }
        if (TextUtils.isEmpty(orderItemIds)) {
            // Without explicit ids, every eligible item is sent as a JSON array string, e.g.
            // ["101","102"].
            orderItemIds = JSON.toJSON(printableIds).toString();
        }

            activity.showProgress();
            requestPrint(activity, action, orderId, tab, orderItemIds,
                    new IImageCallBack() {
                        // This callback is passed on to the image service, so it may be called
                        // once for each printed document.
                        @Override
                        public void success(String s) {
                            activity.hideProgress();
                        }

                        @Override
                        public void fail(int i, String s) {
                            if (!TextUtils.isEmpty(s)) {
                                activity.onLoadDataError(s);
                            }else{
                                activity.onLoadDataError();
                            }
                        }
                    });
    }

    public static void requestPrint(final AbsOrderDetailActivity activity, final OrderDetailModel.SubAction action, String orderId, String tab, final String orderItemIds,
                                        final IImageCallBack callback) {

        HashMap<String, String> params = new HashMap<>(1);
        params.put("orderId", orderId);
        // An empty or null tab is sent as "all".
        params.put("tab", TextUtils.isEmpty(tab) ? "all" : tab);
        params.put("action", action.action);
        params.put("orderItemIds", orderItemIds);
        params.put("printType", action.params.printType);
        NetUtil.requestMtop("mtop.lazada.lsms.order.print", params, new AbsMtopListener() {

            @Override
            public void onResponseError(String errorCode, String retMsg, JSONObject resultJO) {
                activity.hideProgress();
                if (!TextUtils.isEmpty(retMsg)) {
                    activity.onLoadDataError(retMsg);
                } else {
                    activity.onLoadDataError();
                }
            }

            @Override
            public void onResponseSuccess(String apiName, String v, JSONObject resultJO) {
                // A response without a "model" object ends here, hiding the progress indicator and
                // reporting a load error.
                JSONObject jo = resultJO.optJSONObject("model");

                if (jo == null) {
                    activity.hideProgress();
                    activity.onLoadDataError();
                    return;
                }

                // the invoice data has to be entered on the RTS steps screen before printing
                String nextAction = jo.optString("nextAction");
                // An "invoiceInput" next action stops printing here and hands the response object,
                // print type and item ids to the RTS steps screen.
                if ("invoiceInput".equals(nextAction)) {
                    activity.hideProgress();
                    openRtsSteps(activity, nextAction, jo,action.params.printType,orderItemIds);
                    return;
                }


                try {
                    Object documents = jo.opt("documents");

                    if (documents instanceof JSONArray) {
                        JSONArray array = (JSONArray) documents;
                        final int size = array.length();
                        // The user is told how many documents were returned, even when that number
                        // is zero.
                        ToastUtils.showMessage(AppContextHolder.getContext(), activity.getString(R.string.lazada_order_print_num_tips) + " " + size);
                        // With zero documents no print callback will fire, so the progress
                        // indicator is hidden here.
                        if (size<=0){
                            activity.hideProgress();
                        }
                        for (int i = 0; i < size; i++) {
                            String printUrl = array.get(i).toString();

                            // Each document entry's string form is wrapped under the "data" key in
                            // a fastjson object, the form passed to IImageService.print.
                            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                            data.put("data", printUrl);

                            ServiceManager.getInstance().getService(IImageService.class).print(activity, data, callback);
                        }
                    }

                } catch (JSONException e) {
                    // A JSONException while reading the array is reported as a generic load error.
                    activity.onLoadDataError();
                    e.printStackTrace();
                }

            }
        });
    }

    public static void launchRtsSteps(AbsOrderDetailActivity parent, String nextAction, JSONObject result,String printType,String itemIds) {

        Intent intent = new Intent(parent, OrderDetailRtsStepsActivity.class);

        // orderId and tab come from the parent activity's fields, not from the values used in the
        // print request.
        intent.putExtra("orderId",parent.orderId);
        intent.putExtra("tab",parent.orderTabKey);
        intent.putExtra("order_next_action", nextAction);
        intent.putExtra("order_result_json", result.toString());
        intent.putExtra("order_item_ids", itemIds);
        // The whole detail model is serialized so the steps screen gets the original order data.
        intent.putExtra("order_original_data",JSON.toJSON(parent.detailModel).toString());
        intent.putExtra("order_detail_print_type", printType);

        // The result comes back to the parent's onActivityResult with request code 1023.
        parent.startActivityForResult(intent,1023);
    }

    /**
     * Returns null when canPrint fails, or else a list that may be empty. printType is matched
     * case-insensitively against four known names, and any other type gives an empty list. Item
     * ids are collected across all packages in package order.
     */
    public static List<String> getPrintableItemIds(String printType, OrderDetailModel model) {
        if (!canPrint(model)) {
            return null;
        }
        List<String> printableIds = new ArrayList<>();
        for (OrderDetailModel.OrderPackage pack : model.orderPackages) {
            for (OrderDetailModel.Item item : pack.items) {
                if ("checklist".equalsIgnoreCase(printType)
                        && item.supportPrintChecklist) {
                    printableIds.add(String.valueOf(item.orderItemID));
                } else if ("invoice".equalsIgnoreCase(printType)
                        && item.supportPrintInvoice) {
                    printableIds.add(String.valueOf(item.orderItemID));
                } else if ("shipping_label".equalsIgnoreCase(printType)
                        && item.supportPrintShippingLabel) {
                    printableIds.add(String.valueOf(item.orderItemID));
                } else if ("carrier_manifest".equalsIgnoreCase(printType)
                        && item.supportPrintCarrierManifest) {
                    printableIds.add(String.valueOf(item.orderItemID));
                }
            }
        }

        return printableIds;
    }
}
