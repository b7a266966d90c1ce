package com.seller.base.core.order.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.dx.container.ui.DXCTabListActivity;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.event.OperationUtils;
import com.global.seller.center.order.pack.ItemSelectionActivity;
import com.seller.base.core.order.action.cancel.OrderOperationHelper;

/**
 * Runs an order action the list asked for, and tracks it. For the whole order (no package) with
 * items to ship, the seller first picks the items in the item selection screen, which goes on to
 * the carrier and package steps; for one package the action is sent at once.
 */
public class OrderTrackUtil {

    /**
     * orderData must not be null; packageId is empty or null for the whole order.
     */
    public static void performAction(String action, Context context, OrderData orderData, String packageId) {
        // Tracked before the branch, so every action is counted once, whichever path follows.
        TrackUtil.trackClick("Page_order_list_new", "Page_order_opt_" + action);
        if (TextUtils.isEmpty(packageId) && orderData.commodities != null && orderData.commodities.toShipItems != null
                && !orderData.commodities.toShipItems.isEmpty()) {
            Intent intent = new Intent(context, ItemSelectionActivity.class);
            // The whole order goes over as JSON text for the selection screen.
            intent.putExtra("data", JSON.toJSONString(orderData));
            if (context instanceof DXCTabListActivity) {
                intent.putExtra("pageId", ((DXCTabListActivity) context).pageId);
            }
            context.startActivity(intent);
            return;
        }
        // Stays "[]" when no package matches, including when packageId is empty or null.
        String itemIds = "[]";
        if (orderData.commodities != null && orderData.commodities.packages != null) {
            for (OrderData.Package pack : orderData.commodities.packages) {
                // Case is ignored; if several packages match, the last one's items are sent.
                if (pack.packageId != null && pack.packageId.equalsIgnoreCase(packageId)) {
                    itemIds = OrderOperationHelper.itemIds(pack.skus);
                }
            }
        }
        OperationUtils.sendOperation(action, context, String.valueOf(orderData.orderId), itemIds, packageId);
    }
}
