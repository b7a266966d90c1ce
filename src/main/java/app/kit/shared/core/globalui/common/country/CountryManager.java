/*
 * Looks up a country's flag drawable by building its resource name at run time, using the
 * application context from AppContextHolder.
 */
package app.kit.shared.core.globalui.common.country;

import android.content.Context;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.R;

import java.util.Locale;

/**
 * Country flags: the drawable "flag_<country>" (lower case), or the plain flag when there is none.
 */
public class CountryManager {

    public static final CountryManager INSTANCE = new CountryManager();

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public int getFlagResId(String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return R.drawable.flag_default;
        }
        Context context = AppContextHolder.getContext();
        // getIdentifier answers 0 for an unknown name; for example, "SG" looks up flag_sg.
        // Locale.ENGLISH keeps the lower-casing independent of the device language.
        int resId = context.getResources().getIdentifier("flag_" + countryName.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
        return resId != 0 ? resId : R.drawable.flag_default;
    }
}
