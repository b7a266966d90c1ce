package lib.app.core.common.platform.web.resource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions of static web resources, which the app fetches and caches itself.
 */
public class ResourceTypes {
    private static final Set<String> CACHEABLE = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg"));

    public static boolean isCacheable(String extension) {
        // Extensions come without the dot and match in any case, so "PNG" counts. Locale.ROOT
        // keeps the lowering the same in every device locale. null is never cacheable.
        return extension != null && CACHEABLE.contains(extension.toLowerCase(Locale.ROOT));
    }
}
