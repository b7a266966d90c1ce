/*
 * Adds the platform, country and language to a request's parameter map.
 */
package common.seller.app.core.foundation.request;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.Map;

/**
 * Parameters every app request carries: platform, country and language.
 */
public class MtopParams {

    @SuppressWarnings("unchecked")
    public static Map appendCommonParams(Map params) {
        // The caller's map is changed in place and then returned; values already stored under
        // these three keys are overwritten.
        params.put("platform", "android");
        params.put("country", SpKeyStore.getCountry());
        params.put("language", SpKeyStore.getLanguage());
        return params;
    }
}
