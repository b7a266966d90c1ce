package lib.media.album.pissarro.utils;

import java.util.Collection;

/**
 * Collection checks of the picture picker.
 */
public class CollectionUtils {
    /**
     * True for null as well as for a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
