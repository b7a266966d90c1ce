/*
 * Builds a fresh ShopInfo on each getShopInfo call from the login session's shop id, so the result
 * follows sign-in changes.
 */
package lib.shop.core.data;

import com.global.seller.center.foundation.session.LoginModule;

/**
 * The signed-in seller's shop, read from the login session.
 */
public class ShopManager {

    private static final ShopManager sInstance = new ShopManager();

    public static ShopManager getInstance() {
        return sInstance;
    }

    public ShopInfo getShopInfo() {
        ShopInfo info = new ShopInfo();
        long shopId = LoginModule.getInstance().getShopId();
        // A shop id of zero or below becomes null; 12345 becomes "12345".
        info.shopId = shopId > 0 ? String.valueOf(shopId) : null;
        return info;
    }

    public static class ShopInfo {
        public String shopId;
    }
}
