package im.message.kit.ui.util;

import im.message.kit.ui.R;

/**
 * Placeholder pictures of the chat screens.
 */
public final class PlaceholderUtils {
    /** The placeholder of a user's avatar. */
    public static final int TYPE_AVATAR = 1;

    private PlaceholderUtils() {
    }

    /**
     * Any type other than TYPE_AVATAR, unknown ones included, gets the picture placeholder.
     */
    public static int getResId(int type) {
        return type == TYPE_AVATAR ? R.drawable.im_placeholder_avatar : R.drawable.im_placeholder_picture;
    }
}
