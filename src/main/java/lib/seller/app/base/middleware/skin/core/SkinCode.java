package lib.seller.app.base.middleware.skin.core;

/**
 * Key of a skin registration: the kind of view plus a key unique to the view.
 */
public class SkinCode {

    public static final int TYPE_TITLE_BAR = 1;

    public final int type;
    public final String key;

    public SkinCode(int type, String key) {
        this.type = type;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkinCode)) {
            return false;
        }
        SkinCode other = (SkinCode) o;
        // Null keys are allowed and equal each other. The type must match too, so one key may be
        // registered under several types.
        return type == other.type && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal codes share a hash.
        return 31 * type + (key == null ? 0 : key.hashCode());
    }
}
