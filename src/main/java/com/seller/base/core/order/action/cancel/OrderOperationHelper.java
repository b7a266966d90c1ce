package com.seller.base.core.order.action.cancel;

import android.content.Context;
import android.content.Intent;

import com.global.seller.center.dx.container.ui.DXCTabListActivity;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.operation.cancel.OrderCancelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Order operations that need a screen of their own.
 */
public class OrderOperationHelper {

    /**
     * Opens the cancel screen for the order (or its items), with the page to refresh afterwards
     * when the order list asked.
     */
    public static void cancelOrder(Context context, long orderId, String tab, String action, OrderData orderData,
                                   List<OrderData.Sku> skuList, String fee) {
        Intent intent = new Intent(context, OrderCancelActivity.class);
        intent.putExtra(OrderCancelActivity.KEY_ORDER_ID, orderId);
        intent.putExtra(OrderCancelActivity.KEY_TAB_KEY, tab);
        intent.putExtra(OrderCancelActivity.KEY_ACTION, action);
        intent.putExtra(OrderCancelActivity.KEY_ORDER_DATA, orderData);
        // Copied into an ArrayList so the extra goes in as Serializable whatever list type was
        // passed; null stays null.
        intent.putExtra(OrderCancelActivity.KEY_SKUS, skuList == null ? null : new ArrayList<>(skuList));
        intent.putExtra(OrderCancelActivity.KEY_FEE, fee);
        // The same items as an id string, e.g. "[11,12]"; a null or empty list gives "[]".
        intent.putExtra(OrderCancelActivity.KEY_ITEMS, itemIds(skuList));
        if (context instanceof DXCTabListActivity) {
            // Only the order list passes its page id, so the cancel screen knows which page to
            // refresh.
            intent.putExtra("pageId", ((DXCTabListActivity) context).pageId);
        }
        context.startActivity(intent);
    }

    /** The items' ids as the order API takes them, e.g. "[11,12]". */
    public static String itemIds(List<OrderData.Sku> skuList) {
        StringBuilder ids = new StringBuilder("[");
        // A null list counts as empty. With ids 11 and 12 the loop appends "11", then ",12".
        for (int i = 0; skuList != null && i < skuList.size(); i++) {
            ids.append(i > 0 ? "," : "").append(skuList.get(i).orderItemId);
        }
        return ids.append("]").toString();
    }
}
