package c.q.f.g;

/**
 * The navigator's country: the live runtime tells it the country the app is set to, and whether
 * the app runs against the online environment.
 */
public final class NavCountry {
    private static String country;
    private static boolean online;

    private NavCountry() {
    }

    /**
     * Synchronized so the country and the online flag are written together as one pair.
     */
    public static synchronized void setCountry(String countryCode, boolean isOnline) {
        country = countryCode;
        online = isOnline;
    }
}
