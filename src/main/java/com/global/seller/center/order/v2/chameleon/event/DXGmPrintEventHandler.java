/*
 * Prints the invoice for a package when its print event fires. It first asks for an invoice number
 * when the item has none and the country code is not "ph". The package is parsed from objects[0]
 * and the item from objects[1], and the print action comes from OrderUtils.getPrintInvoiceAction.
 * Unlike the two menu handlers, it does not call the base handleEvent.
 */
package com.global.seller.center.order.v2.chameleon.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.order.v2.action.print.OrderPrinter;
import com.global.seller.center.order.v2.bean.Action;
import com.global.seller.center.order.v2.bean.OrderItem;
import com.global.seller.center.order.v2.bean.Package;
import com.global.seller.center.order.v2.bean.Sku;
import com.taobao.android.dinamicx.DXRuntimeContext;

import app.seller.center.core.middleware.kit.country.CountryManager;
import app.seller.center.core.order.module.dialog.invoice.InvoiceNumberDialog;
import com.global.seller.center.order.OrderUtils;
import d.x.h.h0.x0.k.b_2;

import java.util.List;

public class DXGmPrintEventHandler extends BaseDXEventHandler {
    @Override
    public void handleEvent(b_2 dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // Callers must pass both the package JSON and the item JSON as fastjson JSONObjects.
        // objects[1] is read and cast whenever the array is non-empty.
        Context context = dxRuntimeContext.e();
        if (context != null && objects.length > 0) {
            JSONObject jsonObject = (JSONObject) objects[0];
            JSONObject itemParamsObj = (JSONObject) objects[1];
            Package aPackage = JSON.parseObject(jsonObject.toJSONString(), Package.class);
            OrderItem item = JSON.parseObject(itemParamsObj.toJSONString(), OrderItem.class);
            Action action = OrderUtils.getPrintInvoiceAction();
            // Without an invoice number (and outside "ph"), ask for one before printing
            if (TextUtils.isEmpty(OrderUtils.getInvoiceNumber(item)) && !"ph".equals(CountryManager.getCountryCode())) {
                // On this path the printer is not called here. The dialog gets the item's buyer
                // and order number, the package's tracking number, the print action and the SKUs.
                showInvoiceNumberDialog(context, item.getBuyerId(), item.getOrderNumber(), aPackage.getTrackingNumber(), action, aPackage.getSkus());
            } else {
                // Otherwise printing starts at once, using the first SKU's order number and the
                // package's full SKU list.
                OrderPrinter.print((Activity) context, action, aPackage.getSkus().get(0).getOrderNumber(), aPackage.getSkus());
            }
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    private void showInvoiceNumberDialog(Context context, String buyerId, String orderNumber, String trackingNumber, Action action, List<Sku> skuList) {
        InvoiceNumberDialog invoiceNumberDialog = new InvoiceNumberDialog(context, buyerId, orderNumber, trackingNumber, action, skuList);
        invoiceNumberDialog.show();
    }
}
