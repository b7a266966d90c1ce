/*
 * Picks the push host for the environment country and supplies the default country code. Both use
 * the lower-cased code of Singapore as the default.
 */
package com.zalnotra.live.anchor.common;

import android.text.TextUtils;

import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;

public final class LazCountryHelper {

    private LazCountryHelper() {
    }

    public static String getDefaultCountryCode() {
        return Country.SG.getCode().toLowerCase();
    }

    public static String getInAppHost() {
        // Reads the environment country through the push runtime's context, so the runtime must
        // have a context before this is called; the code is lower-cased to match the lower-cased
        // enum codes below.
        String countryCode = I18NMgt.getInstance(LazLivePushSDKRuntime.getInstance().getContext()).getENVCountry().getCode().toLowerCase();

        if (TextUtils.equals(countryCode, Country.SG.getCode().toLowerCase())) {
            return "push-sg.example";
        } else if (TextUtils.equals(countryCode, Country.VN.getCode().toLowerCase())) {
            return "push-vn.example";
        } else if (TextUtils.equals(countryCode, Country.TH.getCode().toLowerCase())) {
            return "push-th.example";
        } else if (TextUtils.equals(countryCode, Country.ID.getCode().toLowerCase())) {
            return "push-id.example";
        } else if (TextUtils.equals(countryCode, Country.MY.getCode().toLowerCase())) {
            return "push-my.example";
        } else if (TextUtils.equals(countryCode, Country.PH.getCode().toLowerCase())) {
            return "push-ph.example";
        }
        // Any other country code falls back to the same host as Singapore.
        return "push-sg.example";
    }

}
