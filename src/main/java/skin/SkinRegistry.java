/*
 * Registers a screen with the app's skin manager under the order-actions group and the screen's
 * key. The festival and default callbacks are forwarded to the screen's listener as its activity
 * and default skins.
 */
package skin;

import lib.seller.app.base.middleware.skin.core.SkinChangeListener;
import lib.seller.app.base.middleware.skin.core.SkinCode;
import lib.seller.app.base.middleware.skin.core.SkinManager;

/**
 * Registers a screen with the app's skin manager; a festival skin reaches the screen as its
 * activity skin.
 */
public class SkinRegistry {
    /**
     * The group type used for every registration made here.
     */
    public static final int TYPE_ORDER_ACTIONS = 2;
    private static final SkinRegistry INSTANCE = new SkinRegistry();

    public static SkinRegistry getInstance() {
        return INSTANCE;
    }

    public void register(GroupCodeInfo info, final GroupChangeListener listener) {
        // The SkinCode pairs this group with the key from info. The anonymous listener turns the
        // skin manager's callbacks into GroupChangeListener calls.
        SkinManager.getInstance().register(new SkinCode(TYPE_ORDER_ACTIONS, info.key), new SkinChangeListener() {
            @Override
            public void onFestivalSkin() {
                listener.onActivitySkin();
            }

            @Override
            public void onDefaultSkin() {
                listener.onDefaultSkin();
            }
        });
    }
}
