package com.global.seller.center.middleware.core.env;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The country the gateway requests go to. switchMtopCountry takes the country now in the
 * country store; the network layer reads getCountry().
 */
public class MtopConfig {

    private static final MtopConfig sInstance = new MtopConfig();

    /**
     * volatile: set on one thread, read by the network layer on others. Null until the first
     * switch.
     */
    private volatile String country;

    public static MtopConfig getInstance() {
        return sInstance;
    }

    public void switchMtopCountry() {
        // Copies the stored country now; a later change in the store needs another call.
        country = SpKeyStore.getCountry();
    }

    public String getCountry() {
        return country;
    }
}
