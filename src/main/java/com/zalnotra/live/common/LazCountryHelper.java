/*
 * Maps the app's environment country, read through I18NMgt, to the push host for that market, and
 * falls back to the Singapore host when the country is none of the six handled codes.
 */
package com.zalnotra.live.common;

import android.text.TextUtils;

import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;

/**
 * Description: lazada 集团国家地区工具类
 */

public final class LazCountryHelper {
    public static String getDefaultCountryCode() {

        return Country.SG.getCode().toLowerCase();
    }

    public static String getInAppHost() {
        Country mENVCountry = I18NMgt.getInstance(LazLivePushSDKRuntime.getInstance().getContext()).getENVCountry();
        // Both sides of each comparison are lowercased, so the match does not depend on the case
        // the enum uses for its codes.
        String currentCode = mENVCountry.getCode().toLowerCase();

        if (TextUtils.equals(currentCode, Country.SG.getCode().toLowerCase())) {
            return "push.shop-sg.example";
        } else if (TextUtils.equals(currentCode, Country.VN.getCode().toLowerCase())) {
            return "push.shop-vn.example";
        } else if (TextUtils.equals(currentCode, Country.TH.getCode().toLowerCase())) {
            return "push.shop-th.example";
        } else if (TextUtils.equals(currentCode, Country.ID.getCode().toLowerCase())) {
            return "push.shop-id.example";
        } else if (TextUtils.equals(currentCode, Country.MY.getCode().toLowerCase())) {
            return "push.shop-my.example";
        } else if (TextUtils.equals(currentCode, Country.PH.getCode().toLowerCase())) {
            return "push.shop-ph.example";
        } else {
            // Any other country code gets the Singapore host, the same market
            // getDefaultCountryCode returns as "sg".
            return "push.shop-sg.example";
        }
    }
}
