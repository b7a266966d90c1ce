package com.sellerapp.core.shared.feature.login.country;

import android.text.TextUtils;

import com.global.seller.center.foundation.login.LoginEnviroment;
import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.foundation.login.main.mtop.CaptchaListener;
import com.global.seller.center.foundation.login.main.mtop.CountryListener;
import com.global.seller.center.foundation.login.main.mtop.LoginListener;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.net.NetUtil;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries a seller can sign in to, and the sign-in calls of the login page: sign in, the
 * captcha image and the country list. Results go to the listener the page set.
 */
public class CountryManager {

    public static final String API_LOGIN = "mtop.lazada.lsms.user.login";
    public static final String API_CAPTCHA = "mtop.lazada.lsms.user.captcha";
    public static final String API_COUNTRIES = "mtop.lazada.lsms.user.countries";
    public static final String ENGLISH = "English";

    /** The known countries; a country list from the server keeps only these, in its order. */
    private static final CountryItem[] KNOWN = {
            new CountryItem("MY", "60", "ms"),
            new CountryItem("SG", "65", null),
            new CountryItem("TH", "66", "th"),
            new CountryItem("ID", "62", "in"),
            new CountryItem("PH", "63", null),
            new CountryItem("VN", "84", "vi"),
    };

    /**
     * Created eagerly; the country list and the listener are shared by every page that uses it.
     */
    private static final CountryManager sInstance = new CountryManager();

    private final List<CountryItem> countries = new ArrayList<>();
    /**
     * One page's callback at a time: setListener replaces the previous one.
     */
    private OnLoginCallback listener;

    public static CountryManager getInstance() {
        return sInstance;
    }

    /**
     * Starts with every known country, so the picker has a list before the server's arrives.
     */
    private CountryManager() {
        for (CountryItem item : KNOWN) {
            countries.add(item);
        }
    }

    public void setListener(OnLoginCallback listener) {
        this.listener = listener;
    }

    /** Drops the page's listener; calls still on the way then tell nobody. */
    public void release() {
        listener = null;
    }

    /**
     * A copy, so callers cannot change the shared list, and reading it never races setCountries.
     */
    public synchronized List<CountryItem> getCountries() {
        return new ArrayList<>(countries);
    }

    /**
     * Another copy, typed as ArrayList for callers that need that type.
     */
    public ArrayList<CountryItem> getCountryList() {
        return new ArrayList<>(getCountries());
    }

    /** Takes the server's list of country names; names this app does not know are left out. */
    public synchronized void setCountries(List<String> names) {
        // A missing or empty answer keeps the current list.
        if (names == null || names.isEmpty()) {
            return;
        }
        List<CountryItem> list = new ArrayList<>();
        for (String name : names) {
            CountryItem item = find(name);
            // find returns the shared KNOWN items, so a repeated name is found by contains and
            // kept once, in its first place.
            if (item != null && !list.contains(item)) {
                list.add(item);
            }
        }
        // If none of the names is known, the current list stays rather than leaving the picker
        // empty.
        if (!list.isEmpty()) {
            countries.clear();
            countries.addAll(list);
        }
    }

    public CountryItem getCountryItem(String countryName) {
        return find(countryName);
    }

    /** The country's name in the device language, e.g. "Malaysia" for "MY"; empty for an unknown one. */
    public String getLocalizedName(String countryName) {
        // find rejects null and empty names, so countryName is non-null below.
        if (find(countryName) == null) {
            return "";
        }
        // Named in the device's default language, unlike CountryUtil's English capitals.
        return new Locale("", countryName.toUpperCase(Locale.ENGLISH)).getDisplayCountry();
    }

    /** Language code of a language display name: "en" for English, else the country's own language. */
    public String getLanguageCode(String languageName) {
        if (!TextUtils.isEmpty(languageName)) {
            for (CountryItem item : KNOWN) {
                // Exact, case-sensitive match on the display name; countries with no own language
                // (null) never match.
                if (languageName.equals(item.language1)) {
                    return item.language1Code;
                }
            }
        }
        return "en";
    }

    /** Display name of a language code: "English" unless it is one of the countries' own languages. */
    public String getLanguageName(String languageCode) {
        for (CountryItem item : KNOWN) {
            // Countries with no own language are skipped; a null or unknown code gives "English".
            if (item.language1Code != null && item.language1Code.equals(languageCode)) {
                return item.language1;
            }
        }
        return ENGLISH;
    }

    public String getRegionId(String countryName) {
        CountryItem item = find(countryName);
        // Gives the known item's own spelling, e.g. "my" gives "MY"; an unknown name gives "".
        return item == null ? "" : item.countryName;
    }

    private CountryItem find(String countryName) {
        // Case is ignored. Only KNOWN is searched, so a country left out by setCountries is still
        // found here.
        if (TextUtils.isEmpty(countryName)) {
            return null;
        }
        for (CountryItem item : KNOWN) {
            if (item.countryName.equalsIgnoreCase(countryName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Signs in with email and password (and the captcha code when one was asked for; ncToken is
     * sent when given) against the chosen country; LoginListener stores the session on success.
     */
    public void signIn(String email, String password, String verificationCode, String ncToken,
                       String country, String language, boolean addNewAccount) {
        // country and language go both to the listener and to the request.
        signIn(email, password, verificationCode, ncToken, new LoginListener(addNewAccount, country, language), country, language);
    }

    /**
     * Signs in again to the country and language now stored (the account switch of the
     * six-in-one countries: a failure there signs the user out).
     */
    public void login(String email, String password, String verificationCode, String ncToken, boolean sixInOne) {
        String country = SpKeyStore.getCountry();
        // The request takes the language as a display name, so the stored code is turned back into
        // one; an unknown code gives "English".
        String language = getLanguageName(SpKeyStore.getLanguage());
        signIn(email, password, verificationCode, ncToken, new LoginListener(false, sixInOne, country, language), country, language);
    }

    private void signIn(String email, String password, String verificationCode, String ncToken,
                        LoginListener loginListener, String country, String language) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // Optional fields are sent only when non-empty.
        if (!TextUtils.isEmpty(verificationCode)) {
            params.put("verificationCode", verificationCode);
        }
        if (!TextUtils.isEmpty(ncToken)) {
            params.put("ncToken", ncToken);
        }
        // Handed the page's callback as it is at this moment, with the email.
        loginListener.setParams(listener, email);
        LoginEnviroment.sendMtopRequest(API_LOGIN, country, language, params, loginListener);
    }

    public void loadCaptcha() {
        // Captcha and country list go out through NetUtil without a country or language, unlike
        // sign-in.
        NetUtil.request(API_CAPTCHA, new HashMap<String, String>(), new CaptchaListener(listener));
    }

    public void refreshCountries() {
        NetUtil.request(API_COUNTRIES, new HashMap<String, String>(), new CountryListener(listener));
    }
}
