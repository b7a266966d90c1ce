package com.global.seller.center.foundation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.RuntimeConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;
import com.global.seller.center.foundation.login.register.ThirdPartyAccountRegisterActivity;
import com.global.seller.center.foundation.login.view.InputItem;
import com.global.seller.center.foundation.login.view.PhoneNumberInputItem;
import com.global.seller.center.foundation.login.view.SellerTypeSelectView;
import com.global.seller.center.foundation.login.view.VerificationCodeView;
import com.global.seller.center.middleware.core.thread.UiThreadUtil;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.router.api.INavigatorService;
import com.sellerapp.core.shared.feature.login.LoginService;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the login pages: requests for a chosen country, the buyer and Facebook sign-in
 * hand-offs, the registration entry and the debug rows.
 */
public class LoginHelper {

    public static final String API_CHECK_INPUT = "mtop.lazada.merchant.onboard.registration.app.validate";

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
        // language is not used here. Only an Activity is recreated; any other context does
        // nothing.
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    /** Countries (upper-case codes) whose buyers may sign in to the seller app; none unless configured. */
    public static boolean isBuyerLoginEnabled(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        // The config is a JSON array of upper-case codes, "[]" by default. Example: ["MY"] with
        // "my" gives true, since upper-casing uses the English locale and not the device's.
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
        // The return link is the app's own login route. Both it and countryName are encoded, so
        // each stays one query value. Example: "a", "en", "b" gives countryName=a_en_b.
        String back = EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/login";
        String url = RuntimeConfig.getInstance().getLazadaDomain() + "/m/buyer/login?country=" + countryCode
                + "&countryName=" + Uri.encode(countryName + "_" + language + "_" + extra)
                + "&redirect=" + Uri.encode(back);
        // Without a navigator service, nothing opens and nothing reports it.
        INavigatorService service = ServiceManager.getInstance().getService(INavigatorService.class);
        if (service != null) {
            service.navigate(context, url);
        }
    }

    /** Opens the sign-up page of a Facebook user who has no seller account yet. */
    public static void navigateToFacebookRegister(AccessToken token, Activity activity, String countryCode) {
        // A missing token or activity does nothing.
        if (token == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ThirdPartyAccountRegisterActivity.class);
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
            // GONE, not INVISIBLE, so the row takes no space outside debug builds.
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
        // Any failure reading the package info hides the row instead of leaving old text.
        try {
            Context context = view.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            view.setText(info.versionName);
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * This is the same as restartActivity.
     */
    public static void switchLanguage(Context context, String language) {
        restartActivity(context, language);
    }

    /**
     * This is the same as isBuyerLoginEnabled.
     */
    public static boolean isBuyerLoginSupported(String countryCode) {
        return isBuyerLoginEnabled(countryCode);
    }

    /**
     * This is the same as loginWithLazadaBuyer.
     */
    public static void loginAsBuyer(Context context, String countryName, String countryCode, String language,
                                    String extra) {
        loginWithLazadaBuyer(context, countryName, countryCode, language, extra);
    }

    /** A Facebook user signs in, or signs up when no seller account has that Facebook id yet. */
    public static void loginWithFacebookToken(AccessToken token, Activity activity, String countryCode) {
        navigateToFacebookRegister(token, activity, countryCode);
    }

    /**
     * Adds one view per field of a server-defined form: the verification code, seller type and
     * phone fields get their own views, every other field a text input (a check box for
     * "checkbox" fields). Each reports its changes to the listener.
     */
    public static void buildInputItems(Context context, List<RegisterLayoutEntity> entities, LinearLayout container,
                                       OnChangeListener listener) {
        // Old views go first, so a second call rebuilds the form. A null list leaves it empty.
        container.removeAllViews();
        if (entities == null) {
            return;
        }
        for (RegisterLayoutEntity entity : entities) {
            View view;
            if ("verificationCode".equals(entity.name)) {
                VerificationCodeView code = new VerificationCodeView(context, entity);
                code.setEditTextHint(entity.content);
                code.setOnChangeListener(listener);
                view = code;
            } else if ("sellerType".equals(entity.name)) {
                SellerTypeSelectView sellerType = new SellerTypeSelectView(context, entity);
                sellerType.setOnChangeListener(listener);
                view = sellerType;
            } else {
                // A "phone" field gets PhoneNumberInputItem, which is still handled as an
                // InputItem.
                InputItem item = "phone".equals(entity.name)
                        ? new PhoneNumberInputItem(context, entity) : new InputItem(context, entity);
                item.setOnChangeListener(listener);
                view = item;
            }
            // Each field is full width and as tall as it needs, in list order.
            container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The submit button is on while every field of the form is valid. */
    public static void updateSubmitButton(LinearLayout container, TextView button) {
        // An empty form counts as invalid. Children that are not IInputItem never block, and the
        // loop stops at the first invalid field.
        boolean valid = container.getChildCount() > 0;
        for (int i = 0; i < container.getChildCount() && valid; i++) {
            View child = container.getChildAt(i);
            valid = !(child instanceof IInputItem) || ((IInputItem) child).isValid();
        }
        button.setEnabled(valid);
    }

    /**
     * Has the server check one field's value (phone and dialling code go along for the
     * verification code). The listener gets the field and the message to show, "" when it passed.
     */
    public static void checkInput(final String field, String value, String phone, String nationCode,
                                  final InputCheckListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", field);
        params.put("value", value);
        // phone and nationCode are sent only when non-null.
        if (phone != null) {
            params.put("phone", phone);
        }
        if (nationCode != null) {
            params.put("nationCode", nationCode);
        }
        NetUtil.request(API_CHECK_INPUT, params, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                // Only an "error" type on the first entry of data fails the check. A missing or
                // empty array passes with "".
                String message = "";
                JSONArray messages = data.optJSONArray("data");
                JSONObject first = messages == null ? null : messages.optJSONObject(0);
                if (first != null && "error".equals(first.optString("type"))) {
                    message = first.optString("content");
                }
                report(message);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                // A request failure reports retMsg, or retCode when retMsg is empty, so the field
                // is not shown as passed.
                report(TextUtils.isEmpty(retMsg) ? retCode : retMsg);
            }

            private void report(final String message) {
                // Both outcomes go through onFailed, and an empty message means passed. It runs on
                // the UI thread, so the listener may touch views.
                UiThreadUtil.runOnUiThread(() -> listener.onFailed(field, message));
            }
        });
    }

    /**
     * This is the same as checkInput.
     */
    public static void validateInput(String field, String value, String phone, String nationCode,
                                     InputCheckListener listener) {
        checkInput(field, value, phone, nationCode, listener);
    }
}
