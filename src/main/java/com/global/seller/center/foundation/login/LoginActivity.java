/*
 * Hosts the login flow. It registers the login and forgot-password pages by tag, shows the login
 * page with options taken from the launching intent, and drops saved copies of those pages when
 * the activity is recreated. A link with a token query parameter, received in onCreate or
 * onNewIntent, starts a third-party login, and the result is passed on the UI thread to the
 * current LoginFragment. If the activity was started after a session failure while a token is
 * still stored, it logs out and shows a kicked-out dialog. It also runs an UpgradePresenter
 * version check and forwards lifecycle events and activity results to it.
 */
package com.global.seller.center.foundation.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;


import core.kit.app.base.foundation.login.R;
import core.kit.app.base.foundation.upgrade.presenter.UpgradePresenter;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AbsBaseActivity {

    static {
        // These tags are used by showFragment in onCreate and by the findFragmentByTag lookups
        // that clean up after a restore.
        registerFragment("login_page", LoginFragment.class);
        registerFragment("login_forget", LoginForgetFragment.class);
    }

    /**
     * Read from intent extras in onCreate; sessionFailed decides whether the kicked-out dialog is
     * shown, and the other four are passed to the login page.
     */
    public boolean sessionFailed;
    public boolean addNewAccount;

    public String autoLoginEmail;
    public String autoLoginPassword;
    public boolean loginFromForget;

    /**
     * Created once in onCreate and reused, so checkNewVersion runs only for the first creation of
     * this instance.
     */
    public UpgradePresenter presenter;

    public Fragment pageFragment;

    @Override
    public int getContainerId() {
        return R.id.login_container;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upgrade presenter sees every result first; the page fragment gets it only when it is
        // a LoginFragment.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode);
        }
        Fragment page = getPageFragment(this);
        if (page instanceof LoginFragment) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        initBaseView();
        getWindow().setBackgroundDrawable(null);

        // onSaveInstanceState always writes pagefragment=true, so any recreation removes the login
        // and forget fragments the system restored before showFragment below builds the login page
        // again.
        if (savedInstanceState != null) {
            boolean pageFragmentSaved = savedInstanceState.getBoolean("pagefragment");
            if (pageFragmentSaved) {
                Fragment page = getSupportFragmentManager().findFragmentByTag("login_page");
                Fragment forget = getSupportFragmentManager().findFragmentByTag("login_forget");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (page != null) {
                    transaction.remove(page);
                }
                if (forget != null) {
                    transaction.remove(forget);
                }
                // commitNow applies the removal synchronously, so it is finished before
                // showFragment runs.
                transaction.commitNow();
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            sessionFailed = intent.getBooleanExtra("session_fail", false);
            addNewAccount = intent.getBooleanExtra("add_new_account", false);
            autoLoginEmail = intent.getStringExtra("auto_login_email");
            autoLoginPassword = intent.getStringExtra("auto_login_pw");
            loginFromForget = intent.getBooleanExtra("login_from_forget", false);
        }

        // Null extras go into the map unchanged, for example autoLoginEmail when the intent has no
        // auto_login_email.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("add_new_account", addNewAccount);
        parameters.put("auto_login_email", autoLoginEmail);
        parameters.put("auto_login_pw", autoLoginPassword);
        parameters.put("login_from_forget", loginFromForget);
        showFragment("login_page", parameters);

        // The token link is handled after the login page exists, so its country and language
        // selection can be used as the fallback.
        if (intent != null) {
            handleIntent(intent);
        }

        // Logout and the dialog happen only when a token is still stored; a session failure with
        // no token shows nothing.
        if (sessionFailed && !TextUtils.isEmpty(LoginModule.getInstance().getToken())) {
            LoginModule.getInstance().logout();
            showKickedOutDialog();
        }

        if (presenter == null) {
            presenter = new UpgradePresenter(this, findViewById(getContainerId()));
            presenter.checkNewVersion();
        }

        TrackUtil.trackActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved on every save, which makes onCreate remove the restored fragments.
        outState.putBoolean("pagefragment", true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the base class's currentFragment, which can be null or another page; callers check
     * instanceof before casting.
     */
    public static Fragment getPageFragment(LoginActivity activity) {
        return activity.currentFragment;
    }

    public static Fragment getPageFragmentOrNull(LoginActivity activity) {
        return activity.currentFragment;
    }

    /**
     * Used for both the launch intent and later intents from onNewIntent; an intent without data
     * or with an empty token does nothing.
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String token = data.getQueryParameter("token");
            // countryName is expected as three parts joined by "_": country, language and a third part
            String country = data.getQueryParameter("countryName");
            String language = "";
            if (!TextUtils.isEmpty(country)) {
                // Only a value with exactly three parts is split. For example "a_b_c" gives
                // country "a" and language "b". Any other value keeps the whole raw string as
                // country and leaves language empty.
                String[] items = country.split("_");
                if (items != null && items.length == 3) {
                    country = items[0];
                    language = items[1];
                }
            }

            // showLoading here is matched by hideLoading in both response callbacks of
            // loginWithToken.
            if (!TextUtils.isEmpty(token)) {
                showLoading();
                loginWithToken(token, country, language);
            }
        }
    }

    /**
     * Tracks the auth event, fills in a missing country or language from the login page, then
     * sends the token through LoginHelper.requestLogin.
     */
    private void loginWithToken(final String token, String country, String language) {
        Map<String, String> mParams = new HashMap<String, String>(8);
        mParams.put("accessToken", token);
        mParams.put("platform", "0");

        Map<String, String> params = new HashMap<>();

        // Sent with an empty parameter map before the request is made, so it is recorded even if
        // the login later fails.
        TrackUtil.commitEvent("Page_register_mobile", "Page_register_mobile_buyer_auth_succ", params);

        // If either value is empty, both are taken from the login page's current selection. If the
        // current page is not a LoginFragment, the values stay as they were.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(language)) {
            Fragment page = currentFragment;
            if (page instanceof LoginFragment) {
                country = ((LoginFragment) page).getSelectedCountry();
                language = ((LoginFragment) page).getSelectedLanguage();
            }
        }
        // The listener may be called off the main thread, so each callback posts its work through
        // runOnUiThread.
        LoginHelper.requestLogin("mtop.lazada.lsms.user.thirdparty.login", country, language, mParams, new DegradeMtopListener() {

            @Override
            public void onResponseError(final String retCode, final String retMsg, final JSONObject data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops UI work such as the toast and the fragment call once the activity
                        // is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();

                        Map<String, String> params = new HashMap<>();
                        params.put("retCode", retCode);
                        params.put("retMsg", retMsg);

                        TrackUtil.commitEvent("Page_register_mobile", "Page_register_mobile_buyer_login_fail", params);
                        AppMonitor.Alarm.commitFail("Login_Page", "buyerAccountLogin", "FAIL", retCode);
                        // The server message is shown when present; otherwise the generic
                        // buyer-login failure string is shown.
                        if (!TextUtils.isEmpty(retMsg)) {
                            ToastUtil.showMessage(LoginActivity.this, retMsg);
                        } else {
                            ToastUtil.showFormattedMessage(LoginActivity.this, R.string.lazada_login_buyer_failed);
                        }
                    }
                });
            }

            @Override
            public void onResponseSuccess(final String retType, final String retMsg, final JSONObject data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        AppMonitor.Alarm.commitSuccess("Login_Page", "buyerAccountLogin");
                        // The response reaches the login page only if it is still the current
                        // fragment; the first argument is passed as an empty string.
                        if (getPageFragment(LoginActivity.this) instanceof LoginFragment) {
                            ((LoginFragment) getPageFragmentOrNull(LoginActivity.this)).onThirdPartyLoginResponse("", retType, retMsg, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the confirm button is set, and confirming just dismisses the dialog; onCancel does
     * nothing.
     */
    private void showKickedOutDialog() {
        DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp dialog) {

            }

            @Override
            public void onConfirm(DialogImp dialog) {
                dialog.dismiss();
            }
        };

        DialogImp.Builder builder = new DialogImp.Builder();
        builder.setTitle(getResources().getString(R.string.lazada_login_kickofftitle));
        builder.setMessage(getResources().getString(R.string.lazada_login_kickoffmsg));
        builder.setConfirmButton(getResources().getString(R.string.lazada_login_kickoffbtn), listener);
        DialogImp dialog = builder.create(this);
        dialog.show();
    }

}
