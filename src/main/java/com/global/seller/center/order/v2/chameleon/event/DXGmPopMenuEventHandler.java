/*
 * Shows a floating menu of a package's actions beside the tapped view and runs the one the user
 * picks. handleEvent parses the event arguments into a Package and an optional OrderItem.
 * showPopup builds one row per action and dims the activity window until the menu is dismissed.
 * handleActionClick closes the menu and dispatches on the action value to printing, cancelling,
 * SLA extension, package re-creation, a logistics web page or the failed-delivery dialog.
 * Re-creation is asynchronous: handleRePack shows a loading indicator, and handleRePackResult
 * turns the first result entry into a toast.
 */
package com.global.seller.center.order.v2.chameleon.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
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
import com.taobao.android.dinamicx.DXRuntimeContext;

import com.global.seller.center.middleware.core.event.EventBusCenter;
import app.seller.center.core.middleware.kit.config.ConfigCenter;
import app.seller.center.core.middleware.kit.country.CountryManager;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import app.seller.center.core.order.module.api.OrderApi;
import app.seller.center.core.order.module.dialog.invoice.InvoiceNumberDialog;
import com.global.seller.center.order.OrderUtils;
import com.global.seller.center.globalui.toast.ToastUtils;
import d.x.h.h0.x0.k.b_2;

import java.util.List;

import org.json.JSONObject;

public class DXGmPopMenuEventHandler extends BaseDXEventHandler {

    @Override
    public void handleEvent(b_2 dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.handleEvent(dxEvent, objects, dxRuntimeContext);
        Context context = dxRuntimeContext.e();
        // objects[0] must be a fastjson JSONObject with the package. objects[1] is optional and is
        // used only when it is also a JSONObject.
        if (context != null && objects.length > 0) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) objects[0];
            com.alibaba.fastjson.JSONObject itemParamsObj = null;
            if (objects.length > 1 && objects[1] instanceof com.alibaba.fastjson.JSONObject) {
                itemParamsObj = (com.alibaba.fastjson.JSONObject) objects[1];
            }
            Package aPackage = JSON.parseObject(jsonObject.toJSONString(), Package.class);
            OrderItem item = null;
            if (itemParamsObj != null) {
                item = JSON.parseObject(itemParamsObj.toJSONString(), OrderItem.class);
            }
            handleEvent(dxRuntimeContext, item, aPackage);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    /**
     * The popup opens only for a non-null package with at least one action.
     */
    private void handleEvent(DXRuntimeContext runtimeContext, OrderItem orderItem, Package aPackage) {
        if (aPackage != null) {
            if (aPackage.getActions() != null && !aPackage.getActions().isEmpty()) {
                showPopup(runtimeContext, orderItem, aPackage);
            }
        }
    }

    private void showPopup(DXRuntimeContext runtimeContext, OrderItem orderItem, Package aPackage) {
        Context context = runtimeContext.e();
        // Width is fixed at 180dp while height wraps the rows. Being focusable and
        // outside-touchable lets a tap outside the menu dismiss it.
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(DisplayUtils.dp2px(180));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Dimming changes the activity's window, so the context must be an Activity; any other
        // context throws ClassCastException here.
        Activity activity = (Activity) context;
        setPopupWindowBackground(activity, 0.5f);


        // Restoring alpha 1 on dismissal undoes the 0.5 dim, whether the menu closes from an
        // outside tap or from an action click.
        popupWindow.setOnDismissListener(() -> {
            setPopupWindowBackground(activity, 1f);
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.order_v2_order_item_popup);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(DisplayUtils.dp2px(18), 0, DisplayUtils.dp2px(8), 0);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each action gets a 43dp row. A 1dp divider goes before every row except the first, so
        // three actions give three rows and two dividers.
        for (int i = 0; i < aPackage.getActions().size(); i++) {
            Action action = aPackage.getActions().get(i);
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFE9E9E9);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(1)));
                linearLayout.addView(divider);
            }
            TextView textView = new TextView(context);
            textView.setText(action.title);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(43)));
            linearLayout.addView(textView);
            // The lambda captures this iteration's action, so each row dispatches its own action.
            textView.setOnClickListener(v -> handleActionClick(popupWindow, action, orderItem, context, aPackage, activity, v));
        }
        popupWindow.setContentView(linearLayout);
        // Measuring with unspecified specs gives the content's natural height before it is shown,
        // which the placement below needs.
        linearLayout.measure(0, 0);
        int height = linearLayout.getMeasuredHeight();
        int[] loc_int = new int[2];
        View anchorView = runtimeContext.u();
        anchorView.getLocationOnScreen(loc_int);
        int anchorHeight = anchorView.getMeasuredHeight();
        // Show above the anchor, or below it when there is too little room above
        int y;
        // Example: with the anchor's top at y=600 and a 300px menu, 600-300=300 is not below 200,
        // so the menu sits at y=300 and ends at the anchor's top. At y=400, 400-300=100 is below
        // 200, so it opens at 400 plus the anchor height.
        if (loc_int[1] - height < 200) {
            y = loc_int[1] + anchorHeight;
        } else {
            y = loc_int[1] - height;
        }
        // With NO_GRAVITY, x and y are offsets from the screen origin, so the menu's left edge
        // lines up with the anchor's left edge.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, loc_int[0], y);
    }

    /**
     * Any alpha other than exactly 1 adds FLAG_DIM_BEHIND, and 1 clears it. The changed attributes
     * only reach the window through the setAttributes call at the end.
     */
    private void setPopupWindowBackground(Activity activity, float alpha) {
        android.view.WindowManager.LayoutParams param = activity.getWindow().getAttributes();
        param.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(param);
    }

    /**
     * Dismissing first also fires the dismiss listener, which restores the background before any
     * dialog or page opens. A value that matches no branch only closes the menu.
     */
    public void handleActionClick(PopupWindow window, Action action, OrderItem orderItem, Context context, Package aPackage, Activity activity, View v) {
        window.dismiss();
        // All four print values share one path; only "invoice" can detour to the invoice-number
        // dialog.
        if (action.value.equals("awb")
                || action.value.equals("carrier_manifest")
                || action.value.equals("invoice")
                || action.value.equals("picklist")) {
            // Without an invoice number (and outside "ph"), ask for one before printing the invoice
            // Without the item argument there is no invoice number either; the dialog then gets
            // no buyer and the first SKU's order number.
            if (action.value.equals("invoice") && (orderItem == null || TextUtils.isEmpty(OrderUtils.getInvoiceNumber(orderItem))) && !"ph".equals(CountryManager.getCountryCode())) {
                showInvoiceNumberDialog(context, orderItem != null ? orderItem.getBuyerId() : null,
                        orderItem != null ? orderItem.getOrderNumber() : aPackage.getSkus().get(0).getOrderNumber(),
                        aPackage.getTrackingNumber(), action, aPackage.getSkus());
            } else {
                // The whole package is printed under the first SKU's order number, together with
                // all of its SKUs.
                OrderPrinter.print((Activity) context, action, aPackage.getSkus().get(0).getOrderNumber(), aPackage.getSkus());
            }
        } else if ("cancel".equals(action.value)) {
            // Cancelling also uses the first SKU's order number, together with every SKU in the
            // package.
            OrderCancel.cancelOrder((Activity) context, aPackage.getSkus().get(0).getOrderNumber(), aPackage.getSkus());
        } else if ("request_extension".equals(action.value)) {
            // Extension needs item-level quota and day limits, so without the item argument the
            // tap only closes the menu.
            if (orderItem != null) {
                SLAExtensionDialog.showDialog(context, orderItem.getOrderNumber(), orderItem.getSlaExtensionTotalQuota(), orderItem.getSlaExtensionUsedQuota(), orderItem.getMaxSLAExtensionDays());
            }
        } else if ("recreate_package".equals(action.value)) {
            // The activity is cast to AbsBaseActivity for its loading indicator; a plain Activity
            // throws ClassCastException.
            handleRePack((AbsBaseActivity) activity, aPackage.getPackageId());
        } else if ("logistic_status".equals(action.value)) {
            String h5Domain = ConfigCenter.getInstance().getDomainConfig().getH5Domain(EnvConfig.getEnv());
            // The logistics page is addressed by fulfillment order id and package id, appended to
            // the H5 domain for the current environment.
            String path = "/m/order/detail/logisticsDetail?ofcOrderId=" + aPackage.getFulfillmentOrderId() +
                    "&ofcPackageId=" + aPackage.getPackageId() + "&navbar=%7B%22visible%22%3A%20false%7D";
            INavigatorService navigatorService = ARouter.getInstance().navigation(INavigatorService.class);
            // If no navigator service can be resolved, the tap does nothing beyond closing the
            // menu.
            if (navigatorService != null) {
                navigatorService.navigate(context, h5Domain + path);
            }
        } else if ("failed_delivery".equals(action.value)) {
            SofDialog.newInstance(context, false, aPackage);
        }
    }

    /**
     * The loading indicator is hidden on both error and success so it never stays up. An error
     * response shows nothing else.
     */
    private void handleRePack(AbsBaseActivity context, String packageId) {
        context.showLazLoading();
        OrderApi.recreatePackage(packageId, new AbsMtopListener() {
            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                context.hideLazLoading();
            }

            @Override
            public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                context.hideLazLoading();
                // The org.json response is turned back into a string so handleRePackResult can
                // parse it again with fastjson.
                handleRePackResult(context, jsonObject.toString());
            }
        });
    }

    /**
     * Only the first entry of "data" is examined. A missing or empty array, or a failure without
     * an errorMessage, shows nothing. On success it shows the success string and posts
     * LocalMessage(33) on the event bus.
     */
    public void handleRePackResult(Activity activity, String result) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) jsonArray.get(0);

            // getBooleanValue yields false for a missing flag, so an entry without "success" is
            // treated as a failure.
            boolean success = data.getBooleanValue("success");
            if (!success) {
                String msg = data.getString("errorMessage");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showErrorToast(activity, msg);
                }
            } else {
                String alertMsg = activity.getResources().getString(R.string.laz_profile_operation_succ);
                ToastUtils.showSuccessToast(activity, alertMsg);
                EventBusCenter.getInstance().post(new LocalMessage(33));
            }
        }
    }

    private void showInvoiceNumberDialog(Context context, String buyerId, String orderNumber, String trackingNumber, Action action, List<Sku> skuList) {
        InvoiceNumberDialog invoiceNumberDialog = new InvoiceNumberDialog(context, buyerId, orderNumber, trackingNumber, action, skuList);
        invoiceNumberDialog.show();
    }
}
