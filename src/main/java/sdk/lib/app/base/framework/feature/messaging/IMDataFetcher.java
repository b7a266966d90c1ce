package sdk.lib.app.base.framework.feature.messaging;

/**
 * The session parameters the messaging data requests are sent with.
 */
public class IMDataFetcher {

    /**
     * volatile, so values set on one thread are seen by others.
     */
    private static volatile String sUserId;
    private static volatile String sSessionId;

    public static void updateParams(String userId, String sessionId) {
        sUserId = userId;
        sSessionId = sessionId;
    }
}
