package com.zalnotra.android;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnotra.android.i18n.Country;

/**
 * The hosts whose pages the app's web containers trust: the app's sites in its countries (lazada.sg, any.lazada.sg,
 * lazada.com.my, ...).
 */
public class LazHostWhiteList {

    public static boolean matchWhiteList(String url) {
        // An empty URL, or one with no host such as a relative path, never matches.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (Country country : Country.values()) {
            String site = country.getDomain("lazada");
            // The host must be the site itself or end in "." plus the site, so "xlazada.sg" does
            // not match "lazada.sg".
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return false;
    }
}
