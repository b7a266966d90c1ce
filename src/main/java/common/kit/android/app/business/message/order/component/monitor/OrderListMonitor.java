package common.kit.android.app.business.message.order.component.monitor;

import shared.kit.app.core.business.message.monitor.api.stat.ApiMonitor;

/**
 * The chat panel's order list call, reported like the other chat API calls (see ApiMonitor) under
 * "im_order_list".
 */
public class OrderListMonitor extends ApiMonitor {

    /**
     * Private, so instances come only from getInstance, all reporting under "im_order_list".
     */
    private OrderListMonitor() {
        super("im_order_list");
    }

    /**
     * Each call returns a new monitor, not a shared one, so every request keeps its own cost and
     * result.
     */
    public static OrderListMonitor getInstance() {
        return new OrderListMonitor();
    }

    public OrderListMonitor setCost(long cost) {
        cost(cost);
        return this;
    }

    public void commitSuccess() {
        success();
    }

    public void commitFail(String message) {
        failWithMessage(message);
    }

    public void commitFail(String code, String message) {
        fail(code, message);
    }
}
