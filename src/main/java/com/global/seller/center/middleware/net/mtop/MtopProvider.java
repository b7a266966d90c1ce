package com.global.seller.center.middleware.net.mtop;

import mtopsdk.mtop.intf.Mtop;

/**
 * The app's gateway client instance.
 */
public class MtopProvider {
    public static Mtop getMtopInstance() {
        // Always the instance under Mtop.DEFAULT_ID, so every caller shares one client.
        return Mtop.instance(Mtop.DEFAULT_ID, null);
    }
}
