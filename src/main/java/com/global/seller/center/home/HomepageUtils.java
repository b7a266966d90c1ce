package com.global.seller.center.home;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import org.json.JSONObject;

/**
 * Helpers of the home page.
 */
public class HomepageUtils {

    public static final String API_UNREAD_COUNT = "mtop.global.merchant.notification.unread.count";

    public interface UnreadCallback {
        void onResult(boolean unread);
    }

    /**
     * Asks how many notifications are unread; the callback gets true when there is at least one.
     * A failed request leaves the icon as it is.
     */
    public static void checkUnreadMessage(final UnreadCallback callback) {
        NetUtil.request(API_UNREAD_COUNT, (String) null, false, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                // A missing data or model object counts as zero unread, and the callback then gets
                // false.
                JSONObject model = dataJson == null ? null : dataJson.optJSONObject("model");
                int count = model == null ? 0 : model.optInt("count");
                // Only a successful answer calls back, so the callback may never run.
                callback.onResult(count > 0);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
            }
        });
    }
}
