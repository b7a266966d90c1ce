package skin;

/**
 * Names one screen's registration for skin changes.
 */
public class GroupCodeInfo {
    /**
     * Paired with the order-actions type to make the registered skin code.
     */
    public final String key;

    public GroupCodeInfo(String key) {
        this.key = key;
    }
}
