/*
 * One shared instance registers listeners with the skin manager. applyTheme builds a title-bar
 * skin code from the key and forwards festival and default skin events to the callback. Each call
 * registers a new listener.
 */
package theme;

import lib.seller.app.base.middleware.skin.core.SkinChangeListener;
import lib.seller.app.base.middleware.skin.core.SkinCode;
import lib.seller.app.base.middleware.skin.core.SkinManager;

/**
 * Draws a view with the app's current skin, by key, and again when the skin changes.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void applyTheme(String key, final ThemeCallback callback) {
        // The skin type is always TYPE_TITLE_BAR, whatever key is passed.
        SkinManager.getInstance().register(new SkinCode(SkinCode.TYPE_TITLE_BAR, key), new SkinChangeListener() {
            @Override
            public void onFestivalSkin() {
                callback.onFestivalTheme();
            }

            @Override
            public void onDefaultSkin() {
                callback.onDefaultTheme();
            }
        });
    }
}
