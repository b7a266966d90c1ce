/*
 * Collects an optional cost and then, on success or failure, commits one tracking event on page
 * Page_im_chat. Subclasses can pass another point name to the protected constructor.
 */
package shared.kit.app.core.business.message.monitor.api.stat;

import com.global.seller.center.middleware.track.TrackUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat API call's outcome and time, reported to user tracking as "im_api_success" or
 * "im_api_fail" (with the error code and message).
 */
public class ApiMonitor {

    protected final String point;
    protected long cost;

    protected ApiMonitor(String point) {
        this.point = point;
    }

    public static ApiMonitor obtain() {
        return new ApiMonitor("im_api");
    }

    /**
     * If cost is never set, it is reported as 0. The method returns this so calls can chain, e.g.
     * obtain().cost(120).success().
     */
    public ApiMonitor cost(long cost) {
        this.cost = cost;
        return this;
    }

    public void success() {
        report("_success", null, null);
    }

    public void fail(String code, String message) {
        report("_fail", code, message);
    }

    public void failWithMessage(String message) {
        report("_fail", null, message);
    }

    private void report(String outcome, String code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(cost));
        if (code != null) {
            params.put("retCode", code);
        }
        if (message != null) {
            params.put("retMsg", message);
        }
        // The event name joins point and outcome, e.g. im_api plus _fail gives im_api_fail.
        // retCode and retMsg are left out when null.
        TrackUtil.commitEventWithParams("Page_im_chat", point + outcome, params);
    }
}
