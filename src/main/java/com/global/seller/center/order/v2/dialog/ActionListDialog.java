/*
 * Shows a list of the actions offered for one order package and runs the chosen one. The dialog
 * builds its rows from the package's actions. Tapping a row calls onActionSelected, which runs
 * performAction and then dismisses the dialog. performAction picks a path by the action's value:
 * printing, the invoice form, cancellation, SLA extension, a package-recreate request, the
 * logistics web page, or the failed-delivery dialog. It then logs a click event. Several branches
 * cast the context to Activity or AbsBaseActivity, and most of them read the first sku of the
 * package.
 */
package com.global.seller.center.order.v2.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.order.v2.OrderDetailActivity;
import com.global.seller.center.order.v2.action.cancel.OrderCancel;
import com.global.seller.center.order.v2.action.print.OrderPrinter;
import com.global.seller.center.order.v2.action.sla.SLAExtensionDialog;
import com.global.seller.center.order.v2.bean.Action;
import com.global.seller.center.order.v2.bean.OrderItem;
import com.global.seller.center.order.v2.bean.Package;
import com.global.seller.center.order.v2.bean.Sku;
import com.global.seller.center.order.v2.utils.SofDialog;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;

import com.framework.service.core.manager.ServiceLocator;
import com.global.seller.center.middleware.core.event.MessageCenter;
import common.seller.app.base.middleware.config.app.Constants;
import shared.seller.center.base.middleware.common.environment.AppEnvironment;
import com.global.seller.center.middleware.track.TrackingHelper;
import common.seller.app.base.order.module.api.PackageApi;
import common.seller.app.base.order.module.dialog.AbsBaseDialog;
import common.seller.app.base.order.module.invoice.view.InvoiceDialog;
import com.global.seller.center.order.OrderUtils;
import com.global.seller.center.globalui.toast.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class ActionListDialog extends AbsBaseDialog {

    /**
     * Kept alongside the dialog's own context: it is cast to Activity or AbsBaseActivity by some
     * actions, and it sets the tracking page name.
     */
    private Context context;
    /**
     * May be null; the invoice branch then falls back to the package's first sku, and the
     * extension branch does nothing.
     */
    private OrderItem orderItem;
    /**
     * Required: every branch except the extension branch reads it, and initViews takes the action
     * rows from it.
     */
    private Package orderPackage;
    private RecyclerView recyclerView;
    private TextView cancelView;

    public ActionListDialog(Context context, OrderItem orderItem, Package orderPackage) {
        super(context);
        this.context = context;
        this.orderItem = orderItem;
        this.orderPackage = orderPackage;
    }

    /**
     * Chooses the page from the context type. For example, value "cancel" from the detail page
     * logs "Page_order_detail_new_click_cancel"; from any other context it logs
     * "Page_order_list_new_click_cancel".
     */
    private void trackClick(String value){
        String pageName = "Page_order_list_new";
        if(this.context instanceof OrderDetailActivity){
            pageName = "Page_order_detail_new";
        }
        String clickName = pageName + "_click_"+value;
        TrackingHelper.trackEvent(pageName, clickName, null);
    }

    /**
     * The first test calls action.value.equals, so a null value throws here; the later tests
     * compare against constants. A value that matches no branch does nothing, but it is still
     * tracked.
     */
    private void performAction(Action action) {
        if (action.value.equals("awb") || action.value.equals("awbFullItemList") ||
                action.value.equals("carrier_manifest") ||
                action.value.equals("invoice") ||
                action.value.equals("picklist")) {
            // An invoice with no stored URL opens the invoice form instead of printing, except in
            // country "ph", where it always goes to the printer. Without an order item there is no
            // URL either; the form then gets no buyer and the first sku's order number.
            if (action.value.equals("invoice")
                    && (orderItem == null || TextUtils.isEmpty(OrderUtils.getInvoiceUrl(orderItem)))
                    && !"ph".equals(Constants.getCountryCode())) {
                showInvoiceDialog(context, orderItem != null ? orderItem.getBuyerId() : null,
                        orderItem != null ? orderItem.getOrderNumber() : orderPackage.getSkus().get(0).getOrderNumber(),
                        orderPackage.getTrackingNumber(), action,orderPackage.getSkus());
            } else {
                // Uses the first sku's order number for all skus, so an empty sku list throws
                // IndexOutOfBoundsException.
                OrderPrinter.print((Activity) context, action, orderPackage.getSkus().get(0).getOrderNumber(),
                        orderPackage.getSkus());
            }
        } else if ("cancel".equals(action.value)) {
            // Like printing, this needs an Activity context and at least one sku.
            OrderCancel.cancel((Activity) context, orderPackage.getSkus().get(0).getOrderNumber(),
                    orderPackage.getSkus());
        } else if ("request_extension".equals(action.value)) {
            // Without an orderItem this branch silently skips the dialog.
            if (null != orderItem) {
                SLAExtensionDialog.showDialog(context, orderItem.getOrderNumber(), orderItem.getSlaExtensionTotalQuota(),
                        orderItem.getSlaExtensionUsedQuota(), orderItem.getMaxSLAExtensionDays());
            }
        } else if ("recreate_package".equals(action.value)) {
            // The context must be an AbsBaseActivity, because the request shows and hides that
            // activity's loading indicator.
            recreatePackage((AbsBaseActivity) context, orderPackage.getPackageId());
        } else if ("logistic_status".equals(action.value)) {
            String domain = AppEnvironment.getInstance().getEnvironment().getH5Domain(EnvConfig.getEnvType());
            // The page is identified by the fulfillment order id and the package id. The navbar
            // query value is appended as it is, already percent-encoded.
            final String url =
                    domain + "/m/order/detail/logisticsDetail?ofcOrderId=" + orderPackage.getFulfillmentOrderId() + "&ofcPackageId=" + orderPackage.getPackageId() +
                            "&navbar=%7B%22visible%22%3A%20false%7D";
            // If no navigator service is registered, the tap does nothing.
            INavigatorService serviceNav = ServiceLocator.getInstance().getService(INavigatorService.class);
            if (serviceNav != null) {
                serviceNav.navigate(context, url);
            }
        } else if ("failed_delivery".equals(action.value)) {
            SofDialog.newInstance(context, false,orderPackage);
        }
        // Runs for every action, including unmatched values and a skipped extension request.
        trackClick(action.value);

    }

    private void showInvoiceDialog(Context context, String buyerId, String orderNumber,String awbNumber,
                                   Action action,List<Sku> sku) {
        InvoiceDialog invoiceDialog = new InvoiceDialog(context, buyerId, orderNumber,awbNumber,action,sku);
        invoiceDialog.show();
    }

    /**
     * The loading indicator is hidden on both success and error; an error response shows no
     * message.
     */
    private void recreatePackage(final AbsBaseActivity activity, String packageId) {
        activity.showLazLoading();
        PackageApi.requestRecreatePackage(packageId, new AbsMtopListener() {
            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                activity.hideLazLoading();
            }

            @Override
            public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                activity.hideLazLoading();
                // The response is passed on as a string, and handleRecreateResult parses it again
                // with fastjson.
                handleRecreateResult(activity, jsonObject.toString());
            }
        });
    }

    /**
     * Only the first entry of the "data" array is read. If the array is missing or empty, nothing
     * is shown.
     */
    public void handleRecreateResult(Activity activity, String result) {
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            com.alibaba.fastjson.JSONObject jsonObj = (com.alibaba.fastjson.JSONObject) jsonArray.get(0);
            // getBooleanValue gives false when "success" is absent, so such an entry counts as a
            // failure; if it also has no errorMessage, no toast appears.
            boolean isSuccess = jsonObj.getBooleanValue("success");
            if (!isSuccess) {
                String errorMsg = jsonObj.getString("errorMessage");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToast(activity, errorMsg);
                }
            } else {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.order_toast_success));
                // Tells listeners of MessageCenter that the package was recreated.
                MessageCenter.getInstance().post(new LocalMessage(33));
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.order_v2_dialog_action_list);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cancelView = (TextView) findViewById(R.id.action_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.order_v2_divider_item));
        recyclerView.addItemDecoration(dividerItemDecoration);
        ActionAdapter adapter = new ActionAdapter(getContext(), orderPackage.getActions());
        adapter.setOnActionSelectedListener((action) -> onActionSelected(action));
        recyclerView.setAdapter(adapter);

        cancelView.setOnClickListener(this::onCancelClicked);
    }

    /**
     * The action runs while the dialog is still showing; the dialog is dismissed only after
     * performAction returns.
     */
    private void onActionSelected(Action action) {
        performAction(action);
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }
}
