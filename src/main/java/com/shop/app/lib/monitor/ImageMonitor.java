package com.shop.app.lib.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Reports how an image step went (and how long it took, in ms) to the app monitor.
 */
public class ImageMonitor {

    public static final String MODULE = "lazada_product";
    public static final String POINT = "image";

    private long cost;

    /**
     * A new instance each call, so a cost set for one report never carries into the next.
     */
    public static ImageMonitor get() {
        return new ImageMonitor();
    }

    public ImageMonitor cost(long cost) {
        this.cost = cost;
        return this;
    }

    public void success() {
        // The cost goes as the alarm's argument text; "0" when cost was never set.
        AppMonitor.Alarm.commitSuccess(MODULE, POINT, String.valueOf(cost));
    }

    public void fail(String reason) {
        AppMonitor.Alarm.commitFail(MODULE, POINT, String.valueOf(cost), "IMAGE_FAIL", reason);
    }
}
