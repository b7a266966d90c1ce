/*
 * Holds page prefixes, scheme strings and domain suffixes, some of which UrlUtil reads, plus two
 * helpers: allowExternalRedirect returns false and getCountryCode reads the environment country's
 * code from I18NMgt for the global application.
 */
package com.zalnotra.android.weex.config;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.I18NMgt;

public class ConfigHelper {

    public static final String STATIC_PAGE = "pages.lazada";
    public static final String STATIC_PAGE_DOT = STATIC_PAGE + ".";
    public static final String TAOBAO_COLLECTION = "taobao.lazada.";
    public static final String WEEX_RES_SECRET_KEY = "YOUR_WEEX_RES_SECRET_KEY";
    public static final String SCHEME_WITH_POST_DOT = "lazada.";

    public static final String SCHEME = "lazada";
    public static final String SCHEME_WITH_PRE_DOT = ".lazada";

    /**
     * UrlUtil splits this on '|' and adds each suffix to the public suffix set that getDomainName
     * stops at.
     */
    public static final String APP_DOMAIN_SUFFIX_SET = "co.th|co.id|vn|com.ph|com.my|sg";

    public static boolean allowExternalRedirect() {
        return false;
    }

    public static String getCountryCode() {
        return I18NMgt.getInstance(LazGlobal.sApplication).getENVCountry().getCode();
    }
}
