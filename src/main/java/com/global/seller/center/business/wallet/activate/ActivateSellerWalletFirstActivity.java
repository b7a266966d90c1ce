/*
 * Runs the first wallet-activation step. It loads the seller's base info (step "1") through the
 * presenter, shows account type, full name, phone and email, and builds two link texts: one to
 * account settings and one to the user terms and privacy policy. The step indicator shows two
 * steps, or three for THAILAND and PHILIPPINES, where a second step comes between this page and
 * the third. Next is enabled only once the info is loaded with email, name and phone present and
 * the agreement box is ticked; each tap on the box re-checks this. For those two countries Next
 * opens the individual or company second step depending on accountType; otherwise it goes straight
 * to the third step. Like the second steps, it finishes on the "close_acvivate_activity" local
 * broadcast.
 */
package com.global.seller.center.business.wallet.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.service.core.manager.ServiceManager;
import com.seller.platform.app.biz.wallet.R;
import com.global.seller.center.business.wallet.WalletPage;
import com.global.seller.center.business.wallet.presenter.ActivateSellerWalletFirstPresenter;
import com.seller.platform.app.common.util.country.CountryUtil;
import com.global.seller.center.middleware.track.Tracker;

import com.global.seller.center.business.wallet.entry.bean.SellerBaseInfoBean;
import com.global.seller.center.business.wallet.view.CommonInfoItemView;
import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.router.api.INavigatorService;

import java.util.HashMap;
import java.util.Map;

/**
 * As an IView of SellerBaseInfoBean, the screen receives the loaded info in showSuccessPage and
 * failures in showErrorPage.
 */
public class ActivateSellerWalletFirstActivity extends MVPBaseActivity<ActivateSellerWalletFirstPresenter>
                                        implements IView<SellerBaseInfoBean> {

    public WithDrawalStepView stepView;

    public TextView tipsText;
    public CommonInfoItemView accountTypeItem;
    public CommonInfoItemView fullNameItem;
    public CommonInfoItemView mobilePhoneItem;
    public CommonInfoItemView emailItem;

    public TextView accountSettingText;
    public TextView agreementText;
    public ImageView checkImage;

    public TextView nextButton;

    /**
     * Sent as the "step" parameter by requestStep, both on creation and on reload.
     */
    public final String stepType = "1"; // 1st步

    /**
     * Stays null until a successful load. While null, isFormComplete is false and both agreement
     * links do nothing when tapped.
     */
    public SellerBaseInfoBean sellerBaseInfo = null;

    /**
     * Copied from the loaded info. Any value other than 1, including the initial 0 before loading,
     * is treated as a company for both the displayed label and the second-step route.
     */
    public int accountType = 0;

    /**
     * Starts ticked. Each tap on checkImage flips it and swaps the checkbox drawable to match.
     */
    public boolean agreed = true;

    /**
     * One receiver per screen instance, so onDestroy unregisters the same object that onCreate
     * registered.
     */
    public CloseActivityBroadCast closeReceiver = new CloseActivityBroadCast();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_seller_wallet_first);
        initBaseViews();

        initViews();
        // Both link setups need the text views that initViews has just looked up.
        setupAccountSettingLink();
        setupAgreementLinks();
        // Loading is shown before the first request so that either callback's hideLoading closes
        // it.
        showLoading();
        requestStep();
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_acvivate_activity");
        // Local registration means only in-process broadcasts with this action can finish the
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    public class CloseActivityBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("close_acvivate_activity")){
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike the company second step, the disappear event here carries no extra parameters.
        Tracker.trackPageDisappear(this, WalletPage.STEP1, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.trackPageAppear(this, "Page_Wallet_Activaton_Step1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers a reload, and no loading state is shown before it.
        if(requestCode == 1) {
            requestStep();
        }
    }

    private void initViews() {
        stepView = (WithDrawalStepView)findViewById(R.id.step_view);

        accountTypeItem = (CommonInfoItemView)findViewById(R.id.item_account_type);
        fullNameItem = (CommonInfoItemView)findViewById(R.id.item_full_name);
        mobilePhoneItem = (CommonInfoItemView)findViewById(R.id.item_mobile_phone);
        emailItem = (CommonInfoItemView)findViewById(R.id.item_email);

        accountSettingText = (TextView) findViewById(R.id.tv_goto_account_setting);
        agreementText = (TextView) findViewById(R.id.tv_goto_agree_user_team);
        checkImage = (ImageView)findViewById(R.id.iv_check);

        tipsText = (TextView)findViewById(R.id.tv_step1_tips);
        nextButton = (TextView)findViewById(R.id.next);

        // Two steps is the default; the country check below raises it to three. setCurrentStep
        // runs after the count is final.
        stepView.setStepCounts(2);
        String country = CountryUtil.getCountry();
        // The tip text is set to the confirm-information text first and replaced only for the two
        // three-step countries.
        tipsText.setText(getString(R.string.lazada_wallet_step1_confirm_information));

        if (!TextUtils.isEmpty(country) && ("THAILAND".equals(country) || "PHILIPPINES".equals(country))) { // 泰国、菲律宾
            stepView.setStepCounts(3);
            tipsText.setText(getString(R.string.lazada_wallet_step1_basic_information));
        }
        stepView.setCurrentStep(1);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracker.trackClick("Page_Wallet_Activaton_Step1", "next");

                // The country is read again at click time rather than reusing the value from
                // initViews.
                String country = CountryUtil.getCountry();
                // An empty country takes the same route as an unlisted country: straight to the
                // third step with the seller info.
                if(TextUtils.isEmpty(country)) {
                    goToThirdPage();
                }
                else if("THAILAND".equals(country) || "PHILIPPINES".equals(country)) {
                    // The second step reads the seller info from this extra key, so the key must
                    // match what it looks up.
                    Intent intent = new Intent();
                    intent.putExtra("activate_seller_wallet_extra_seller_base_info", sellerBaseInfo);
                    if (accountType == 1) { // Individual跳转到第二页
                        intent.setClass(ActivateSellerWalletFirstActivity.this, ActivateSellerWalletIndividualSecondActivity.class);
                    } else {
                        intent.setClass(ActivateSellerWalletFirstActivity.this, ActivateSellerWalletCompanySecondActivity.class);
                    }
                    startActivity(intent);
                } else {
                    goToThirdPage();
                }

            }
        });

        // Toggles the agreement state and then recomputes completeness. Only the enabled flag is
        // updated here; showSuccessPage also sets clickable and focusable.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agreed) {
                    agreed = false;
                    checkImage.setBackgroundResource(R.drawable.ic_wallet_unckeck);
                } else {
                    agreed = true;
                    checkImage.setBackgroundResource(R.drawable.ic_wallet_checked);
                }
                boolean isFormComplete = isFormComplete();
                nextButton.setEnabled(isFormComplete);
            }
        });


    }


    /**
     * Skips any second step and forwards the loaded seller info, which may be null if loading
     * failed.
     */
    private void goToThirdPage() {
        Intent intent = new Intent();
        intent.putExtra("activate_seller_wallet_extra_seller_base_info", sellerBaseInfo);
        intent.setClass(ActivateSellerWalletFirstActivity.this, ActivateSellerWalletThirdActivity.class);
        startActivity(intent);
    }

    /**
     * Returns false when no info is loaded, when email, full name or phone is empty, or when the
     * agreement box is unticked. For example, fully loaded info with the box unticked gives false.
     */
    private boolean isFormComplete() {

        if(sellerBaseInfo == null || TextUtils.isEmpty("" + sellerBaseInfo.getAccountType()) || TextUtils.isEmpty(sellerBaseInfo.getEmail()) ||

                TextUtils.isEmpty(sellerBaseInfo.getFullName()) ||
                TextUtils.isEmpty(sellerBaseInfo.getPhone()) ||
                !agreed ) {
            return false;
        }
        return true;
    }

    private void requestStep() {
        Map<String,String> param = new HashMap<>(1);
        param.put("step", stepType);
        presenter.loadStep(param);
    }

    @Override
    public ActivateSellerWalletFirstPresenter createPresenter() {
        return new ActivateSellerWalletFirstPresenter();
    }

    @Override
    public void showSuccessPage(SellerBaseInfoBean requestInfo) {

        hideLoading();

        // The result is stored even when null, which leaves the rows untouched but makes
        // isFormComplete false.
        sellerBaseInfo = requestInfo;

        if(sellerBaseInfo != null) {

            accountTypeItem.setTitle(getString(R.string.lazada_wallet_account_type));
            // accountType is refreshed only from non-null info, so it also decides the Next route.
            accountType = requestInfo.getAccountType();
            if(accountType == 1) { // Individual
                accountTypeItem.setContent(getString(R.string.lazada_wallet_individual));
            } else { // Company
                accountTypeItem.setContent(getString(R.string.lazada_wallet_company));
            }

            fullNameItem.setTitle(getString(R.string.lazada_wallet_full_name));
            fullNameItem.setContent(requestInfo.getFullName());

            mobilePhoneItem.setTitle(getString(R.string.lazada_wallet_mobile_phone));
            // A non-empty phone is shown as "+" plus nation code, a space, then the number; nation
            // code 63 and phone 9171234567 give "+63 9171234567". An empty phone shows an empty
            // row and no stray "+".
            if(!TextUtils.isEmpty(requestInfo.getPhone())) {
                mobilePhoneItem.setContent("+" + requestInfo.getNationCode() + " " + requestInfo.getPhone());
            }else{
                mobilePhoneItem.setContent("");
            }

            emailItem.setTitle(getString(R.string.lazada_wallet_email));
            emailItem.setContent(requestInfo.getEmail());
        }

        // Enabled, clickable and focusable all follow the same completeness result, so an
        // incomplete form ignores taps entirely.
        boolean isFormComplete = isFormComplete();
        nextButton.setEnabled(isFormComplete);
        nextButton.setClickable(isFormComplete);
        nextButton.setFocusable(isFormComplete);
    }

    @Override
    public void showErrorPage(Throwable e) {
        // Only the loading state is cleared; sellerBaseInfo and the Next button keep their
        // previous values.
        hideLoading();
    }


    public void setupAccountSettingLink() {
        String agreeFull = getString(R.string.lazada_wallet_to_change_information_please_go_to_account_setting);
        String userTerms = getString(R.string.lazada_wallet_account_setting);
        // The link covers the last userTerms.length() characters, so the account-setting phrase
        // must end the full sentence.
        int userTermsStart = agreeFull.length() - userTerms.length();
        Spannable msp = new SpannableStringBuilder(agreeFull);

        // LinkMovementMethod is required for taps on the span to call onClick.
        accountSettingText.setMovementMethod(LinkMovementMethod.getInstance());

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAccountSettings(ActivateSellerWalletFirstActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qn_00BFC6));
            }
        }, userTermsStart, agreeFull.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        accountSettingText.setText(msp);
        // A fully transparent color (alpha 00) removes the press highlight behind the link.
        accountSettingText.setHighlightColor(Color.parseColor("#00FFFFFF"));
    }


    private void setupAgreementLinks() {
        String agreeFull = getString(R.string.lazada_wallet_i_agree_to_the_user_terms_and_privacy_policy);
        String userTerms = getString(R.string.lazada_wallet_user_terms);
        String privacyPolicy = getString(R.string.lazada_wallet_privacy_policy);

        // indexOf finds the first occurrence, so each link phrase must appear in the full sentence
        // for its span to land on it.
        int userTermsStart = agreeFull.indexOf(userTerms);
        int userTermsEnd = userTermsStart + userTerms.length();

        int privacyPolicyStart = agreeFull.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

        Spannable msp = new SpannableStringBuilder(agreeFull);


        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The terms link opens the URL from the loaded info only when info exists and the
                // URL is non-empty; otherwise the tap does nothing.
                String userTermUrl = null;
                // 跳转到服务协议
                if (sellerBaseInfo != null) {
                    userTermUrl = sellerBaseInfo.getUserTermUrl();
                    if (!TextUtils.isEmpty(userTermUrl)) {
                        ServiceManager.getInstance().getService(INavigatorService.class).navigate(ActivateSellerWalletFirstActivity.this, sellerBaseInfo.getUserTermUrl());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qn_00BFC6));
            }
        }, userTermsStart, userTermsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转到隐私政策
                String url = null;
                // The privacy-policy link follows the same rule: no loaded info or an empty policy
                // URL means no navigation.
                if (sellerBaseInfo != null) {
                    url = sellerBaseInfo.getPolicyUrl();
                    if(!TextUtils.isEmpty(url)) {
                        ServiceManager.getInstance().getService(INavigatorService.class).navigate(ActivateSellerWalletFirstActivity.this, sellerBaseInfo.getPolicyUrl());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qn_00BFC6));
            }
        }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(msp);
        agreementText.setHighlightColor(Color.parseColor("#00FFFFFF"));
    }

    private void openAccountSettings(Context context) {
        // Opens a fixed in-app form route with groupId=1, then records the click under the step-1
        // page name.
        ServiceManager.getInstance().getService(INavigatorService.class).navigate(ActivateSellerWalletFirstActivity.this, "qap:///common-form-page.js?groupId=1");
        Tracker.trackClick("Page_Wallet_Activaton_Step1","account_setting");
    }
}
