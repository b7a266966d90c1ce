package com.seller.app.base.middleware.network.session;

import mtopsdk.mtop.intf.Mtop;

/**
 * Hands the session to the gateway client, so its requests carry it.
 */
public class SessionStore {

    /**
     * The gateway takes sid before userId, the reverse of this method's order.
     */
    public static void update(String userId, String sid) {
        Mtop.instance(null).setLoginSession(null, sid, userId);
    }
}
