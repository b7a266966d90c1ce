package common.kernel.app.base.order;

/**
 * Biz scenes of the order pages.
 */
public class OrderConstants {
    /**
     * Scene name of order search; callers match this exact text.
     */
    public static final String BIZ_SCENE_SEARCH = "order_search";
}
