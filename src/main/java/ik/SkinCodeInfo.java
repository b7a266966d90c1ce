package ik;

/**
 * Names one screen's registration for skin changes.
 */
public class SkinCodeInfo {
    /**
     * Paired with the action-button type to register with the app's skin manager.
     */
    public final String key;

    public SkinCodeInfo(String key) {
        this.key = key;
    }
}
