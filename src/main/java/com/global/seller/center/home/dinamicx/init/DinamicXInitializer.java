package com.global.seller.center.home.dinamicx.init;

import com.taobao.android.dinamicx.DXEngineConfig;

import c.w.i.g0.h0;

import com.sc.lazada.notice.revamp.dx.DXNotificationTapEventHandler;

/**
 * The DX engine of the home pages, made once and shared by their DX views.
 */
public class DinamicXInitializer {

    public static final String BIZ_TYPE = "lazada_seller";

    public static h0 engineRouter;

    /**
     * synchronized so that concurrent callers cannot build two engines or register the handler
     * twice.
     */
    public static synchronized void init() {
        if (engineRouter == null) {
            engineRouter = new h0(new DXEngineConfig.Builder(BIZ_TYPE).a(2).a());
            // Registered once, together with the engine.
            engineRouter.getEngine().registerEventHandler("notificationTap", new DXNotificationTapEventHandler());
        }
    }

    /**
     * Creates the engine on first use, so callers need not call init first.
     */
    public static h0 getEngineRouter() {
        init();
        return engineRouter;
    }
}
