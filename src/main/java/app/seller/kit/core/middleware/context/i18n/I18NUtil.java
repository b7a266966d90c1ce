package app.seller.kit.core.middleware.context.i18n;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

/**
 * The region (country) and language the app's requests are made for, and the signed-in user id
 * kept beside them. The country and language are those of SpKeyStore.
 */
public class I18NUtil {

    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_USER_ID = "i18n_user_id";

    /**
     * The same preferences file as SpKeyStore, so the region and user id sit beside its country
     * and language.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SpKeyStore.SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setCountry(String countryName) {
        SpKeyStore.setCountry(countryName);
    }

    public static void setRegionId(String regionId) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        prefs().edit().putString(KEY_REGION_ID, regionId).apply();
    }

    /** The region id set last, or the stored country's. */
    public static String getCurrentRegionId() {
        // Empty when the region was never set or was set to "".
        String regionId = prefs().getString(KEY_REGION_ID, "");
        // An empty stored region falls back to the region of the stored country.
        return TextUtils.isEmpty(regionId) ? getRegionId(SpKeyStore.getCountry()) : regionId;
    }

    public static String getRegionId(String countryName) {
        return CountryManager.getInstance().getRegionId(countryName);
    }

    /** The language code requests carry for a region: the stored language when it is that region's, else English. */
    public static String getLang(String regionId) {
        // The region id is compared with the stored country name, ignoring case; a null or empty
        // region gives "en".
        if (!TextUtils.isEmpty(regionId) && regionId.equalsIgnoreCase(SpKeyStore.getCountry())) {
            return SpKeyStore.getLanguage();
        }
        return "en";
    }

    /** The language code of a language display name (e.g. "English" gives "en"). */
    public static String getLanguage(String countryName, String languageName) {
        return CountryManager.getInstance().getLanguageCode(languageName);
    }

    public static void saveUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId() {
        // Empty string when no user id has been saved.
        return prefs().getString(KEY_USER_ID, "");
    }
}
