package com.zalnotra.android.provider.delivery;

import android.content.Context;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.provider.cart.LazCartProviderUtils;

/**
 * Delivery-instruction events from pages and the parameters the delivery screen keeps for them (preferences
 * "laz_delivery_instruction", by delivery id).
 */
public class LazDeliveryProviderUtils {

    public static final String ACTION_INSTRUCTION_CANCEL = "com.zalnotra.android.trade.DELIVERY_INSTRUCTION_CANCEL";
    public static final String ACTION_INSTRUCTION_CHANGED = "com.zalnotra.android.trade.DELIVERY_INSTRUCTION_CHANGED";
    /**
     * This must match the preferences file the delivery screen writes.
     */
    public static final String PREFS_DELIVERY_INSTRUCTION = "laz_delivery_instruction";

    /** Null when the delivery screen kept nothing for the delivery. */
    public static String readDeliveryInstructionParams(Context context, String deliveryId) {
        // Private to the app and keyed by delivery id.
        return context.getSharedPreferences(PREFS_DELIVERY_INSTRUCTION, Context.MODE_PRIVATE).getString(deliveryId, null);
    }

    public static void notifyDeliveryInstructionCancel() {
        // No extras; the action alone is the event.
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_INSTRUCTION_CANCEL);
    }

    public static void notifyDeliveryInstructionChanged(String deliveryId, String selectedSlot) {
        // The instruction also goes under the extra name "selectedSlot", the same shape as the
        // checkout slot event.
        LazCartProviderUtils.broadcast(LazGlobal.sApplication, ACTION_INSTRUCTION_CHANGED,
                "deliveryId", deliveryId, "selectedSlot", selectedSlot);
    }
}
