package lib.seller.base.core.module.theme.change;

/**
 * Told which theme to draw a view with.
 */
public interface ThemeListener {
    /**
     * Called for the festival skin. onDefaultTheme is called for the default skin.
     */
    void onActivityTheme();

    void onDefaultTheme();
}
