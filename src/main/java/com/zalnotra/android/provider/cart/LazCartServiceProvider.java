package com.zalnotra.android.provider.cart;

import android.content.Context;

import com.zalnotra.android.common.LazGlobal;

/**
 * The cart's services pages call: refresh the cart's item count, buy an item at once.
 */
public class LazCartServiceProvider {

    public static final String ACTION_SYNC_CART_COUNT = "com.zalnotra.android.trade.SYNC_CART_COUNT";
    public static final String ACTION_DIRECTLY_BUY = "com.zalnotra.android.trade.DIRECTLY_BUY";

    public void forceSyncCartItemCount() {
        // No extras; the receiver only needs the action.
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_SYNC_CART_COUNT);
    }

    /** params is the item to buy as the page gives it (JSON); from names the caller. */
    public void directlyBuy(Context context, String params, String from) {
        // Both extras are strings: the item JSON as "params" and the caller as "from".
        LazCartProviderUtils.broadcast(context, ACTION_DIRECTLY_BUY, "params", params, "from", from);
    }
}
