package skin;

/**
 * Told which skin a screen's buttons are drawn with.
 */
public interface GroupChangeListener {
    /**
     * Called when a festival skin applies to the registered screen.
     */
    void onActivitySkin();

    void onDefaultSkin();
}
