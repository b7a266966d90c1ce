package com.zalnotra.android.i18n;

import android.text.TextUtils;

/**
 * The countries the app serves: a lower-case code and the top-level domain of its sites.
 */
public enum Country {
    SG("sg", "sg"), MY("my", "com.my"), TH("th", "co.th"), ID("id", "co.id"), PH("ph", "com.ph"), VN("vn", "vn");

    private final String code;
    private final String topDomain;

    Country(String code, String topDomain) {
        this.code = code;
        this.topDomain = topDomain;
    }

    public String getCode() {
        return code;
    }

    /** The domain of a site of this country: "pages.lazada" gives "pages.lazada.sg" for SG. */
    public String getDomain(String site) {
        // An empty or null site gives null rather than a bare top-level domain.
        return TextUtils.isEmpty(site) ? null : site + "." + topDomain;
    }

    /** The country of a code in any case; SG when the code is unknown. */
    public static Country valueOfCode(String code) {
        for (Country country : values()) {
            if (country.code.equalsIgnoreCase(code)) {
                return country;
            }
        }
        // A null code also gives SG, because equalsIgnoreCase(null) is false.
        return SG;
    }
}
