package ik;

import lib.seller.app.base.middleware.skin.core.SkinChangeListener;
import lib.seller.app.base.middleware.skin.core.SkinCode;

/**
 * Applies the app skin (through the app's skin manager) to a screen; a festival skin reaches the
 * screen as its activity skin.
 */
public class SkinManager {
    /**
     * The skin code type every registration made here uses.
     */
    public static final int TYPE_ACTION_BUTTON = 4;
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * info must not be null. The callback runs each time the app's skin manager calls this
     * listener, and each call registers anew.
     */
    public void applySkin(SkinCodeInfo info, final SkinCallback callback) {
        lib.seller.app.base.middleware.skin.core.SkinManager.getInstance().register(new SkinCode(TYPE_ACTION_BUTTON, info.key), new SkinChangeListener() {
            @Override
            public void onFestivalSkin() {
                callback.onActivitySkinApplied();
            }

            @Override
            public void onDefaultSkin() {
                callback.onDefaultSkinApplied();
            }
        });
    }
}
