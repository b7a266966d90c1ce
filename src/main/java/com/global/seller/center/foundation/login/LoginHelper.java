package com.global.seller.center.foundation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.RuntimeConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.router.api.INavigatorService;
import com.sellerapp.core.shared.feature.login.LoginService;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;

/**
 * Helpers of the login pages: requests for a chosen country, the buyer and Facebook sign-in
 * hand-offs, the registration entry and the debug rows.
 */
public class LoginHelper {

    public static final String THIRD_PARTY_REGISTER_ACTIVITY =
            "com.global.seller.center.foundation.login.register.ThirdPartyAccountRegisterActivity";

    /** Sends a sign-in request to the chosen country's domains in its language. */
    public static void requestLogin(String api, String countryName, String languageName, Map<String, String> params,
                                    MtopListener listener) {
        LoginEnviroment.sendMtopRequest(api, countryName, languageName, params, listener);
    }

    public static void saveCountry(String countryName) {
        LoginService.saveCountry(countryName);
    }

    public static void saveLanguage(String languageName) {
        LoginService.saveLanguage(languageName);
    }

    /** Rebuilds the page so a newly chosen language applies. */
    public static void restartActivity(Context context, String language) {
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    /** Countries (upper-case codes) whose buyers may sign in to the seller app; none unless configured. */
    public static boolean isBuyerLoginEnabled(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        String config = OrangeConfig.getInstance().getConfig("login_config", "Buyer_Login_Country", "[]");
        List<String> countries = JSON.parseArray(config, String.class);
        return countries != null && countries.contains(countryCode.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Opens the buyer sign-in web page; it comes back to the login route with
     * ?token=&countryName=COUNTRY_language_x, which LoginActivity signs in with.
     */
    public static void loginWithLazadaBuyer(Context context, String countryName, String countryCode, String language,
                                            String extra) {
        String back = EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/login";
        String url = RuntimeConfig.getInstance().getLazadaDomain() + "/m/buyer/login?country=" + countryCode
                + "&countryName=" + Uri.encode(countryName + "_" + language + "_" + extra)
                + "&redirect=" + Uri.encode(back);
        INavigatorService service = ServiceManager.getInstance().getService(INavigatorService.class);
        if (service != null) {
            service.navigate(context, url);
        }
    }

    /** Opens the sign-up page of a Facebook user who has no seller account yet. */
    public static void navigateToFacebookRegister(AccessToken token, Activity activity, String countryCode) {
        if (token == null || activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, THIRD_PARTY_REGISTER_ACTIVITY);
        intent.putExtra("token", token.getToken());
        intent.putExtra("userId", token.getUserId());
        intent.putExtra("countryCode", countryCode);
        activity.startActivity(intent);
    }

    /** The older sign-up entry: the account_register route. */
    public static void openRegistrationStart(Context context) {
        Dragon.navigation(context, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost())
                .path("account_register")).start();
    }

    /** The environment switch shows only in debug builds. */
    public static void bindEnvSwitch(View view) {
        if (view != null) {
            view.setVisibility(AppContextHolder.isDebug() ? View.VISIBLE : View.GONE);
        }
    }

    /** Debug builds show the app version under the form. */
    public static void showVersionInfo(TextView view) {
        if (view == null) {
            return;
        }
        if (!AppContextHolder.isDebug()) {
            view.setVisibility(View.GONE);
            return;
        }
        try {
            Context context = view.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            view.setText(info.versionName);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
        }
    }
}
