/*
 * Adds the LazadaHostPlugin class to the shared WComponentsMgr instance as a WV plugin.
 */
package com.zalnotra.live.h5;

import com.zalnotra.android.compat.wvweex.WComponentsMgr;

public class LiveWindvaneRegesterHelper {

    public static void registerWVPlugin() {
        WComponentsMgr.instance().addWVPlugin(LazadaHostPlugin.class);
    }
}
