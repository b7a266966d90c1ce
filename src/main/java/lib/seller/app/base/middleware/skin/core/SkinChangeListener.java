package lib.seller.app.base.middleware.skin.core;

/**
 * Told which skin to draw: on registration and whenever the skin changes.
 */
public interface SkinChangeListener {

    /**
     * On each call from SkinManager exactly one of the two methods runs, never both.
     */
    void onFestivalSkin();

    void onDefaultSkin();
}
