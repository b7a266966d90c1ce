/*
 * Drives the mobile-number step of seller registration: the user picks a country and language,
 * types a phone number and a verification code, and on success the entered data is handed to
 * AccountRegisterActivity's password page. Country and language choices flow through
 * setCountryName, setPhoneCode and setLanguageName, which update the shared fields and views and
 * then call updateNextButtonState to gate the Next button. The same screen also offers a Facebook
 * login, driven by a CallbackManager that onActivityResult feeds, and a buyer sign-in shortcut.
 * onCreateView must run before any click, picker or Facebook path, since it creates the callback
 * manager, binds every view and seeds the country from the fragment arguments.
 */
package com.global.seller.center.foundation.login.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seller.app.base.foundation.login.LoginSettings;
import com.seller.center.base.foundation.login.PageSpm;
import com.seller.center.base.foundation.login.R;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.seller.center.base.foundation.login.country.dialog.CountryPickerDialog;
import com.seller.center.base.foundation.login.country.dialog.LanguagePickerDialog;
import sdk.lib.app.base.framework.helper.storage.PreferenceStore;
import com.seller.app.base.middleware.core.country.CountryUtils;
import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.net.NetworkUtils;
import com.global.seller.center.middleware.track.TrackUtils;
import com.seller.center.base.middleware.ui.dialog.MessageDialog;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.common.ui.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.global.seller.center.foundation.login.InputCheckListener;
import com.global.seller.center.foundation.login.LoginHelper;
import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.foundation.login.view.VerificationCodeView;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.taobao.orange.OrangeConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountRegisterFragment extends AbsBaseFragment implements View.OnClickListener {
    public static final String TAG = AccountRegisterFragment.class.getSimpleName();

    //注册的时候，国家确认的key
    public static final String COUNTRY_CONFIRM_KEY="register_first_confirm_country";
    public View countryContainer;
    public View languageContainer;
    public TextView countryView;
    public TextView languageView;
    public TextView countryCodeView;
    public View countryCodeLine;
    public EditText mobileNumberInput;
    public TextView phoneNumberError;
    public VerificationCodeView verificationCodeView;
    public TextView nextButton;
    public ImageView instagramButton;
    public ImageView facebookButton;
    public View thirdPartyRoot;

    // 买家登录
    public View buyerSignInButton;

    /**
     * Holds the dialling phone code of the selected country, set only by setPhoneCode, not a
     * country identifier; an empty value makes the Facebook button show an explanatory dialog
     * instead of logging in.
     */
    public String countryCode;
    /**
     * Flags set by setCountryName and setLanguageName; they are never reset here, so once a choice
     * is made it counts as made for updateNextButtonState.
     */
    public boolean hasCountry, hasLanguage;

    /**
     * Created in onCreateView and fed by onActivityResult so that the Facebook SDK can deliver
     * login results to the callback registered in loginWithFacebook.
     */
    public CallbackManager callbackManager;
    public CountryPickerDialog countryDialog;
    public LanguagePickerDialog languageDialog;

    /**
     * When true (from the add_new_account argument), country and language picks are only shown on
     * this screen: they are not saved to LoginSettings and the app language is not switched.
     */
    public boolean addNewAccount;
    /**
     * Empty means no country chosen yet; getSelectedCountry then falls back to
     * CountryUtils.getDefaultCountry().
     */
    public String countryName = "";
    public String languageName;


    /**
     * Upper-case country codes for which the third-party login row is shown; filled from remote
     * config in onCreateView.
     */
    public Set<String> thirdPartyCountries = new HashSet<>();

    /**
     * Start of the dwell-time measurement reported as opt_time; reset in onCreateView and
     * refreshFragment so it measures from the latest appearance.
     */
    public long pageStartTime = SystemClock.elapsedRealtime();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding is required for the Facebook login flow: without it the callback registered
        // in loginWithFacebook never receives onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        if (v == nextButton) {
            TrackUtils.clickEvent("Page_register_mobile", "Page_register_mobile_next");
            // 注册按钮
            nextButton.setEnabled(false);
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.setEnabled(true);
                }
            }, 500);

            showProgress();
            // The verification code check reports back only through onFailed; an empty errMsg is
            // treated as a passed check and moves on to the password page, while a non-empty one
            // only records a failure alarm.
            verificationCodeView.validateVerificationCode(new InputCheckListener() {
                @Override
                public void onFailed(String eventCode, String errMsg) {
                    // The callback can arrive after the activity has finished, so every UI and
                    // activity access below is skipped in that case.
                    if (!ActivityUtils.isAlive(getActivity())) {
                        return;
                    }

                    hideProgress();

                    RegisterInfo info;
                    if (TextUtils.isEmpty(errMsg)) {
                        info = new RegisterInfo();
                        info.country = countryName;
                        info.countryCode = countryCode;
                        info.language = languageName;
                        info.phoneNumber = mobileNumberInput.getText().toString();
                        info.verificationCode = verificationCodeView.getText();
                        ((AccountRegisterActivity) getActivity()).showPasswordPage(info);

                        AppMonitor.Alarm.commitSuccess("Page_register_mobile", "verifyCode");
                        //页面停留时间
                        long interval = SystemClock.elapsedRealtime() - pageStartTime;
                        Map<String, String> pMap = new HashMap<>();
                        pMap.put("opt_time", String.valueOf(interval));
                        TrackUtils.customEvent("Page_register_mobile", "Page_register_mobile_next_succ", pMap);
                    } else {
                        AppMonitor.Alarm.commitFail("Page_register_mobile", "verifyCode", eventCode, errMsg);
                    }
                }
            });

        } else if (v == this.instagramButton) {
            // instagram: no action
        } else if (v == this.facebookButton) {
            //facebook login
            if(TextUtils.isEmpty(this.countryCode)){
                DialogImp.Builder aBuilder = new DialogImp.Builder();
                aBuilder.setTitle(getResources().getString(R.string.lazada_login_ouath_first_confirm_title));
                aBuilder.setContent(getResources().getString(R.string.lazada_login_ouath_first_confirm_content2));
                aBuilder.setPositiveButton(getResources().getString(R.string.lazada_dashboard_help_dialog_btn), null);
                DialogImp dialogImp = aBuilder.create(getContext());
                dialogImp.show();
            }else {
                //检查用户有没有点击出过facebook登陆提示
                boolean isFirstConfirm = PreferenceStore.getDefault().getBoolean(COUNTRY_CONFIRM_KEY, false);
                if (!isFirstConfirm) {
                    DialogImp.Builder aBuilder = new DialogImp.Builder();
                    aBuilder.setTitle(this.getResources().getString(R.string.lazada_login_ouath_first_confirm_title));
                    // The confirmation text is formatted with the current countryName so the user
                    // sees which country the Facebook account will be linked to.
                    aBuilder.setContent(String.format(this.getResources().getString(R.string.lazada_login_ouath_first_confirm_content), this.countryName));
                    aBuilder.setPositiveButton(this.getResources().getString(R.string.lazada_login_ouath_first_confirm_btn), null);
                    // In this dialog the negative button's onCancel is the path that starts
                    // Facebook login, while onConfirm only dismisses it.
                    aBuilder.setNegativeButton(getResources().getString(R.string.lazada_global_confirm), new DialogImp.DialogImpListener() {
                        @Override
                        public void onCancel(DialogImp dialogImp) {
                            loginWithFacebook();
                        }

                        @Override
                        public void onConfirm(DialogImp dialogImp) {
                            dialogImp.dismiss();
                        }
                    });
                    DialogImp dialogImp = aBuilder.create(getContext());
                    dialogImp.show();
                    //记录用户已经点击过
                    PreferenceStore.getDefault().putBoolean(COUNTRY_CONFIRM_KEY, true);
                } else {
                    loginWithFacebook();
                }
            }
        } else if (v == countryContainer) {
            showCountryPicker();

        } else if (v == languageContainer) {
            showLanguagePicker();

        } else if (v == buyerSignInButton) {
            TrackUtils.clickEvent("Page_register_mobile", "Page_register_mobile_buyer_click");

            // Buyer sign-in needs a country, so with none chosen the picker opens instead;
            // otherwise the selected country, its phone code and the language are passed, with an
            // empty string as the last argument.
            if (TextUtils.isEmpty(countryName)) {
                showCountryPicker();
            } else {
                String phoneCode = getCountryPhoneCode();
                LoginHelper.loginAsBuyer(getContext(), getSelectedCountry(), phoneCode, languageName, "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_register_fragment_layout, container, false);
        view.findViewById(R.id.title_bar).setBackgroundColor(Color.WHITE);


        // Created before any view wiring so it exists by the time onActivityResult or
        // loginWithFacebook can use it.
        callbackManager = CallbackManager.Factory.create();

        // Reads a JSON array of country codes from the login_config namespace; when the key is
        // absent the default is a one-element array, so the set always gets at least what the
        // config yields.
        String thirdPartyCountryString = OrangeConfig.getInstance().getConfig("login_config", "Third_Login_Country", "[\"MY\"]");
        List<String> tempList = JSON.parseArray(thirdPartyCountryString, String.class);
        thirdPartyCountries.addAll(tempList);

        countryContainer = view.findViewById(R.id.country_container);
        countryView = view.findViewById(R.id.country);
        languageContainer = view.findViewById(R.id.language_container);
        languageView = view.findViewById(R.id.language);
        countryCodeView = view.findViewById(R.id.country_code);
        countryCodeLine = view.findViewById(R.id.country_code_line);
        mobileNumberInput = view.findViewById(R.id.et_mobile_number);
        phoneNumberError = view.findViewById(R.id.phone_number_error);
        verificationCodeView = view.findViewById(R.id.verification_code);
        // Puts the verification view into registration mode before its phone number is ever set.
        verificationCodeView.setRegister(true);
        nextButton = view.findViewById(R.id.next_btn);
        instagramButton = view.findViewById(R.id.instagram_btn);
        facebookButton = view.findViewById(R.id.facebook_btn);
        thirdPartyRoot = view.findViewById(R.id.third_party_root);

        buyerSignInButton = view.findViewById(R.id.sign_in_buyer);

        countryContainer.setOnClickListener(this);
        languageContainer.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        buyerSignInButton.setOnClickListener(this);

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the verification view in sync with the current number and phone code so a
                // requested code goes to what is typed now, then re-evaluates the Next button.
                verificationCodeView.setPhoneNumber(s.toString(), countryCode);
                updateNextButtonState();
            }
        });

        mobileNumberInput.setOnFocusChangeListener((v, hasFocus) -> {
            // Validation runs only when focus leaves a non-empty field; an empty message clears
            // and hides the error, any other message is shown, and updateNextButtonState reads
            // both the error text and its visibility.
            if (!hasFocus) {
                String text = mobileNumberInput.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    LoginHelper.validateInput("phone", text, null, null, (code, message) -> {
                        if (TextUtils.isEmpty(message)) {
                            phoneNumberError.setText("");
                            phoneNumberError.setVisibility(View.GONE);
                        } else {
                            phoneNumberError.setText(message);
                            phoneNumberError.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

        verificationCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        // Must run after all views are bound, because setCountryName, setPhoneCode and
        // setLanguageName write to them.
        initCountryFromArguments();
        pageStartTime = SystemClock.elapsedRealtime();

        return view;
    }


    @Override
    public void onResume() {
        // The page-appear event is sent before super.onResume(), on every resume.
        TrackUtils.pageAppear(getActivity(), "Page_register_mobile", PageSpm.REGISTER_MOBILE, null);

        super.onResume();
    }

    @Override
    public void refreshFragment() {
        // Restarts the dwell timer so opt_time is measured from this refresh rather than from the
        // first creation.
        pageStartTime = SystemClock.elapsedRealtime();
        TrackUtils.pageAppear(getActivity(), "Page_register_mobile", PageSpm.REGISTER_MOBILE, null);
        super.refreshFragment();
    }

    private String getCountryPhoneCode() {
        // Derives the phone code from the selected or default country rather than reading the
        // countryCode field.
        return CountryUtils.getCountryCode(getSelectedCountry());
    }

    private String getSelectedCountry() {
        // Returns the chosen countryName when set, otherwise the app's default country; the result
        // can still be empty if there is no default.
        String selectCountry = countryName;
        if (!TextUtils.isEmpty(selectCountry)) {
            return selectCountry;
        }

        return CountryUtils.getDefaultCountry();
    }

    private void initCountryFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both fields keep their defaults: false and an empty country name.
            addNewAccount = bundle.getBoolean("add_new_account", false);
            countryName = bundle.getString("country_name", "");
        }

        String country = getSelectedCountry();
        if (!TextUtils.isEmpty(country)) {
            setCountryName(CountryUtils.getCountryName(country));
            // The phone code comes from the CountryManager entry for the resolved country and is
            // displayed and pushed to the verification view by setPhoneCode.
            setPhoneCode(CountryManager.getInstance().getCountryItem(country).phoneCode);
            String language = CountryUtils.getDefaultLanguage(country);
            if (!TextUtils.isEmpty(language)) {
                setLanguageName(language);
            }
        } else {
            // With no country at all, only the language is seeded, from the English string
            // resource, so hasCountry stays false and Next stays disabled.
            setLanguageName(getResources().getString(R.string.lazada_login_english));
        }
    }

    private void showCountryPicker() {
        // A new country dialog is built on every call, unlike the language dialog, which is
        // created once and reused.
        countryDialog = new CountryPickerDialog(getActivity());
        countryDialog.setup(new OnLoginDismissListener() {
            @Override
            public void onChangeCountry(CountryItem item) {
                if (!addNewAccount) {
                    LoginSettings.saveCountry(item.countryName);
                }
                setCountryName(item.countryName);
                setPhoneCode(item.phoneCode);

                // A country that lists a first language leads straight into the language picker;
                // otherwise the language is forced to "English" unless the label already shows it,
                // compared without regard to case.
                if (!TextUtils.isEmpty(item.language1)) {
                    showLanguagePicker();
                } else {
                    String defaultLanguage = "English";
                    if (!defaultLanguage.equalsIgnoreCase(languageView.getText().toString())) {
                        onChangeLanguage(defaultLanguage);
                    }
                }
            }

            @Override
            public void onChangeLanguage(String language) {
                // Same handling as the language dialog's listener: persist and switch the app
                // language only outside add-account mode, then update the label and flags.
                if (!addNewAccount) {
                    LoginSettings.saveLanguage(language);
                    LoginHelper.switchLanguage(getContext(), language);
                }
                setLanguageName(language);
            }

            @Override
            public void onChangeEmail(String newEmail) {

            }
        }, CountryManager.getInstance().getCountryList(), getSelectedCountry());

        countryDialog.show();
    }

    private void showLanguagePicker() {
        // The dialog and its listener are created once; each call only refreshes its data with the
        // current country's entry and the language now shown.
        if (languageDialog == null) {
            languageDialog = new LanguagePickerDialog(getActivity());
            languageDialog.setListener(new OnLoginDismissListener() {
                @Override
                public void onChangeCountry(CountryItem item) {

                }

                @Override
                public void onChangeLanguage(String language) {
                    if (!addNewAccount) {
                        LoginSettings.saveLanguage(language);
                        LoginHelper.switchLanguage(getContext(), language);
                    }
                    setLanguageName(language);
                }

                @Override
                public void onChangeEmail(String newEmail) {

                }
            });
        }

        String country = getSelectedCountry();
        CountryItem countryItem = CountryManager.getInstance().getCountryItem(country);
        languageDialog.setData(countryItem, languageView.getText().toString());
        languageDialog.show();
    }

    private void setCountryName(String country) {
        countryName = country;
        countryView.setText(CountryManager.getInstance().getLocalizedName(country));
        countryView.setTextColor(0xFF333333);

        // Visibility of the third-party row is decided by CountryUtils.getCurrentCountryCode(),
        // upper-cased before lookup, so a lower-case value such as "my" still matches "MY" in the
        // set.
        String uc = CountryUtils.getCurrentCountryCode().toUpperCase();
        if (thirdPartyCountries.contains(uc)) {
            thirdPartyRoot.setVisibility(View.VISIBLE);
        } else {
            thirdPartyRoot.setVisibility(View.GONE);
        }

        //登录按钮
        buyerSignInButton.setVisibility(LoginHelper.isBuyerLoginSupported(getCountryPhoneCode()) ? View.VISIBLE : View.GONE);

        hasCountry = true;
        updateNextButtonState();
    }

    private void setPhoneCode(String phoneCode) {
        countryCode = phoneCode;
        // Example: a phone code of "60" is displayed as "+ 60"; the code view and its divider are
        // revealed the first time a code is set.
        countryCodeView.setText("+ " + phoneCode);
        countryCodeView.setVisibility(View.VISIBLE);
        countryCodeLine.setVisibility(View.VISIBLE);
        // Re-sends the current number with the new phone code, since changing country changes
        // where a verification code would go.
        verificationCodeView.setPhoneNumber(mobileNumberInput.getText().toString(), phoneCode);
    }

    private void setLanguageName(String language) {
        languageName = language;
        languageView.setText(language);
        languageView.setTextColor(0xFF333333);
        hasLanguage = true;
        updateNextButtonState();
    }


    private void updateNextButtonState() {
        // Next is enabled only when all six hold: country and language chosen, a non-empty number,
        // no visible error, empty error text and a non-empty verification code; any failing check
        // disables it.
        if (hasCountry
                && hasLanguage
                && mobileNumberInput.getText().length() > 0
                && phoneNumberError.getVisibility() != View.VISIBLE
                && phoneNumberError.getText().length() == 0
                && verificationCodeView.getText().length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    public void loginWithFacebook() {
        // Without a network the login is not attempted; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), this.getResources().getString(R.string.lazada_app_nonet));
            return;
        }

        // The callback is registered on the shared LoginManager each time this runs, and receives
        // its result through callbackManager via onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the Facebook access token is handed to LoginHelper together with the
                // selected phone code.
                LoginHelper.loginWithFacebookToken(loginResult.getAccessToken(), getActivity(), countryCode);
                AppMonitor.Alarm.commitSuccess("Page_register_mobile", "fblogin");
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "facebook login onCancel()");
                // Cancellation and error are told apart in the failure alarm by the codes "0" and
                // "1".
                AppMonitor.Alarm.commitFail("Page_register_mobile", "fblogin", "0", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.debug(TAG, "facebook login onError: " + exception.toString());

                if (exception instanceof FacebookAuthorizationException) {
                    // For an authorization error while a Facebook token is still cached, the
                    // session is logged out and login is started again with the same
                    // public_profile permission; other errors are shown to the user in a message
                    // dialog.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
                    }
                } else {
                    new MessageDialog(getContext(), exception.toString()).show();
                }
                AppMonitor.Alarm.commitFail("Page_register_mobile", "fblogin", "1", "onError:" + exception.toString());
            }
        });

        // Requests only the public_profile read permission; the result comes back through
        // onActivityResult to the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
    }
}
