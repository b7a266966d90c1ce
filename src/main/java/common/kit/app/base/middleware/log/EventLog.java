package common.kit.app.base.middleware.log;

import com.global.seller.center.middleware.log.LogUtil;

/**
 * Records a user event in the app log.
 */
public class EventLog {
    public static void record(String event, String detail) {
        // Logged at info level under the tag "EventLog", with the event and its detail.
        LogUtil.info("EventLog", event, detail);
    }
}
