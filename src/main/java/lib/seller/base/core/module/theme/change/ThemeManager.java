/*
 * Binds views to the app skin by key. register wraps a ThemeListener in a skin listener and files
 * it with SkinManager under a SkinCode of type TYPE_THEME and the key; unregister drops the entry
 * filed under that same pair, so a view must unregister with the key it registered with.
 */
package lib.seller.base.core.module.theme.change;

import lib.seller.app.base.middleware.skin.core.SkinChangeListener;
import lib.seller.app.base.middleware.skin.core.SkinCode;
import lib.seller.app.base.middleware.skin.core.SkinManager;

/**
 * Registers views by key with the app's skin manager; a festival skin is the activity theme.
 */
public class ThemeManager {
    public static final int TYPE_THEME = 3;
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, final ThemeListener listener) {
        // The festival skin is passed on as onActivityTheme and the default skin as
        // onDefaultTheme.
        SkinManager.getInstance().register(new SkinCode(TYPE_THEME, key), new SkinChangeListener() {
            @Override
            public void onFestivalSkin() {
                listener.onActivityTheme();
            }

            @Override
            public void onDefaultSkin() {
                listener.onDefaultTheme();
            }
        });
    }

    public void unregister(String key) {
        SkinManager.getInstance().unregister(new SkinCode(TYPE_THEME, key));
    }
}
