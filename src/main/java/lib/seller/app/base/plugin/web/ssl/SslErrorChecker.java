package lib.seller.app.base.plugin.web.ssl;

/**
 * Hosts whose certificate errors web pages may pass over on systems before Android 5.0. The app's
 * minimum system is 5.0, so it lists none.
 */
public class SslErrorChecker {
    /**
     * False for every host name, including null.
     */
    public static boolean isSslError(String hostName) {
        return false;
    }
}
