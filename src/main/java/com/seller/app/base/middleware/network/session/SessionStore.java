package com.seller.app.base.middleware.network.session;

/**
 * The user id and sid the network layer's session was last updated with.
 */
public class SessionStore {

    private static volatile String sUserId;
    private static volatile String sSid;

    public static void update(String userId, String sid) {
        sUserId = userId;
        sSid = sid;
    }
}
