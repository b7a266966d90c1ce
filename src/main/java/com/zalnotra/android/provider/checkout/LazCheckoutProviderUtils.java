/*
 * Sends checkout events as local broadcasts through LazCartProviderUtils.broadcast, always from
 * the application context, and reads the delivery-slot parameters the checkout stored in a private
 * preferences file. Each notify method sends one action constant, and methods with data attach it
 * as string extras.
 */
package com.zalnotra.android.provider.checkout;

import android.content.Context;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.provider.cart.LazCartProviderUtils;

/**
 * Checkout events from pages (payment methods, delivery slots, its bottom sheet) and the delivery-slot parameters the
 * checkout keeps for them (preferences "laz_checkout_delivery_slot", by delivery id).
 */
public class LazCheckoutProviderUtils {

    /**
     * Receivers match these actions by exact string, so changing a value changes which receivers
     * hear the event.
     */
    public static final String ACTION_PAYMENT_METHODS_UPDATE = "com.zalnotra.android.trade.PAYMENT_METHODS_UPDATE";
    public static final String ACTION_PAYMENT_METHODS_SUBMIT = "com.zalnotra.android.trade.PAYMENT_METHODS_SUBMIT";
    public static final String ACTION_CLOSE_BOTTOM_SHEET = "com.zalnotra.android.trade.CLOSE_BOTTOM_SHEET";
    public static final String ACTION_DELIVERY_SLOT_CANCEL = "com.zalnotra.android.trade.DELIVERY_SLOT_CANCEL";
    public static final String ACTION_DELIVERY_SLOT_CHANGED = "com.zalnotra.android.trade.DELIVERY_SLOT_CHANGED";
    public static final String PREFS_DELIVERY_SLOT = "laz_checkout_delivery_slot";

    public static void paymentMethodsUpdateShippingPage(String params) {
        // The page's params go in unchanged under the extra "params".
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_PAYMENT_METHODS_UPDATE, "params", params);
    }

    public static void paymentMethodsSubmitShippingPage(String params) {
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_PAYMENT_METHODS_SUBMIT, "params", params);
    }

    /**
     * This sends the action with no extras, because an empty varargs array adds nothing in the
     * broadcast loop.
     */
    public static void closeCurrentBottonSheet() {
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_CLOSE_BOTTOM_SHEET);
    }

    /** Null when the checkout kept nothing for the delivery. */
    public static String readDeliverySlotParams(Context context, String deliveryId) {
        // The file is opened with MODE_PRIVATE and is keyed by delivery id. It is read fresh on
        // every call.
        return context.getSharedPreferences(PREFS_DELIVERY_SLOT, Context.MODE_PRIVATE).getString(deliveryId, null);
    }

    public static void notifyDeliverySlotCancel() {
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_DELIVERY_SLOT_CANCEL);
    }

    public static void notifyDeliverySlotChanged(String deliveryId, String selectedSlot) {
        // Names and values alternate as deliveryId, value, selectedSlot, value. The broadcast loop
        // needs i + 1 < length, so a name without a value is dropped.
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_DELIVERY_SLOT_CHANGED,
                "deliveryId", deliveryId, "selectedSlot", selectedSlot);
    }
}
