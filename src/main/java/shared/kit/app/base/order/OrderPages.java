package shared.kit.app.base.order;

/**
 * Names of the order pages.
 */
public class OrderPages {
    /**
     * Name of the order list page, as this exact lowercase string.
     */
    public static final String ORDER_LIST = "order_list";
}
