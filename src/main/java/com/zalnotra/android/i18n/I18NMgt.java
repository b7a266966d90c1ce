package com.zalnotra.android.i18n;

import android.content.Context;
import android.text.TextUtils;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import org.json.JSONException;
import org.json.JSONObject;

import app.seller.kit.core.middleware.context.i18n.I18NUtil;

/**
 * The country and language the app runs in, as the app keeps them (I18NUtil, SpKeyStore).
 */
public class I18NMgt {

    private static final I18NMgt INSTANCE = new I18NMgt();

    /**
     * The same instance is returned for any context.
     */
    public static I18NMgt getInstance(Context context) {
        return INSTANCE;
    }

    public Country getENVCountry() {
        return Country.valueOfCode(I18NUtil.getCurrentRegionId());
    }

    /** The stored language with the country, such as "en-SG". */
    public Language getENVLanguage() {
        // For example, stored "en" with region "sg" gives "en-SG".
        return Language.valueOfTag(SpKeyStore.getLanguage() + "-" + getENVCountry().getCode().toUpperCase());
    }

    public void set(Country country, Language language) {
        // The region is stored in upper case; valueOfCode ignores case, so it reads back.
        I18NUtil.setRegionId(country.getCode().toUpperCase());
        String tag = language.getTag();
        // Only the part before the first dash is stored: "en-SG" keeps "en", and the country goes
        // to the region id.
        SpKeyStore.setLanguage(tag.contains("-") ? tag.substring(0, tag.indexOf('-')) : tag);
    }

    /** Whether a country was chosen. */
    public boolean isSelected() {
        return !TextUtils.isEmpty(I18NUtil.getCurrentRegionId());
    }

    /** {"language": tag, "regionID": code}, what pages read as _i18n_. */
    public String getI18nJSONStr() {
        try {
            return new JSONObject().put("language", getENVLanguage().getTag())
                    .put("regionID", getENVCountry().getCode()).toString();
        } catch (JSONException e) {
            // Pages still get a JSON object if building the object fails.
            return "{}";
        }
    }
}
