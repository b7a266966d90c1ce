package common.seller.app.base.middleware.config.app;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The app's constants; the country code is the stored country in lower case (e.g. "ph").
 */
public class Constants {

    public static String getCountryCode() {
        // "PH" gives "ph"; lowercasing uses the device's default locale.
        return SpKeyStore.getCountry().toLowerCase();
    }
}
