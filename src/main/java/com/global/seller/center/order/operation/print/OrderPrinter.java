/*
 * Runs print and document operations for an order: it offers the operation's print types in an
 * action sheet, sends an mtop order-operation request for the chosen type, and routes the response
 * down one of three paths. The paths are opening the logistics provider selection screen, opening
 * the package creation screen, or printing the returned documents through CommonPrint.
 * printWithLoading shows the activity's progress indicator before the request, and the provider,
 * package and error paths hide it again. Every method casts the given Activity to AbsBaseActivity,
 * and the action sheet also needs a FragmentActivity, so callers must pass an activity that is
 * both. The class keeps no state besides the log tag.
 */
package com.global.seller.center.order.operation.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.app.AppContext;
import com.global.seller.center.middleware.track.TrackUtil;
import core.kit.app.android.order.R;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.pack.CreatePackageActivity;
import com.global.seller.center.order.pack.LogisticsProviderSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrinter {

    /**
     * Tag for the debug log of the raw operation response.
     */
    public static final String TAG = "OrderDetailPrinter";

    /**
     * Thin wrapper that forwards its arguments unchanged to openProviderSelectionActivity.
     */
    public static void startProviderSelection(final Activity activity, final JSONArray shipmentProviders, final long orderId, final String itemIds, final List<OrderData.Sku>  items,final String printType, final OrderData.SubOperation operation) {
            openProviderSelectionActivity(activity, shipmentProviders, orderId, itemIds, items, printType, operation);

    }

    /**
     * Hides the progress indicator first, so a null provider array ends the flow with nothing
     * opened and only the indicator hidden.
     */
    public static void openProviderSelectionActivity(Activity activity, JSONArray shipmentProviders, long orderId, String orderItemIds, List<OrderData.Sku> skuList, String printType, OrderData.SubOperation operation) {
        ((AbsBaseActivity) activity).hideProgress();
        if (shipmentProviders != null) {
            Intent providerSelectionIntent = new Intent(activity, LogisticsProviderSelectionActivity.class);
            // Providers travel as a JSON string, while the sku list and operation are serialized
            // with fastjson, so the receiving screen must parse each extra back from text.
            providerSelectionIntent.putExtra("providers", shipmentProviders.toString());
            providerSelectionIntent.putExtra("orderId", orderId);
            providerSelectionIntent.putExtra("itemIds", orderItemIds);
            providerSelectionIntent.putExtra("items", JSON.toJSONString(skuList));
            providerSelectionIntent.putExtra("printType", printType);
            providerSelectionIntent.putExtra("operation", JSON.toJSONString(operation));
            // pageId is copied from the launching activity's own intent and defaults to 0 when
            // that intent lacks it.
            if (activity.getIntent() != null) {
                providerSelectionIntent.putExtra("pageId", activity.getIntent().getIntExtra("pageId", 0));
            }
            activity.startActivity(providerSelectionIntent);
        }
    }

    /**
     * Thin wrapper that forwards every argument unchanged to openCreatePackageActivity.
     */
    public static void startCreatePackage(final  Activity activity, OrderData data, final long orderId, final String itemIds, final List<OrderData.Sku>  items, final String nextAction,final String printType,final OrderData.SubOperation operation,
                                          JSONArray packagesInfoForRender, JSONArray packages) {
            openCreatePackageActivity(activity, data, orderId, itemIds, items, nextAction, printType, operation, packagesInfoForRender, packages);
    }


    /**
     * True only for a non-null operation whose printType list is non-null and non-empty;
     * showPrintTypeSheet uses it as its entry guard.
     */
    public static boolean hasPrintTypes(OrderData.SubOperation operation) {
        return operation != null && operation.printType != null && !operation.printType.isEmpty();
    }

    /**
     * Builds the request JSON, sends it, and dispatches on the response; operation must be
     * non-null because operation.action is read both here and in the listener. The callback
     * receives onFail on a network error and is otherwise handed to CommonPrint for document
     * printing.
     */
    public static void requestAndPrint(final Activity activity, final OrderData.SubOperation operation, final String printType, final long orderId, final String tab, final String orderItemIds, final List<OrderData.Sku> skuList, final OrderData data, final CommonPrint.PrintCallback callback) {
        // Initial capacity 1 because only the single "request" entry is put.
        HashMap<String, String> params = new HashMap<>(1);
        JSONObject request = new JSONObject();
        try {
            request.put("orderId", orderId);
            // A null or empty tab is sent as "all".
            request.put("tab", TextUtils.isEmpty(tab) ? "all" : tab);
            request.put("action", operation.action);
            request.put("orderItemIds", orderItemIds);
            request.put("printType", printType);
            request.put("venture", EnvConfig.getVenture());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Click tracking uses the operation's action as an event suffix, so each action is tracked
        // separately for request, success and failure.
        TrackUtil.trackClick("Page_order_list_new", "Page_order_opt_request_"+operation.action);

        params.put("request", request.toString());
        NetUtil.sendMtopRequest("mtop.global.merchant.platform.order.operation", params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJSON) {
                TrackUtil.trackClick("Page_order_list_new", "Page_order_opt_request_succ_"+operation.action);
                Log.d(TAG, "print loadData: " + dataJSON);
                // The payload sits under model.model; if either level is missing, the method
                // returns without opening a screen or printing.
                JSONObject firstModel = dataJSON.optJSONObject("model");
                if (firstModel == null) {
                    return;
                }
                JSONObject secondModel = firstModel.optJSONObject("model");
                if (secondModel == null) {
                    return;
                }
                // optString returns an empty string when the key is absent, so a response without
                // nextAction falls through to the documents branch.
                String nextAction = secondModel.optString("nextAction");
                if ("shipmentProvider".equals(nextAction)) { //需要选择物流商
                    JSONArray shipmentProviders = secondModel.optJSONArray("shipmentProviders");
                    startProviderSelection(activity, shipmentProviders , orderId, orderItemIds, skuList, printType, operation);
                } else if (!TextUtils.isEmpty(nextAction)) {
                    // When the caller is already CreatePackageActivity, no further package screen
                    // is opened; only the progress indicator is hidden.
                    if (activity instanceof CreatePackageActivity) {
                        ((AbsBaseActivity) activity).hideProgress();
                    } else {
                        // Package creation opens only when there is package info to render; an
                        // empty or absent array only hides the progress indicator.
                        JSONArray packagesInfoForRender = secondModel.optJSONArray("packagesInfoForRender");
                        // Package creation opens only when there is package info to render; an
                        // empty or absent array only hides the progress indicator.
                        if (packagesInfoForRender != null && packagesInfoForRender.length() > 0) {
                            // packages may be null here; openCreatePackageActivity adds the
                            // "packages" extra only when it is non-null.
                            JSONArray packages = secondModel.optJSONArray("packages");
                            startCreatePackage(activity,  data, orderId, orderItemIds, skuList, nextAction, printType, operation, packagesInfoForRender, packages);
                        } else {
                            ((AbsBaseActivity) activity).hideProgress();
                        }
                    }
                } else {
                    try {
                        // opt is used so that a missing or non-array documents value skips the
                        // whole printing branch instead of throwing.
                        Object documentsObj = secondModel.opt("documents");
                        if (documentsObj instanceof JSONArray) {
                            JSONArray documents = (JSONArray) documentsObj;
                            int documentsCount = documents.length();
                            // An empty documents array is treated as an unsupported print and ends
                            // with a toast.
                            if (documentsCount <= 0) {
                                ((AbsBaseActivity) activity).hideProgress();
                                ToastUtil.showToast(AppContext.getContext(), activity.getString(R.string.order_printing_not_supported));
                                return;
                            }
                            // Only the first document is checked for dialog patches. Every path
                            // inside this JSONObject block returns, so the print loop below is
                            // reached only when the first element is not a JSONObject, for example
                            // a string.
                            Object documentObj = documents.get(0);
                            if (documentObj != null && documentObj instanceof JSONObject) {
                                try {
                                    // getJSONObject and getJSONArray throw when the key is
                                    // missing; the catch below then falls through to the
                                    // not-supported toast.
                                    JSONObject eventParams = ((JSONObject) documentObj).getJSONObject("eventParams");
                                    if (eventParams != null) {
                                        JSONArray patchs = eventParams.getJSONArray("patchs");
                                        // At least two patches are needed: index 0 carries the
                                        // dialog name and dataSource, and index 1 carries the
                                        // provider options.
                                        if (patchs != null && patchs.length() > 1) {
                                            String name = patchs.getJSONObject(0).optString("name");
                                            if ("3plDialog".equals(name)) { //需要选择物流商
                                                JSONArray shipmentProviders = patchs.getJSONObject(1).optJSONArray("options");
                                                startProviderSelection(activity, shipmentProviders , orderId, orderItemIds, skuList, printType, operation);
                                                return;
                                            } else if ("createPackageDialog".equals(name)) {
                                                if (activity instanceof CreatePackageActivity) {
                                                    return;
                                                }
                                                // The package rows come from the first patch's
                                                // dataSource; an absent or empty array returns
                                                // without opening any screen.
                                                JSONArray packagesInfo = patchs.getJSONObject(0).optJSONArray("dataSource");
                                                if (packagesInfo != null && packagesInfo.length() > 0) {
                                                    JSONArray packages = new JSONArray();
                                                    // Each row is renamed into the package shape the
                                                    // create-package screen reads: delivery becomes
                                                    // shipmentProvider, trackingNo becomes trackingId,
                                                    // and itemIdList becomes items, while invoiceNumber
                                                    // and packageId keep their names.
                                                    for (int i = 0; i < packagesInfo.length(); i++) {
                                                        JSONObject info = packagesInfo.getJSONObject(i);
                                                        JSONObject packageInfo = new JSONObject();
                                                        packageInfo.put("invoiceNumber", info.optString("invoiceNumber"));
                                                        packageInfo.put("shipmentProvider", info.optString("delivery"));
                                                        packageInfo.put("trackingId", info.optString("trackingNo"));
                                                        packageInfo.put("packageId", info.optString("packageId"));
                                                        packageInfo.put("items", info.optJSONArray("itemIdList"));
                                                        packages.put(packageInfo);
                                                    }
                                                    // nextAction is fixed to "invoiceNumber", and the
                                                    // converted rows are passed as packagesInfoForRender
                                                    // with packages null, so no "packages" extra is
                                                    // sent.
                                                    startCreatePackage(activity,  data, orderId, orderItemIds, skuList, "invoiceNumber", printType, operation, packages, null);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ((AbsBaseActivity) activity).hideProgress();
                                ToastUtil.showToast(AppContext.getContext(), activity.getString(R.string.order_printing_not_supported));
                                return;
                            }
                            // The toast appends the document count, so three documents show the
                            // tips text followed by " 3".
                            ToastUtil.showToast(AppContext.getContext(), activity.getString(R.string.order_print_num_tips) + " " + documentsCount);
                            // One CommonPrint instance carries the caller's callback for all
                            // documents of this response.
                            final CommonPrint print = new CommonPrint(activity);
                            print.setPrintCallback(callback);

                            if (documentsCount <= 0) {
                                ((AbsBaseActivity) activity).hideProgress();
                            }

                            // Each document is converted to a string and wrapped under the "data"
                            // key of a fastjson object, giving one printData call per document
                            // with the same print type.
                            for (int j = 0; j < documentsCount; j++) {
                                String document = documents.get(j).toString();
                                com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
                                param.put("data", document);

                                print.printData(printType, param);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJSON) {
                // The callback is told first; through printWithLoading, this hides the progress
                // indicator before the server message is shown.
                if (callback != null) {
                    callback.onFail(retMsg);
                }
                if (!TextUtils.isEmpty(retMsg)) {
                    // The toast appears only when the server sent a non-empty message.
                    ToastUtil.showToast(activity, retMsg);
                }
                Map<String, String> errorProperties = new HashMap<>();
                errorProperties.put("retCode", retCode);
                errorProperties.put("retMsg", retMsg);
                // Failure tracking carries retCode and retMsg as event properties.
                TrackUtil.trackClick("Page_order_list_new", "Page_order_opt_request_fail_"+operation.action, errorProperties);
            }
        });

    }

    /**
     * packagesInfoForRender must be non-null because toString is called on it unconditionally. The
     * order data, sku list and operation are serialized with fastjson for the create-package
     * screen.
     */
    public static void openCreatePackageActivity(final Activity activity, final OrderData data, final long orderId,final String itemIds, final List<OrderData.Sku> items, String nextAction,final String printType, final OrderData.SubOperation operation,
                                           JSONArray packagesInfoForRender, JSONArray packages) {
        ((AbsBaseActivity) activity).hideProgress();
        final Intent createPackageIntent = new Intent(activity, CreatePackageActivity.class);
        createPackageIntent.putExtra("packagesInfoForRender", packagesInfoForRender.toString());
        createPackageIntent.putExtra("orderId", orderId);
        createPackageIntent.putExtra("items", JSON.toJSONString(items));
        createPackageIntent.putExtra("itemIds", itemIds);
        createPackageIntent.putExtra("nextAction", nextAction);
        createPackageIntent.putExtra("printType", printType);
        createPackageIntent.putExtra("operation", JSON.toJSONString(operation));
        createPackageIntent.putExtra("data", JSON.toJSONString(data));
        if (activity.getIntent() != null) {
            createPackageIntent.putExtra("pageId", activity.getIntent().getIntExtra("pageId", 0));
        }
        if (packages != null) {
            createPackageIntent.putExtra("packages", packages.toString());
        }
        activity.startActivity(createPackageIntent);
    }

    public static void showPrintTypeSheet(final Activity activity, final long orderId, final String tab, final OrderData.SubOperation operation, final OrderData data, final List<OrderData.Sku>  rdSkuList) {
        // Nothing is shown when the operation has no print types.
        if (!hasPrintTypes(operation)) {
            return;
        }
        // Printing is refused below API level 19 with a long toast.
        if (Build.VERSION.SDK_INT < 19) {
            ToastUtil.showLongToast(activity,  activity.getResources().getString(R.string.order_version_too_low));
            return;
        }
        // Builds a bracketed, comma-separated id list, for example order items 11 and 22 give
        // "[11,22]"; a null or empty sku list gives "[]".
        String orderItemIdStr = "[";
        if (rdSkuList != null && rdSkuList.size() > 0) {
            for (int i = 0; i < rdSkuList.size(); i++) {
                orderItemIdStr += rdSkuList.get(i).orderItemId;
                if (i != rdSkuList.size() - 1) {
                    orderItemIdStr += ",";
                }
            }
        }
        orderItemIdStr += "]";
        final String orderItemIds = orderItemIdStr;

        // The action sheet theme is applied to the activity before the sheet is built.
        activity.setTheme(R.style.ActionSheetStyleiOS7);

        final int size = operation.printType.size();
        final List<String> titles = new ArrayList<>(size);
        final List<String> printTypes = new ArrayList<>(size);
        // titles and printTypes are filled in the same order, so a button's index selects the
        // print value at the same position.
        for (OrderData.PrintType printType : operation.printType) {
            titles.add(printType.title);
            printTypes.add(printType.value);
        }

        if (titles.isEmpty()) {
            return;
        }
        String[] titlesArray = new String[titles.size()];
        titles.toArray(titlesArray);

        // The activity must be a FragmentActivity because the sheet is shown through its support
        // fragment manager.
        ActionSheet.createBuilder(activity, ((FragmentActivity) activity).getSupportFragmentManager()).setCancelButtonTitle(R.string.order_cancel_btn).setOtherButtonTitles(titlesArray)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Only indices within the print type list start a print; any other index does
                // nothing.
                if (index >= 0 && index < printTypes.size()) {
                    printWithLoading(activity, operation, printTypes.get(index), orderItemIds, orderId, tab, rdSkuList, data);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * Shows the progress indicator and passes a callback that hides it whenever requestAndPrint
     * reports success or failure.
     */
    public static void printWithLoading(final Activity activity, final OrderData.SubOperation operation, final String printType, String orderItemIds, final long orderId, final String tab, final List<OrderData.Sku> skuList, final OrderData data) {
        ((AbsBaseActivity) activity).showProgress();
        requestAndPrint(activity, operation, printType, orderId, tab, orderItemIds, skuList, data, new CommonPrint.PrintCallback() {
            @Override
            public void onFail(String msg) {
                ((AbsBaseActivity) activity).hideProgress();
            }

            @Override
            public void onSuccess() {
                ((AbsBaseActivity) activity).hideProgress();
            }
        });
    }
}
