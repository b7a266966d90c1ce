/*
 * Forgot-password page. The user picks a country and language, types an email and asks
 * ForgetPresenter for a password reset, and the presenter answers through onForgetFailure or
 * onForgetSuccess. Country and language come from the fragment arguments, and when those are empty
 * they fall back to LocaleHelper; these effective values are sent with the request. Choosing a
 * language saves it and relaunches the host activity with the login_from_forget flag. The next
 * button is enabled only while the text passes LoginModule.isEmail, and after a successful reset a
 * dialog returns the user to the previous page.
 */
package com.global.seller.center.foundation.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import core.kit.app.base.foundation.login.LoginTrackConstants;
import core.kit.app.base.foundation.login.R;
import com.sellerapp.core.shared.feature.login.country.CountryManager;
import com.sellerapp.core.shared.feature.login.country.dialog.CountryDialog;
import com.sellerapp.core.shared.feature.login.country.dialog.LanguageDialog;
import core.kit.app.base.foundation.login.forget.ForgetPresenter;
import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import com.global.seller.center.middleware.track.TrackUtil;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.login.forget.OnForgetCallback;
import com.global.seller.center.foundation.login.forget.SuccessDialog;
import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;

public class LoginForgetFragment extends AbsBaseFragment implements View.OnClickListener, OnForgetCallback, SuccessDialog.OnForgetListener {


    public View rootView;
    public ForgetPresenter forgetPresenter;

    public View countryContainer;
    public View languageContainer;
    public TextView countryText;
    public TextView languageText;
    public CountryDialog countryDialog;
    public LanguageDialog languageDialog;
    public EditText emailInput;
    public TextView emailError;
    public TextView nextButton;

    /**
     * Empty until arguments or a dialog choice set it; getEffectiveCountry and
     * getEffectiveLanguage use LocaleHelper while these are empty.
     */
    public String countryName;
    public String languageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.login_forget, container, false);
        forgetPresenter = new ForgetPresenter();
        // initViews must run before loadArguments, because showCountryName and showLanguageName
        // write to text views that initViews looks up.
        initViews();
        loadArguments();
        return this.rootView;
    }

    @Override
    public void onDismiss() {
        // Goes back through the host's onBackPressed, which the success dialog's buttons use to
        // leave this page.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).onBackPressed();
        }
    }

    private void fillEmailFromArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String initialEmail = arguments.getString("emailkey");
            // setText fires the TextWatcher from initViews, so the next button's state matches the
            // prefilled email.
            emailInput.setText(initialEmail);
            if (!TextUtils.isEmpty(initialEmail)) {
                // Puts the cursor at the end of the prefilled email.
                emailInput.setSelection(emailInput.length());
            }
        }
    }

    private void showCountryDialog() {
        this.countryDialog = new CountryDialog(this.getActivity());
        this.countryDialog.setData(new OnLoginDismissListener() {
            @Override
            public void onChangeCountry(CountryItem country) {
                // Saves and shows the chosen country first. A country with a language1 then opens
                // the language dialog. Otherwise the language is switched to English unless
                // English is already shown, which relaunches the activity.
                LoginHelper.saveCountry(country.countryName);
                LoginForgetFragment.this.showCountryName(country.countryName);
                if (!TextUtils.isEmpty(country.language1)) {
                    LoginForgetFragment.this.showLanguageDialog();
                } else if (!"English".equalsIgnoreCase(LoginForgetFragment.this.languageText.getText().toString())) {
                    onChangeLanguage("English");
                }
            }

            @Override
            public void onChangeLanguage(String language) {
                // Saves the language and relaunches the host activity; the label update after it
                // runs while the activity is finishing.
                LoginHelper.saveLanguage(language);
                LoginForgetFragment.this.relaunchWithLoginFlag(LoginForgetFragment.this.getContext());
                LoginForgetFragment.this.showLanguageName(language);
            }

            @Override
            public void onChangeEmail(String email) {
            }
        }, CountryManager.getInstance().getCountryList(), getEffectiveCountry());
        this.countryDialog.show();
    }

    private void showLanguageDialog() {
        this.languageDialog = new LanguageDialog(this.getActivity());
        this.languageDialog.setOnLoginDismissListener(new OnLoginDismissListener() {
            @Override
            public void onChangeCountry(CountryItem country) {
            }

            @Override
            public void onChangeLanguage(String language) {
                LoginHelper.saveLanguage(language);
                LoginForgetFragment.this.relaunchWithLoginFlag(LoginForgetFragment.this.getContext());
                LoginForgetFragment.this.showLanguageName(language);
            }

            @Override
            public void onChangeEmail(String email) {
            }
        });

        // The language list comes from the effective country's CountryItem, and the shown label is
        // passed as the current selection.
        String country = getEffectiveCountry();
        CountryItem countryItem = CountryManager.getInstance().getCountryItem(country);
        languageDialog.setData(countryItem, languageText.getText().toString());
        languageDialog.show();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(0xffffffff);
        titleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).onBackPressed();
                }
            }
        });
        this.countryContainer = rootView.findViewById(R.id.country_container);
        this.countryContainer.setOnClickListener(this);
        this.countryText = (TextView) rootView.findViewById(R.id.country);
        this.languageContainer = rootView.findViewById(R.id.language_container);
        this.languageContainer.setOnClickListener(this);
        this.languageText = (TextView) rootView.findViewById(R.id.language);
        this.emailInput = (EditText) rootView.findViewById(R.id.et_email);
        this.emailError = (TextView) rootView.findViewById(R.id.email_error);
        this.nextButton = (TextView) rootView.findViewById(R.id.next_btn);
        this.nextButton.setOnClickListener(this);
        this.emailInput.setHorizontallyScrolling(true);
        this.emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves each editor action to the default IME handling.
                return false;
            }
        });
        this.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String accounts = s.toString();
                // Enabled only for text LoginModule.isEmail accepts, so the reset cannot be sent
                // with a non-email value.
                boolean enable = LoginModule.isEmail(accounts);
                nextButton.setEnabled(enable);
            }
        });
        this.emailInput.requestFocus();
        fillEmailFromArguments();
    }

    @Override
    public void onClick(View v) {
        if (v == this.nextButton) {
            // The progress shown here is hidden in both presenter callbacks, and also in onPause.
            showProgress();
            // Passes this as the callback, and sends the email with the effective country and
            // language.
            this.forgetPresenter.resetPassword(this, this.emailInput.getText().toString(), getEffectiveCountry(), getEffectiveLanguage());
        } else if (v == this.countryContainer) {
            showCountryDialog();
        } else if (v == this.languageContainer) {
            showLanguageDialog();
        }
    }

    @Override
    public void onForgetFailure(String errorCode, String errorMsg) {
        hideProgress();
        boolean isErrorShown = emailError.getVisibility() == View.VISIBLE;
        if (!isErrorShown) {
            // The error view is made visible only if it is not already shown, and the server
            // message replaces any earlier text.
            emailError.setVisibility(View.VISIBLE);
        }
        emailError.setText(errorMsg);
        // Reports the failure to AppMonitor with the server's error code and message.
        AppMonitor.Alarm.commitFail("Page_forgotpassword", "reset", errorCode, errorMsg);
    }

    @Override
    public void onForgetSuccess() {
        hideProgress();
        if (emailError.getVisibility() != View.INVISIBLE) {
            // INVISIBLE keeps the error view's layout space, so the form does not move.
            emailError.setVisibility(View.INVISIBLE);
        }

        String cur = emailInput.getText().toString();
        // The success dialog needs a non-empty email and an attached context; without them, only
        // the success metric is committed.
        if (!TextUtils.isEmpty(cur) && getContext() != null) {
            DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
                @Override
                public void onCancel(DialogImp dialog) {
                    dialog.dismiss();
                    // Confirm and cancel both dismiss the dialog and leave the page through
                    // onDismiss.
                    LoginForgetFragment.this.onDismiss();
                }

                @Override
                public void onConfirm(DialogImp dialog) {
                    dialog.dismiss();
                    LoginForgetFragment.this.onDismiss();
                }
            };

            DialogImp.Builder builder = new DialogImp.Builder();
            builder.setMessage(getString(R.string.lazada_login_forget_reset_succ));
            builder.setConfirmButton(getString(R.string.lazada_global_confirm), listener);
            DialogImp dialog = builder.create(getContext());
            dialog.show();
        }
        AppMonitor.Alarm.commitSuccess("Page_forgotpassword", "reset");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides progress when the page is paused, so it does not stay up if no presenter callback
        // arrives.
        hideProgress();
    }

    @Override
    public void onResume() {
        // 埋点统计页面的启动
        TrackUtil.trackPage(getActivity(), "Page_forgotpassword", LoginTrackConstants.FORGET_PASSWORD_SPM, null);
        super.onResume();
    }

    @Override
    public void refreshFragment() {
        // 埋点统计页面的启动
        TrackUtil.trackPage(getActivity(), "Page_forgotpassword", LoginTrackConstants.FORGET_PASSWORD_SPM, null);
        // When this page is shown again, it is tracked again and the email is refilled from the
        // current arguments.
        super.refreshFragment();
        fillEmailFromArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives null, and the show methods ignore null or empty values, so the
            // labels keep their layout defaults.
            countryName = args.getString("country_name", null);
            languageName = args.getString("language_name", null);
            showCountryName(countryName);
            showLanguageName(languageName);
        }
    }

    private String getEffectiveCountry() {
        if (!TextUtils.isEmpty(this.countryName)) {
            return this.countryName;
        }
        return LocaleHelper.getCurrentCountry();
    }

    private String getEffectiveLanguage() {
        if (!TextUtils.isEmpty(this.languageName)) {
            return this.languageName;
        }
        // The default language is worked out from the effective country, so it also applies when
        // the country came from LocaleHelper.
        return LocaleHelper.getDefaultLanguage(getEffectiveCountry());
    }

    private void showCountryName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Stores the raw name for requests and dialogs, but shows CountryManager's localized name
        // for it.
        this.countryName = name;
        this.countryText.setText(CountryManager.getInstance().getLocalizedName(this.countryName));
        int color = 0xff333333;
        this.countryText.setTextColor(color);
    }

    private void showLanguageName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.languageName = name;
        this.languageText.setText(name);
        int color = 0xff333333;
        languageText.setTextColor(color);
    }

    /**
     * Restarts the given context's own class with CLEAR_TOP and NEW_TASK. The login_from_forget
     * extra is read by LoginActivity.onCreate and passed to the login page. The current activity
     * is then finished.
     */
    private void relaunchWithLoginFlag(Context activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getClass().getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("login_from_forget", true);
        activity.startActivity(intent);
        getActivity().finish();
    }

}
