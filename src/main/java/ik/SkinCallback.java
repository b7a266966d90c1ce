package ik;

/**
 * Told which skin a screen's action button is drawn with.
 */
public interface SkinCallback {
    /**
     * Called when the app's skin manager reports a festival skin.
     */
    void onActivitySkinApplied();

    /**
     * Called when the app's skin manager reports its default skin.
     */
    void onDefaultSkinApplied();
}
