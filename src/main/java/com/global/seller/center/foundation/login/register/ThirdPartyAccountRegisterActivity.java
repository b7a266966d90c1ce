/*
 * Completes a sign-up that starts from a third-party account. On create it reads the user id,
 * token, email and country code from the intent and first tries an OAuth login with them. When
 * that succeeds, the response is handed to LoginListener and the main screen opens in a fresh
 * task. When the error callback's api argument equals one fixed code, the server-defined
 * registration form is loaded instead. The form fills in the email and links the phone input to
 * the verification code view. On sign-up it sends the collected fields together with openId and
 * authCode, and a sellerInfo in the reply logs the user in the same way as the OAuth path.
 */
package com.global.seller.center.foundation.login.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.foundation.login.R;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.thread.UiThreadUtil;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.login.IInputItem;
import com.global.seller.center.foundation.login.LoginHelper;
import com.global.seller.center.foundation.login.OnChangeListener;
import com.global.seller.center.foundation.login.main.mtop.LoginListener;
import com.global.seller.center.foundation.login.view.PhoneNumberInputItem;
import com.global.seller.center.foundation.login.view.VerificationCodeView;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyAccountRegisterActivity extends AbsBaseActivity implements View.OnClickListener, OnChangeListener {

    public String userName;
    public String email;

    public LinearLayout container;
    public TextView signUpButton;
    public ImageView instagramButton;
    public ImageView facebookButton;

    public List<RegisterLayoutEntity> layoutEntities;
    /**
     * Sent as oauthOpenId in the OAuth login and as openId in the submit request.
     */
    public String userId;
    /**
     * Sent as authorizationCode in the OAuth login and as authCode in the submit request.
     */
    public String token;
    /**
     * Stays null until the form is built from a "phone" entity.
     */
    public PhoneNumberInputItem phoneInput;
    public String countryCode;
    /**
     * Set only while the form is built; the phone change listener reads it when the phone text
     * changes.
     */
    public VerificationCodeView verificationCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the fragment, this screen does not disable the sign-up button at first; only
        // onChanged updates it.
        setContentView(R.layout.third_party_account_register_activity_layout);
        initBaseViews();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        userName = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        countryCode = getIntent().getStringExtra("countryCode");
        userId = getIntent().getStringExtra("userId");
        token = getIntent().getStringExtra("token");
        container = findViewById(R.id.view_container);
        instagramButton = findViewById(R.id.instagram_btn);
        facebookButton = findViewById(R.id.facebook_btn);
        signUpButton = findViewById(R.id.sign_up_btn);
        signUpButton.setOnClickListener(this);
        // The OAuth login runs first, and the form is loaded only from its error path.
        oauthLogin();
    }

    private void loadRegisterLayout() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("from", "APP");
        // Same init API as the password fragment, with an added platform parameter.
        params.put("platform", "FACEBOOK");
        NetUtil.request("mtop.lazada.merchant.onboard.registration.app.init", params, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                hideProgress();
                String dataStr = data.optString("data");
                layoutEntities = JSON.parseArray(dataStr, RegisterLayoutEntity.class);
                // Builds the views, then walks them once to fill in or connect the items that the
                // entities name.
                runOnUiThread(() -> {
                    LoginHelper.buildInputItems(ThirdPartyAccountRegisterActivity.this, layoutEntities, container, ThirdPartyAccountRegisterActivity.this);
                    int count = container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        IInputItem item = (IInputItem) container.getChildAt(i);
                        RegisterLayoutEntity entity = item.getEntity();
                        if ("email".equals(entity.name)) {
                            // Fills in the email received through the intent.
                            item.setStringContent(email);
                        } else if ("shopName".equals(entity.name)) {
                            // the shop name is left for the user to fill in
                        } else if ("phone".equals(entity.name)) {
                            // A "phone" entity must produce a PhoneNumberInputItem, or the cast
                            // fails.
                            phoneInput = (PhoneNumberInputItem) item;
                            phoneInput.setCountryCode(countryCode);
                            // The lambda reads verificationCodeView when it runs, so that field
                            // can be assigned later in this loop. The form must contain a
                            // verificationCode item before the phone text changes.
                            phoneInput.setOnChangeListener(() -> {
                                verificationCodeView.setPhoneNumber(phoneInput.getStringContent(), countryCode);
                                LoginHelper.updateSubmitButton(container, signUpButton);
                            });

                        } else if ("verificationCode".equals(entity.name)) {
                            verificationCodeView = (VerificationCodeView) item;
                        }
                    }
                });
            }

            @Override
            public void onResponseError(String api, String v, JSONObject data) {
                // The form stays empty, and onClick then returns without submitting.
                hideProgress();
            }
        });
    }

    /**
     * Shows no progress. An error whose api argument does not match the fixed code leaves the
     * screen with an empty form.
     */
    private void oauthLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("oauthOpenId", userId);
        map.put("authorizationCode", token);
        map.put("oauthType", "FACEBOOK");
        NetUtil.request("mtop.lazada.lsms.user.thirdplatform.oauth", map, new DegradeMtopListener() {
            @Override
            public void onResponseError(String api, String v, JSONObject data) {
                runOnUiThread(() -> {
                    // this error code falls back to the registration form
                    if ("LSMS_LZD_THRID_PARTY_LOGIN_E0001".equals(api)) {
                        loadRegisterLayout();

                    }
                });

            }

            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                // LoginListener processes the OAuth response as a normal login. The main screen
                // then opens with CLEAR_TASK and NEW_TASK, which replaces the whole back stack,
                // and this activity finishes.
                runOnUiThread(() -> {
                    String app = EnvConfig.getApp();
                    String platform = EnvConfig.getPlatform();
                    LoginListener listener = new LoginListener(app, platform);
                    listener.onResponseSuccess(api, v, data);
                    ARouter.getInstance().build("/launcher/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(ThirdPartyAccountRegisterActivity.this);
                    finish();
                });
            }
        });
    }

    @Override
    public void onChanged() {
        LoginHelper.updateSubmitButton(container, signUpButton);
    }

    @Override
    public void onClick(View v) {
        if (v == signUpButton) {
            int count = container.getChildCount();
            if (count == 0) {
                return;
            }
            // Shows the progress before reading the inputs; both submit callbacks hide it on the
            // UI thread.
            showProgress();
            JSONArray agreement = new JSONArray();
            Map<String, String> params = new HashMap<>();
            // No password fields are read here. Phone and verificationCode come from the form, and
            // names that are not listed are ignored.
            for (int i = 0; i < count; i++) {
                IInputItem item = (IInputItem) container.getChildAt(i);
                RegisterLayoutEntity registerLayoutEntity = item.getEntity();
                String name = registerLayoutEntity.name;
                if ("email".equals(name)) {
                    params.put("email", item.getStringContent());
                } else if ("shopName".equals(name)) {
                    params.put("shopName", item.getStringContent());
                } else if ("phone".equals(name)) {
                    params.put("phone", item.getStringContent());
                } else if ("verificationCode".equals(name)) {
                    params.put("verificationCode", item.getStringContent());
                } else if ("agreement".equals(name)) {
                    // Adds each agreement entity's value whatever the user entered, in form order.
                    agreement.put(item.getEntity().value);
                } else if ("sellerType".equals(name)) {
                    params.put("sellerType", item.getStringContent());
                }
            }
            params.put("agreement", agreement.toString());
            params.put("basedCountry", EnvConfig.getCountry().toUpperCase());
            // The national code comes from the intent, not from the phone input.
            params.put("nationalCode", countryCode);
            // These three parameters tie the new seller account to the third-party identity used
            // at sign-in.
            params.put("type", "FACEBOOK");
            params.put("openId", userId);
            params.put("authCode", token);
            NetUtil.request("mtop.lazada.merchant.onboard.registration.app.submit", params, new DegradeMtopListener() {
                @Override
                public void onResponseError(String api, String v, JSONObject data) {
                    // Shows a generic message; unlike the fragment, this path reports nothing to
                    // AppMonitor.
                    UiThreadUtil.runOnUiThread(() -> {
                        hideProgress();
                        ToastUtil.show(ThirdPartyAccountRegisterActivity.this, "register failed");
                    });
                }

                @Override
                public void onResponseSuccess(String api, String v, JSONObject data) {
                    UiThreadUtil.runOnUiThread(() -> {
                        hideProgress();
                        // Success requires a sellerInfo object. Only that object, not the whole
                        // response, goes to LoginListener.
                        JSONObject userInfo = data.optJSONObject("sellerInfo");
                        if (userInfo != null) {
                            String app = EnvConfig.getApp();
                            String platform = EnvConfig.getPlatform();
                            LoginListener listener = new LoginListener(app, platform);
                            listener.onResponseSuccess(api, v, userInfo);
                            ARouter.getInstance().build("/launcher/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(ThirdPartyAccountRegisterActivity.this);
                            finish();
                        } else {
                            // Without sellerInfo, the screen stays open with a generic message.
                            ToastUtil.show(ThirdPartyAccountRegisterActivity.this, "register failed");
                        }
                    });
                }
            });
        }
    }
}
