/*
 * Drives the seller sign-in screen. It inflates a form with country, language, email, password and
 * an optional captcha row, then routes every tap, text edit, focus change and keyboard action back
 * into this fragment, which keeps the error labels, delete buttons and sign-in button in step with
 * the input. attemptLogin validates the form and hands the sign-in to the shared CountryManager
 * singleton, which this fragment registers on as listener so the results come back through the
 * callback methods such as onLoginSuccess, onLoginFailure and the captcha methods. A Facebook
 * login path exchanges the Facebook token with a server request. Unless the screen is adding
 * another account, country and language picks are persisted, and the typed email and captcha
 * visibility are parked in the static LoginState on pause so a later instance can restore them.
 */
package com.global.seller.center.foundation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sellerapp.core.shared.feature.login.FormHelper;
import com.sellerapp.core.shared.feature.login.LoginState;
import com.sellerapp.core.shared.feature.login.LoginService;
import com.sellerapp.core.shared.feature.login.R;
import com.sellerapp.core.shared.feature.login.TrackingKeys;
import com.sellerapp.core.shared.feature.login.prompt.PromptDialog;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.sellerapp.core.shared.feature.login.country.dialog.CountryDialog;
import com.sellerapp.core.shared.feature.login.country.dialog.LanguageDialog;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.event.LocalEventManager;
import com.global.seller.center.middleware.log.Logger;
import com.global.seller.center.foundation.session.SessionHelper;
import com.global.seller.center.middleware.core.env.NavConfig;
import com.sellerapp.core.shared.middleware.config.PrefsManager;
import com.seller.app.common.middleware.core.config.ConfigManager;
import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import com.global.seller.center.middleware.net.NetworkUtils;
import com.global.seller.center.middleware.track.Tracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.global.seller.center.foundation.login.main.OnLoginCallback;
import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.foundation.login.main.mtop.LoginListener;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.kit.impl.SoftKeyBoardListener;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.global.seller.center.middleware.ui.view.LazadaTitleBar;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.orange.OrangeConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginFragment extends AbsBaseFragment implements View.OnClickListener,
        OnLoginCallback, OnLoginDismissListener, View.OnFocusChangeListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener, ILocalEventCallback {
    /**
     * Preference key for the one-time country confirmation before Facebook login. It is written
     * true as soon as that dialog is shown, whatever the user then presses, so it appears at most
     * once per stored preferences.
     */
    public static final String FIRST_CONFIRM_COUNTRY_KEY = "login_first_confirm_country";
    public static final String TAG = "LoginFragment";

    public ScrollView scrollView;

    public View countryContainer;
    public TextView countryText;

    public View languageContainer;
    public TextView languageText;

    public EditText emailEdit;
    public View emailDeleteButton;
    public View emailArrow;
    public TextView emailError;

    public EditText passwordEdit;
    public View passwordDeleteButton;
    public ImageView eyeButton;
    public TextView passwordError;
    /**
     * True while the password shows as plain text; togglePasswordVisibility flips it and picks
     * both the eye icon and the transformation method from the new value.
     */
    public boolean passwordVisible;

    /**
     * Container of the captcha row. Its visibility is the one switch for whether a verification
     * code is required: attemptLogin, the editor-action listener and onPause all read it, and
     * setVerifyVisible writes it.
     */
    public View verifyParent;
    public EditText verifyEdit;
    public View verifyImageContainer;
    public TextView verifyError;
    public ImageView verifyCaptchaImage;
    public View verifyRefreshButton;

    public View thirdPartyRoot;
    public CountryDialog countryDialog;
    public LanguageDialog languageDialog;
    public PromptDialog promptDialog;
    public View forgetButton;
    public TextView signInButton;
    public View signInBuyerButton;
    public View createShopButton;
    public View createShopImage;
    public ImageView logoImage;
    public ImageView facebookButton;

    /**
     * Shared singleton obtained in onCreateView with this fragment set as its listener. It loads
     * countries and captchas and performs the sign-in, and is released in onDestroy.
     */
    public CountryManager countryManager;
    public FormHelper formHelper;
    /**
     * Read from the arguments only when they contain add_new_account. When both this and the
     * password are non-empty they prefill the form in onCreateView, overriding any restored email.
     */
    public String autoLoginEmail;
    public String autoLoginPassword;

    /**
     * Country picked on this screen. When empty, getCountryName falls back to LocaleHelper's
     * current country, so the code, language and visibility rows all follow the locale default
     * instead.
     */
    public String selectedCountryName;

    /**
     * Language picked on this screen; when empty, getLanguageName asks LocaleHelper for the
     * language of the current country.
     */
    public String selectedLanguage;

    /**
     * When set from the arguments, the next onResume clears it and opens the forgot-password page
     * once.
     */
    public boolean loginFromForget;

    /**
     * True when signing in an extra account. Country and language picks are then not saved and no
     * restart happens, the register button and image are hidden, a title is shown, and the
     * Facebook token exchange goes through LoginService with explicit country and language.
     */
    public boolean addNewAccount;
    /**
     * Set by onLoginSuccess so that onPause no longer writes the form into LoginState after a
     * successful sign-in.
     */
    public boolean loggedIn;
    public boolean useOldRegister;
    /**
     * Country codes from remote config for which the third-party login row is shown.
     * setCountryText upper-cases the current code before the lookup, so entries only match when
     * stored in upper case.
     */
    public Set<String> thirdLoginCountries = new HashSet<String>();
    /**
     * Counts onLoginFailure calls over this fragment's life; handleLoginError uses it to hold back
     * the follow-up dialogs until the fourth failure.
     */
    public int failedAttempts = 0;
    /**
     * Facebook callback manager created in onCreateView. onActivityResult forwards activity
     * results to it, which is how the callback registered in loginWithFacebook receives the login
     * outcome.
     */
    public CallbackManager callbackManager;

    /**
     * Elapsed-realtime start of the current sign-in session, reset in onCreateView and
     * refreshFragment; onLoginSuccess reports the time since then as opt_time.
     */
    public long startTime = SystemClock.elapsedRealtime();

    @Override
    public void keyBoardHide(int height) {
        Logger.d("keyBoardHide height=" + height);
    }

    @Override
    public void keyBoardShow(int height) {
        Logger.d("keyBoardShow height=" + height);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SoftKeyBoardListener.a(getActivity(), this);

    }

    @Override
    public void onCaptchaFailure(String errorCode, int errorEtimes, String errorMessage) {
        if (!isVisible()) return;
        hideProgress();
        if ("LSMS_USER_E0003".equals(errorCode)) {
            showVerifyError(true, errorMessage);
        } else {
            ToastUtil.show(getContext(), errorMessage);
        }
    }

    @Override
    public void onCaptchaSuccess(Bitmap captcha) {
        if (!isVisible()) return;
        hideProgress();
        if (captcha != null) {
            verifyCaptchaImage.setImageBitmap(captcha);
        }
    }

    @Override
    public void onChangeCountry(CountryItem country) {
        if (!addNewAccount) {
            LoginService.saveCountry(country.countryName);
        }
        selectedCountryName = country.countryName;
        setCountryText(countryManager.getLocalizedName(country.countryName));
        CountryItem countryItem = countryManager.getCountryItem(country.countryName);
        if (countryItem != null && !TextUtils.isEmpty(countryItem.language1)) {
            showLanguagePicker();
        } else {
            String language = languageText.getText().toString();
            if (!"English".equalsIgnoreCase(language)) {
                onChangeLanguage("English");
            }
        }
    }

    @Override
    public void onChangeEmail(String email) {
        String currentEmail = emailEdit.getText().toString();
        if (!TextUtils.isEmpty(email) && email.equals(currentEmail)) {
            return;
        }
        emailEdit.setText(email);
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setSelection(email.length());
        }
        String[] emails = LoginModule.getInstance().getLoginEmails();
        boolean saved = emails != null && emails.length > 0;
        emailArrow.setVisibility(saved ? View.VISIBLE : View.INVISIBLE);
        showEmailError(false, "");
        showPasswordError(false, "");
        passwordEdit.setText("");

        if (!saved) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_login_clearaccountsuccess));
        }
    }

    @Override
    public void onChangeLanguage(String language) {
        if (!addNewAccount) {
            LoginService.saveLanguage(language);
            LoginHelper.restartActivity(getContext(), language);
        }
        languageText.setText(language);
        selectedLanguage = language;
        Map<String, String> params = new HashMap<>();
        params.put("languageName", language);
        Tracker.track("Page_login_new", "Page_login_new_language_item", params);
    }

    @Override
    public void onClick(View v) {
        if (v == signInButton) {
            // The button passes null as the extra code; only the local-event path in onEvent
            // passes a value.
            attemptLogin(null);
        } else if (v == emailEdit) {
            onPasswordChanged();
        } else if (v == countryContainer) {
            showCountryPicker();
        } else if (v == languageContainer) {
            showLanguagePicker();
        } else if (v == forgetButton) {
            openForgotPassword();
        } else if (v == eyeButton) {
            togglePasswordVisibility();
        } else if (v == emailArrow) {
            showPromptDialog();
        } else if (v == verifyRefreshButton) {
            refreshCaptcha();
        } else if (v == emailDeleteButton) {
            clearEmail();
        } else if (v == passwordDeleteButton) {
            clearPassword();
        } else if (v == createShopButton) {
            openRegisterPage();
        } else if (v == facebookButton) {
            // Facebook login requires a country. With none selected only an informational dialog
            // appears and no login starts.
            if (TextUtils.isEmpty(selectedCountryName)) {
                final DialogImp.Builder builder = new DialogImp.Builder();
                builder.setTitle(getResources().getString(R.string.lazada_login_ouath_first_confirm_title));
                builder.setMessage(getResources().getString(R.string.lazada_login_ouath_first_confirm_content2));
                builder.setNegativeButton(getResources().getString(R.string.lazada_dashboard_help_dialog_btn), null);
                builder.create(getContext()).show();
            } else {
                // The first time a country is set, a dialog names the shown country and waits for
                // the user; the flag is written right after showing it, so later taps log in
                // directly. In this dialog the listener's onCancel starts the Facebook login and
                // onConfirm only dismisses.
                boolean hasConfirmed = PrefsManager.getInstance().getBoolean(FIRST_CONFIRM_COUNTRY_KEY, false);
                if (!hasConfirmed) {
                    final DialogImp.Builder builder = new DialogImp.Builder();
                    builder.setTitle(getResources().getString(R.string.lazada_login_ouath_first_confirm_title));
                    builder.setMessage(String.format(getResources().getString(R.string.lazada_login_ouath_first_confirm_content), countryText.getText().toString()));
                    builder.setNegativeButton(getResources().getString(R.string.lazada_login_ouath_first_confirm_btn), null);
                    builder.setPositiveButton(getResources().getString(R.string.lazada_global_confirm), new DialogImp.DialogImpListener() {
                        @Override
                        public void onCancel(DialogImp dialogImp) {
                            loginWithFacebook();
                        }

                        @Override
                        public void onConfirm(DialogImp dialogImp) {
                            dialogImp.dismiss();
                        }
                    });
                    builder.create(getContext()).show();
                    PrefsManager.getInstance().putBoolean(FIRST_CONFIRM_COUNTRY_KEY, true);
                } else {
                    loginWithFacebook();
                }
            }
        } else if (v == signInBuyerButton) {
            Tracker.track("Page_login_new", "Page_register_mobile_buyer_click");
            // Buyer sign-in also needs a country; without one the country picker opens instead.
            // Otherwise the country code, country name and language go to LoginHelper with an
            // empty final argument.
            if (TextUtils.isEmpty(selectedCountryName)) {
                showCountryPicker();
            } else {
                String countryCode = getCountryCode();
                String countryNameEn = getCountryName();
                String language = getLanguageName();
                LoginHelper.loginWithLazadaBuyer(getContext(), countryNameEn, countryCode, language, "");
            }
        }

    }

    @Override
    public void onCountrySuccess(List<String> countries) {
        if (!isVisible()) return;

        countryManager.setCountries(countries);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("add_new_account")) {
            addNewAccount = extras.getBoolean("add_new_account");
            autoLoginEmail = extras.getString("auto_login_email");
            autoLoginPassword = extras.getString("auto_login_pw");
            loginFromForget = extras.getBoolean("login_from_forget");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_main, container, false);

        LazadaTitleBar titleBar = (LazadaTitleBar) root.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(0xffffffff);
        // Created before any click can reach loginWithFacebook, which registers its callback on
        // this manager.
        callbackManager = CallbackManager.Factory.create();

        // Remote switches. The old-register flag defaults to false, and the third-party country
        // list defaults to a one-element JSON array when the config value is absent.
        useOldRegister = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("login_config", "Switch_To_Old_Register", "false"));
        String thirdLoginCountriesStr = OrangeConfig.getInstance().getConfig("login_config", "Third_Login_Country", "[\"MY\"]");
        List<String> countries = JSON.parseArray(thirdLoginCountriesStr, String.class);
        // The codes are added to the set as given; setCountryText compares against the upper-cased
        // current code.
        thirdLoginCountries.addAll(countries);
        countryContainer = root.findViewById(R.id.country_container);
        countryText = root.findViewById(R.id.country);
        languageContainer = root.findViewById(R.id.language_container);
        languageText = root.findViewById(R.id.language);
        emailEdit = root.findViewById(R.id.login_email_et);
        emailDeleteButton = root.findViewById(R.id.login_email_delete_btn);
        emailArrow = root.findViewById(R.id.login_email_arrow);
        emailError = root.findViewById(R.id.login_email_error);
        passwordEdit = root.findViewById(R.id.login_password_et);
        passwordDeleteButton = root.findViewById(R.id.login_password_delete_btn);
        eyeButton = root.findViewById(R.id.login_eye);
        passwordError = root.findViewById(R.id.login_password_error);
        verifyParent = root.findViewById(R.id.login_veri_parent);
        verifyEdit = root.findViewById(R.id.login_veri_edit);
        verifyImageContainer = root.findViewById(R.id.login_veri_img);
        verifyError = root.findViewById(R.id.login_verifi_error);
        verifyCaptchaImage = root.findViewById(R.id.login_veri_netimag);
        verifyRefreshButton = root.findViewById(R.id.login_veri_refresh);
        thirdPartyRoot = root.findViewById(R.id.third_party_root);
        forgetButton = root.findViewById(R.id.login_forget);
        signInButton = root.findViewById(R.id.sign_in_btn);
        signInBuyerButton = root.findViewById(R.id.sign_in_buyer);
        createShopButton = root.findViewById(R.id.create_shop_btn);
        createShopImage = root.findViewById(R.id.create_shop_btn_img);
        facebookButton = root.findViewById(R.id.facebook_btn);

        // Every tappable view routes to onClick. The text watchers, editor-action listener and
        // focus listeners are attached in setupTextWatchers.
        countryContainer.setOnClickListener(this);
        languageContainer.setOnClickListener(this);
        emailEdit.setOnClickListener(this);
        emailDeleteButton.setOnClickListener(this);
        emailArrow.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        passwordDeleteButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        verifyRefreshButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        signInBuyerButton.setOnClickListener(this);
        createShopButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        setupTextWatchers();

        // Setting this fragment as the shared manager's listener lets the manager call back this
        // instance with captcha, country and login results.
        countryManager = CountryManager.getInstance();
        countryManager.setListener(this);
        formHelper = new FormHelper(scrollView);

        createShopButton.setVisibility(addNewAccount ? View.GONE : View.VISIBLE);
        createShopImage.setVisibility(addNewAccount ? View.GONE : View.VISIBLE);
        titleBar.setTitle(addNewAccount ? getResources().getString(R.string.lazada_login_add_user) : "");

        // Email restore order. The saved login email only fills an empty field, then a non-empty
        // LoginState.email from an earlier paused instance overrides it, then a complete
        // auto-login pair overrides both. Example: saved a@x, LoginState b@y, auto-login c@z with
        // a password gives c@z and that password.
        restoreSavedEmail();
        if (!TextUtils.isEmpty(LoginState.email)) {
            emailEdit.setText(LoginState.email);
            emailEdit.setSelection(LoginState.email.length());
        }

        if (!TextUtils.isEmpty(autoLoginEmail) && !TextUtils.isEmpty(autoLoginPassword)) {
            emailEdit.setText(autoLoginEmail);
            passwordEdit.setText(autoLoginPassword);
        }

        // If the previous instance left the captcha row visible, it is shown again and a fresh
        // captcha is requested.
        if (LoginState.rememberFlag) {
            showVerifyAndRefresh();
        }

        LoginHelper.bindEnvSwitch(root.findViewById(R.id.switch_environment_btn));
        LoginHelper.showVersionInfo((TextView) root.findViewById(R.id.debug_version));
        // Reset after setup so opt_time measures from when the form is ready.
        startTime = SystemClock.elapsedRealtime();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalEventManager.getInstance().unregister(this);
        CountryManager countryManager = this.countryManager;
        if (countryManager != null) {
            countryManager.release();
        }
    }

    @Override
    public void onEvent(LocalMessage message) {
        if (message != null && message.getType() == 11) {
            String email = message.getStringValue();
            if (!TextUtils.isEmpty(email)) {
                attemptLogin(email);
            }
        }
    }

    @Override
    public String getEventType() {
        return "fragment_login" + this.hashCode();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == emailEdit && hasFocus) {
            if (passwordDeleteButton.getVisibility() != View.GONE) {
                passwordDeleteButton.setVisibility(View.GONE);
            }

            String email = this.emailEdit.getText().toString();
            if (!TextUtils.isEmpty(email)) {
                if (emailDeleteButton.getVisibility() != View.VISIBLE) {
                    emailDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == passwordEdit && hasFocus) {
            if (emailDeleteButton.getVisibility() != View.GONE) {
                emailDeleteButton.setVisibility(View.GONE);
            }

            String password = this.passwordEdit.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                if (passwordDeleteButton.getVisibility() != View.VISIBLE) {
                    passwordDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == verifyEdit && hasFocus) {
            if (passwordDeleteButton.getVisibility() != View.GONE) {
                passwordDeleteButton.setVisibility(View.GONE);
            }
            if (emailDeleteButton.getVisibility() != View.GONE) {
                emailDeleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGoToRegister(String url) {
        if (!isVisible()) return;
        hideProgress();
        INavigatorService service = ARouter.getInstance().navigation(INavigatorService.class);
        if (service != null) {
            service.navigate(getActivity(), url);
        }
    }

    @Override
    public void onLoginFailure(String errorCode, int eTimes, int is3SLevelError, String errorMessage) {
        if (!isVisible()) return;
        hideProgress();

        // Counted before the inline errors, so on the fourth or later failure a follow-up dialog
        // appears alongside the inline message.
        handleLoginError(errorCode);

        if ("LSMS_USER_E0001".equals(errorCode)) { // 账号不存在
            showEmailError(true, errorMessage);
        } else 
        if ("LSMS_USER_E0002".equals(errorCode)) { // 验证码错误
            // The captcha row is shown and loaded here only if it was hidden; the eTimes check
            // below can still request another image.
            if (verifyParent.getVisibility() != View.VISIBLE) {
                showVerifyAndRefresh();
            }
            showVerifyError(true, getString(R.string.lazada_login_verificationerror));
        } else
        if ("LSMS_USER_E0007".equals(errorCode)) { // 密码错误
            showPasswordError(true, getString(R.string.lazada_login_passworderror));
        } else
        if ("LSMS_USER_E0008".equals(errorCode)) { // 密码错误
            // This code shows the server message under the password field and clears any captcha
            // error.
            showPasswordError(true, errorMessage);
            showVerifyError(false, "");
        } else if ("LSMS_USER_E00012".equals(errorCode)) {
            showEmailError(true, errorMessage);
        } else {
            ToastUtil.show(getContext(), errorMessage);
        }

        // Any eTimes of 1 or more forces the captcha row and loads a new image; for example, a
        // password error with eTimes 1 shows the password message and a fresh captcha together.
        if (eTimes >= 1) {
            showVerifyAndRefresh();
        }
    }

    @Override
    public void onLoginSuccess() {
        long endTime = SystemClock.elapsedRealtime();
        final long op_time = endTime-startTime;
        Map<String,String> params = new HashMap<String,String>();
        params.put("opt_time",String.valueOf(op_time));
        Tracker.trackEvent("Page_login_new", "Page_login_new_signin_succ",params);
        Tracker.track("Page_login_new", "Page_login_new_signin_test1",params);
        if (!isVisible()) return;
        Tracker.track("Page_login_new", "Page_login_new_signin_test2",params);
        // Only a visible fragment clears the remembered email and captcha flag, marks loggedIn so
        // onPause keeps them cleared, and opens the main launcher route with clear-top and
        // new-task flags.
        loggedIn = true;
        LoginState.email = "";
        LoginState.rememberFlag = false;
        hideProgress();
        SessionHelper.clearLoginState();
        ARouter.getInstance().build("/launcher/main")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(getActivity());
    }

    @Override
    public void onOpenSecureCaptcha() {
        String captchaUrl = ConfigManager.getInstance().getEnvironment().getH5Domain(0) + "/m/secure/captcha?navbar={visible:false}";
        INavigatorService service = ARouter.getInstance().navigation(INavigatorService.class);
        if (service != null) {
            service.navigate(getActivity(), captchaUrl);
        }

        Tracker.trackEvent("Page_login_new", "Page_login_new_securecaptcha");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }

        if (languageDialog != null) {
            languageDialog.dismiss();
            languageDialog = null;
        }

        if (countryDialog != null) {
            countryDialog.dismiss();
            countryDialog = null;
        }

        hideProgress();

        // Until a sign-in succeeds, the typed email and whether the captcha row is visible go into
        // the static LoginState, which onCreateView reads back.
        if (!loggedIn) {
            LoginState.email = emailEdit.getText().toString();
            LoginState.rememberFlag = verifyParent.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public void onResume() {
        Tracker.trackPageView(getActivity(), "Page_login_new", TrackingKeys.SPM_LOGIN, null);
        super.onResume();

        // getCountryName prefers the on-screen pick and falls back to LocaleHelper. The label
        // shows the localized name when the manager has one. selectedCountryName is taken from the
        // country item only when the manager knows that country.
        String country = getCountryName();
        if (!TextUtils.isEmpty(country)) {
            setCountryText(localizeCountryName(country));
            CountryItem countryItem = CountryManager.getInstance().getCountryItem(country);
            if (countryItem != null) {
                selectedCountryName = countryItem.countryName;
            }
            String language = getLanguageName();
            if (!TextUtils.isEmpty(language)) {
                setLanguageText(language);
            } else {
                setLanguageText(getResources().getString(R.string.lazada_login_english));
            }
         } else {
            // Without any country, the placeholder country text and English are shown.
            // attemptLogin compares the label with this placeholder and refuses to sign in while
            // it is still shown.
            countryText.setText(getResources().getString(R.string.lazada_login_country));
            setLanguageText(getResources().getString(R.string.lazada_login_english));
            countryText.setText(getResources().getString(R.string.lazada_login_country));
            setLanguageText(getResources().getString(R.string.lazada_login_english));
        }
        ConfigManager configManager = ConfigManager.getInstance();
        // The country list is refreshed from the network only when the country config asks for it.
        if (configManager.getCountryConfig().loadCountryFromNet()) {
            countryManager.refreshCountries();
        }

        // The flag is cleared before navigating, so coming back to this screen does not open the
        // forgot-password page again.
        if (loginFromForget) {
            loginFromForget = false;
            openForgotPassword();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalEventManager.getInstance().register(this);
    }

    @Override
    public void refreshFragment() {
        startTime = SystemClock.elapsedRealtime();
        Tracker.trackPageView(getActivity(), "Page_login_new", TrackingKeys.SPM_LOGIN, null);
        super.refreshFragment();
        hideProgress();

        restoreSavedEmail();
        String country = LocaleHelper.getCurrentCountry();
        if (!TextUtils.isEmpty(country)) {
            setCountryText(localizeCountryName(country));
            CountryItem countryItem = CountryManager.getInstance().getCountryItem(country);
            if (countryItem != null) {
                selectedCountryName = countryItem.countryName;
            }
            String language = LocaleHelper.getLanguageOf(country);
            if (!TextUtils.isEmpty(language)) {
                setLanguageText(language);
            } else {
                setLanguageText(getResources().getString(R.string.lazada_login_english));
            }
        } else {
            countryText.setText(getResources().getString(R.string.lazada_login_country));
            setLanguageText(getResources().getString(R.string.lazada_login_english));
        }

    }

    private void showPasswordError(boolean show, String message) {
        // Does nothing once the fragment is detached. The label switches between VISIBLE and
        // INVISIBLE, so it keeps its space in the layout. The text is always replaced, with an
        // empty string when hiding.
        if (!isAdded()) return;

        boolean isVisible = passwordError.getVisibility() == View.VISIBLE;
        if (isVisible != show) {
            passwordError.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        passwordError.setText(message);
    }

    private void showEmailError(boolean show, String message) {
        // Same rules as the password error: detached fragments skip it, INVISIBLE keeps the space,
        // and the text is always set.
        if (!isAdded()) return;

        boolean isVisible = emailError.getVisibility() == View.VISIBLE;
        if (isVisible != show) {
            emailError.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        emailError.setText(message);
    }

    private void showVerifyError(boolean show, String message) {
        // Along with the label, the captcha image container switches between the error and normal
        // background, but only when visibility actually changes; a repeated call with the same
        // flag only updates the text.
        if (!isAdded()) return;

        boolean isVisible = verifyError.getVisibility() == View.VISIBLE;
        if (isVisible != show) {
            verifyImageContainer.setBackgroundResource(show ? R.drawable.login_verification_error : R.drawable.login_verification);
            verifyError.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        verifyError.setText(message);
    }

    private void showVerifyAndRefresh() {
        // Shows the row first, then asks the manager for a new captcha image. Unlike
        // refreshCaptcha, there is no connectivity check and no progress indicator.
        setVerifyVisible(true);
        countryManager.loadCaptcha();
    }

    private void setVerifyVisible(boolean show) {
        // The password field's keyboard action follows the captcha row: NEXT while the row shows,
        // so the editor-action listener moves focus to the captcha, and GO while it is gone, so
        // the password submits. Nothing changes if the row already matches.
        boolean isVisible = verifyParent.getVisibility() == View.VISIBLE;
        if (show != isVisible) {
           passwordEdit.setImeOptions(show ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_GO);
           verifyParent.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshCaptcha() {
        // Checks connectivity before anything else. The progress shown here is hidden again by the
        // captcha callbacks.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_app_nonet));
            return;
        }
        showProgress();
        countryManager.loadCaptcha();
    }

    private void loginWithFacebook() {
        // Stops with a toast when there is no network, before any callback is registered or login
        // requested.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_app_nonet));
            return;
        }
        // The callback is registered before the login request so that the result forwarded by
        // onActivityResult reaches it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult result) {
                        // On success a Graph me request asks for id, name and email. The token
                        // exchange runs only after that request completes without error and with a
                        // profile object. The Facebook user id and token become the oauth
                        // parameters, and the profile email, empty when absent, is handed on to
                        // onThirdPartyLoginResponse.
                        GraphRequest request = GraphRequest.newMeRequest(
                                result.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (response.getError() == null && object != null) {
                                            String uid = result.getAccessToken().getUserId();
                                            String token = result.getAccessToken().getToken();
                                            Map<String, String> param = new HashMap<String, String>();
                                            param.put("oauthOpenId", uid);
                                            param.put("authorizationCode", token);
                                            param.put("oauthType", "FACEBOOK");
                                            final String email = object.optString("email");
                                            DegradeMtopListener mtopListener = new DegradeMtopListener() {
                                                @Override
                                                public void onResponseError(String errorCode, String errorMessage, JSONObject data) {
                                                    // One error code, outside add-account mode, opens
                                                    // the Facebook registration flow with the current
                                                    // country code; other errors stop here.
                                                    if ("LSMS_LZD_THRID_PARTY_LOGIN_E0001".equals(errorCode)
                                                            && !isAddNewAccount(LoginFragment.this)) {
                                                        String countryCode = getCountryCodeOf(LoginFragment.this);
                                                        LoginHelper.navigateToFacebookRegister(result.getAccessToken(), getActivity(), countryCode);
                                                    }
                                                }

                                                @Override
                                                public void onResponseSuccess(String errorCode, String errorMessage, JSONObject data) {
                                                    onThirdPartyLoginResponse(email, errorCode, errorMessage, data);
                                                }
                                            };
                                            // In add-account mode the request carries the selected
                                            // country and language through LoginService; otherwise
                                            // NetUtil.b is called with the same name, parameter
                                            // map and listener.
                                            if (isAddNewAccount(LoginFragment.this)) {
                                                LoginService.mtopRequest("mtop.lazada.lsms.user.thirdplatform.oauth", getCountryNameOf(LoginFragment.this), getLanguageNameOf(LoginFragment.this), param, mtopListener);
                                            } else {
                                                NetUtil.b("mtop.lazada.lsms.user.thirdplatform.oauth", param, mtopListener);
                                            }
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                        // Success is reported to the monitor once the Graph request is queued,
                        // before the server exchange finishes.
                        AppMonitor.Alarm.commitSuccess("Page_login_new","fblogin");

                    }

                    @Override
                    public void onCancel() {
                        AppMonitor.Alarm.commitFail("Page_login_new","fblogin","0","onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // An authorization error while a token is still present logs out and
                        // retries with the same read permissions. The failure is reported with
                        // code 1 in every case, while a cancel reports code 0.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
                            }
                        }
                        AppMonitor.Alarm.commitFail("Page_login_new","fblogin","1","onError:" + exception.toString());
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
    }

    private void showCountryPicker() {
        // A new dialog is built on each call from the manager's current country list and the
        // current country name; onPause dismisses and drops it.
        countryDialog = new CountryDialog(getActivity());
        countryDialog.init(this, countryManager.getCountries(), getCountryName());
        countryDialog.show();
    }

    /**
     * Derived from getCountryName, so it follows the on-screen pick before the locale default.
     */
    private String getCountryCode() {
        return LocaleHelper.getCountryCode(getCountryName());
    }

    private String getCountryName() {
        // The on-screen pick wins. Without one, the locale helper's current country is returned,
        // which callers check for being empty.
        if (!TextUtils.isEmpty(selectedCountryName)) return selectedCountryName;
        return LocaleHelper.getCurrentCountry();
    }

    /**
     * Static forwarders that let the anonymous callbacks reach private members through the
     * fragment reference.
     */
    private static String getCountryCodeOf(LoginFragment fragment) {
        return fragment.getCountryCode();
    }

    private static String getCountryNameOf(LoginFragment fragment) {
        return fragment.getCountryName();
    }

    private static String getLanguageNameOf(LoginFragment fragment) {
        return fragment.getLanguageName();
    }

    /**
     * Public read of the effective country and language, with the same fallbacks as the private
     * getters.
     */
    public String getSelectedCountry() {
        return getCountryName();
    }

    public String getSelectedLanguage() {
        return getLanguageName();
    }

    private void showPromptDialog() {
        // The dialog gets this fragment as its listener; onPause dismisses it and drops the
        // reference.
        promptDialog = new PromptDialog(getContext());
        promptDialog.setListener(this);
        promptDialog.show();
    }

    private void showLanguagePicker() {
        // The dialog is bound to the item for the current country, which can be null when the
        // manager does not know it, and preselects the language shown on screen. Opening it is
        // tracked.
        languageDialog = new LanguageDialog(getActivity());
        languageDialog.setListener(this);
        String countryName = getCountryName();
        CountryItem countryItem = countryManager.getCountryItem(countryName);
        String language = languageText.getText().toString();
        languageDialog.bind(countryItem, language);
        languageDialog.show();
        Tracker.track("Page_login_new", "Page_login_new_language");
    }

    private void openRegisterPage() {
        // The remote old-register switch picks between LoginHelper's old registration start and
        // the account_register route with add_new_account set. In both cases the hosting activity
        // then finishes.
        if (useOldRegister) {
            LoginHelper.openRegistrationStart(getContext());
        } else {
            Tracker.track(TrackingKeys.SPM_REGISTER, (Map<String, String>) null);
            Tracker.track("Page_login_new", "Page_login_new_register");
            Dragon.navigation(getContext(), NavUri.get().scheme(NavConfig.getScheme()).host(NavConfig.getHost()).param("add_new_account", true).path("account_register")).start();
        }
        getActivity().finish();
    }

    private static void openRegisterPageOf(LoginFragment fragment) {
        fragment.openRegisterPage();
    }

    private void openForgotPassword() {
        // Acts only inside LoginActivity. It tracks the event and asks the activity to show the
        // login_forget fragment, passing the typed email, country and language as parameters.
        if (getActivity() instanceof LoginActivity) {
            Tracker.track(TrackingKeys.SPM_FORGOT, (Map<String, String>) null);
            Tracker.track("Page_login_new", "Page_login_new_forgotpw");
            AbsBaseActivity activity = (LoginActivity) getActivity();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("emailkey", emailEdit.getText().toString());
            params.put("country_name", getCountryName());
            params.put("language_name", getLanguageName());
            activity.showFragment("login_forget", params, true);
        }
    }

    private static void openForgotPasswordOf(LoginFragment fragment) {
        fragment.openForgotPassword();
    }

    private String getLanguageName() {
        // The picked language wins; otherwise the locale helper's language for the effective
        // country is returned, which can be empty, and in that case onResume shows English.
        if (!TextUtils.isEmpty(selectedLanguage)) return selectedLanguage;
        return LocaleHelper.getLanguageOf(getCountryName());
    }

    private void setLanguageText(String newText) {
        // Sets the text together with a fixed opaque dark grey colour.
        languageText.setText(newText);
        languageText.setTextColor(0xff333333);
    }

    private void setCountryText(String newText) {
        // Besides the label, this recomputes which login rows show. The third-party row appears
        // when the upper-cased code is in thirdLoginCountries, for example code ab matching an
        // entry AB. The buyer button appears when LoginHelper enables buyer login for the code.
        countryText.setText(newText);
        countryText.setTextColor(0xff333333);
        String countryCode = getCountryCode();
        boolean isThirdLogin = thirdLoginCountries.contains(countryCode.toUpperCase());
        thirdPartyRoot.setVisibility(isThirdLogin ? View.VISIBLE : View.GONE);
        boolean supportBuyerLogin = LoginHelper.isBuyerLoginEnabled(getCountryCode());
        signInBuyerButton.setVisibility(supportBuyerLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * The same listener is attached to both buttons, and each caller's callbacks dismiss the
     * dialog themselves.
     */
    private void showConfirmDialog(String message, String negative, final String positive, final DialogImp.DialogImpListener listener) {
        final DialogImp.Builder builder = new DialogImp.Builder();
        builder.setMessage(message);
        builder.setNegativeButton(negative, listener);
        builder.setPositiveButton(positive, listener);
        builder.create(getContext()).show();
    }

    /**
     * Every failure increments the counter, but dialogs start only from the fourth: calls one to
     * three return early, and on the fourth (counter 4) an E0001 or E0007 code opens a dialog. The
     * counter is never reset in this class, so every later matching failure opens one as well.
     */
    private void handleLoginError(String errCode) {
        failedAttempts++;
        if (failedAttempts <= 3) {
            return;
        }
        if ("LSMS_USER_E0001".equals(errCode)) {
            showConfirmDialog(getString(R.string.lazada_login_error_e0001),
                    getString(R.string.lazada_global_cancel), getString(R.string.lazada_login_error_signup), new DialogImp.DialogImpListener() {
                        @Override
                        public void onCancel(DialogImp dialogImp) {
                            dialogImp.dismiss();
                            openRegisterPageOf(LoginFragment.this);
                        }

                        @Override
                        public void onConfirm(DialogImp dialogImp) {
                            dialogImp.dismiss();
                        }
                    });
        } else if ("LSMS_USER_E0007".equals(errCode)) { // 密码错误
            showConfirmDialog(getString(R.string.lazada_login_error_e0007),
                    getString(R.string.lazada_global_cancel), getString(R.string.lazada_login_error_reset), new DialogImp.DialogImpListener() {
                        @Override
                        public void onCancel(DialogImp dialogImp) {
                            dialogImp.dismiss();
                            openForgotPasswordOf(LoginFragment.this);
                        }

                        @Override
                        public void onConfirm(DialogImp dialogImp) {
                            dialogImp.dismiss();
                        }
                    });
        }
    }

    /**
     * Checks run in order and each one stops with a toast: empty email or password, then the
     * country label still showing the placeholder, then no network. Progress is shown before the
     * captcha check, which hides it again when the row is visible but the code is empty.
     */
    private void attemptLogin(String veriCode) {
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(email)
                || TextUtils.isEmpty(password)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_login_accountpasswordcannotempty));
            return;
        }

        String countryString = countryText.getText().toString();
        if (getResources().getString(R.string.lazada_login_country).equals(countryString)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_login_nocountryerror));
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.lazada_app_nonet));
            return;
        }
        showProgress();

        String verificationCode = "";
        if (verifyParent.getVisibility() == View.VISIBLE) {
            verificationCode = verifyEdit.getText().toString();
            if (TextUtils.isEmpty(verificationCode)) {
                showVerifyError(true, "can't be null");
                hideProgress();
                return;
            }
        }
        // The shared manager receives the email, password, typed captcha, extra code, effective
        // country and language, and the add-account flag. The tracking event fires once the
        // request is handed off.
        String country = getCountryName();
        String language = getLanguageName();
        countryManager.signIn(email, password, verificationCode, veriCode, country, language, addNewAccount);
        Tracker.track("Page_login_new", "Page_login_new_signin");
    }

    /**
     * Clearing the email also clears the password. The email delete button goes GONE, while the
     * password delete button goes INVISIBLE and keeps its space.
     */
    private void clearEmail() {
        emailEdit.setText("");
        emailDeleteButton.setVisibility(View.GONE);
        clearPassword();
    }

    private void clearPassword() {
        passwordEdit.setText("");
        passwordDeleteButton.setVisibility(View.INVISIBLE);
    }

    private String getSavedLoginEmail() {
        String email = LoginModule.getInstance().getLoginEmail();
        if (!TextUtils.isEmpty(email) && email.indexOf('@') > 0) {
            return email;
        }
        return null;
    }

    /**
     * The saved-email arrow tracks whether any saved emails exist. The saved email never
     * overwrites typed text, while any password is always cleared, so the password has to be typed
     * again.
     */
    private void restoreSavedEmail() {
        String[] emails = LoginModule.getInstance().getLoginEmails();
        boolean saved = emails != null && emails.length > 0;
        emailArrow.setVisibility(saved ? View.VISIBLE : View.INVISIBLE);
        String email = getSavedLoginEmail();
        String currentEmail = emailEdit.getText().toString();
        if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(currentEmail)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
        }
        if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
            passwordEdit.setText("");
        }
    }

    /**
     * After switching the transformation, the cursor is placed at the end when there is text.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        eyeButton.setImageResource(passwordVisible ? R.drawable.login_eye_close : R.drawable.login_eye_open);
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (passwordEdit.length() > 0) {
            passwordEdit.setSelection(passwordEdit.length());
        }
    }

    /**
     * Runs after every password edit and on taps of the email field. The delete button shows only
     * for non-empty text and is INVISIBLE otherwise; the sign-in button state is refreshed and the
     * password error is cleared.
     */
    private void onPasswordChanged() {
        String pw = passwordEdit.getText().toString();
        boolean empty = TextUtils.isEmpty(pw);
        passwordDeleteButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        updateLoginButtonState();
        showPasswordError(false, "");
    }

    /**
     * Sign-in is enabled only when both email and password are non-empty; the captcha field is not
     * considered. Before the first edit the button keeps the state set by its layout.
     */
    private void updateLoginButtonState() {
        String email = emailEdit.getText().toString();
        String pw = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pw)) {
            signInButton.setEnabled(false);
        } else {
            signInButton.setEnabled(true);
        }
    }

    private void setupTextWatchers() {

        passwordEdit.setTypeface(Typeface.DEFAULT);

        emailEdit.setHorizontallyScrolling(true);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any email edit toggles the email delete button, refreshes the sign-in button and
                // clears both the email and password errors.
                boolean empty = TextUtils.isEmpty(getEmailEdit(LoginFragment.this).getText().toString());
                getEmailDeleteButton(LoginFragment.this).setVisibility(empty ? View.GONE : View.VISIBLE);
                updateLoginButtonStateOf(LoginFragment.this);
                setEmailErrorOf(LoginFragment.this, false, "");
                setPasswordErrorOf(LoginFragment.this, false, "");
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChangedOf(LoginFragment.this);
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the captcha field clears its error and restores the normal background.
                setVerifyErrorOf(LoginFragment.this, false, "");
            }
        });


        // Initial keyboard actions; setVerifyVisible later switches the password field between
        // NEXT and GO.
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        verifyEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        TextView.OnEditorActionListener inputDoneListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // NEXT, GO, DONE or an Enter key event all finish the focused field. From email,
                // focus moves to the password with the cursor at the end. From the password, the
                // form submits with the keyboard hidden, or focus moves to the captcha when that
                // row shows. From the captcha, the form submits. Returning true consumes the
                // action; anything else falls through to default handling.
                if (EditorInfo.IME_ACTION_NEXT == actionId
                        || EditorInfo.IME_ACTION_GO == actionId
                        || EditorInfo.IME_ACTION_DONE == actionId
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {

                    if (getEmailEdit(LoginFragment.this).hasFocus()) {
                        getPasswordEdit(LoginFragment.this).requestFocus();
                        int pwLength = 0;
                        if (getPasswordEdit(LoginFragment.this).getText() != null) {
                            pwLength = getPasswordEdit(LoginFragment.this).getText().toString().length();
                        }
                        if (pwLength > 0) {
                            getPasswordEdit(LoginFragment.this).setSelection(pwLength);
                        }
                    } else if (getPasswordEdit(LoginFragment.this).hasFocus()) {
                        if (getVerifyParent(LoginFragment.this).getVisibility() != View.VISIBLE) {
                            InputMethodManager manager = (InputMethodManager) LoginFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.hideSoftInputFromWindow(getPasswordEdit(LoginFragment.this).getWindowToken(), 0);
                            attemptLoginOf(LoginFragment.this, null);
                        } else {
                            getVerifyEdit(LoginFragment.this).requestFocus();
                        }
                    } else if (getVerifyEdit(LoginFragment.this).hasFocus()) {
                        InputMethodManager manager = (InputMethodManager) LoginFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getPasswordEdit(LoginFragment.this).getWindowToken(), 0);
                        attemptLoginOf(LoginFragment.this, null);
                    }
                    return true;
                }
                return false;
            }
        };

        emailEdit.setOnEditorActionListener(inputDoneListener);
        passwordEdit.setOnEditorActionListener(inputDoneListener);
        verifyEdit.setOnEditorActionListener(inputDoneListener);
        // Focus changes go to onFocusChange, which keeps only the focused field's delete button
        // visible.
        emailEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        verifyEdit.setOnFocusChangeListener(this);
    }

    /**
     * Static forwarders and accessors let the anonymous listener classes reach private methods and
     * fields through the fragment reference.
     */
    private static void attemptLoginOf(LoginFragment fragment, String veriCode) {
        fragment.attemptLogin(veriCode);
    }

    private static boolean isAddNewAccount(LoginFragment loginFragment) {
        return loginFragment.addNewAccount;
    }

    private static void updateLoginButtonStateOf(LoginFragment fragment) {
        fragment.updateLoginButtonState();
    }

    private static void onPasswordChangedOf(LoginFragment fragment) {
        fragment.onPasswordChanged();
    }

    /**
     * Falls back to the given name when the manager has no localized one.
     */
    private String localizeCountryName(String name) {
        String local = CountryManager.getInstance().getLocalizedName(name);
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        return name;
    }

    /**
     * Accessors used by the text watchers and editor-action listener to read the form views.
     */
    static EditText getEmailEdit(LoginFragment fragment) {
        return fragment.emailEdit;
    }

    static View getEmailDeleteButton(LoginFragment fragment) {
        return fragment.emailDeleteButton;
    }

    static EditText getVerifyEdit(LoginFragment fragment) {
        return fragment.verifyEdit;
    }


    static EditText getPasswordEdit(LoginFragment fragment) {
        return fragment.passwordEdit;
    }

    static View getVerifyParent(LoginFragment fragment) {
        return fragment.verifyParent;
    }

    static void setEmailErrorOf(LoginFragment fragment, boolean show, String message) {
        fragment.showEmailError(show, message);
    }

    static void setPasswordErrorOf(LoginFragment fragment, boolean show, String message) {
        fragment.showPasswordError(show, message);
    }

    static void setVerifyErrorOf(LoginFragment fragment, boolean show, String message) {
        fragment.showVerifyError(show, message);
    }

    /**
     * The work is posted to the UI thread and is dropped when the fragment has no activity. A
     * LoginListener built with the current add-account flag, effective country and language
     * receives this fragment and the profile email, then handles the server result.
     */
    public void onThirdPartyLoginResponse(String email, String errorCode, String errorMessage, JSONObject data) {

        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            LoginListener listener = new LoginListener(addNewAccount, getCountryName(), getLanguageName());
            listener.setParams(this, email);
            listener.onResponseSuccess(errorCode, errorMessage, data);
        });
    }
}
