package common.kit.android.app.business.message;

import com.global.seller.center.middleware.core.env.EnvConfig;

/**
 * Links the chat puts on order cards.
 */
public class OrderLinks {

    /** The order's detail page in this app. */
    public static String getOrderDetailUrl(String orderId) {
        // Scheme and host are read from EnvConfig on each call, so the link follows the running
        // environment.
        return EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/order/new_detail?orderId=" + orderId;
    }
}
