package com.zalnotra.android.provider.cart;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.android.common.LazGlobal;

/**
 * Tells the cart what pages did. Trade events (cart, checkout, delivery) go to the trade screens as local
 * broadcasts: the action names the event, the extras carry its values.
 */
public class LazCartProviderUtils {

    public static final String ACTION_CART_FORCE_REFRESH = "com.zalnotra.android.trade.CART_FORCE_REFRESH";

    public static void notifyCartForceRefresh(String scrollTo) {
        // A null scrollTo is still put, as a null extra.
        broadcast(LazGlobal.sApplication, ACTION_CART_FORCE_REFRESH, "scrollTo", scrollTo);
    }

    /** Sends a trade event; keyValues are extra names and values, in pairs. */
    public static void broadcast(Context context, String action, String... keyValues) {
        Intent intent = new Intent(action);
        // A trailing key without a value is dropped: ("a", "1", "b") sends only a=1. No pairs send
        // no extras.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // Local broadcast, so only receivers in this process hear it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
