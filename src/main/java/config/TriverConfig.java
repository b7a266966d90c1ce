package config;

/**
 * The mini-app runtime's settings, from the host's config group "triver_common_config".
 */
public class TriverConfig {
    private static final int DEFAULT_PREFETCH_CACHE_SECONDS = 30;

    /** How long a prefetched answer is kept ("prefetchCacheSeconds"; 30 by default). */
    public static int getPrefetchCacheSeconds() {
        String value = TriverSwitch.value("prefetchCacheSeconds");
        try {
            return value == null ? DEFAULT_PREFETCH_CACHE_SECONDS : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return DEFAULT_PREFETCH_CACHE_SECONDS;
        }
    }
}
