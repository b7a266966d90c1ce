/*
 * Shows the second wallet-activation step for company accounts. On creation it reads the seller
 * info passed in by the previous step and asks the presenter for step "2" data. When that data
 * arrives in showSuccessPage, it fills four generic rows, choosing their labels and fields by
 * whether the country is THAILAND. Next is enabled only when all four shown values are non-empty,
 * and it forwards the same seller info to the third step. Returning from any started activity
 * reloads the step. A local broadcast with action "close_acvivate_activity" finishes the screen;
 * the receiver is registered in onCreate and unregistered in onDestroy.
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.service.core.manager.ServiceManager;
import com.seller.platform.app.biz.wallet.R;
import com.global.seller.center.business.wallet.WalletPage;
import com.global.seller.center.business.wallet.presenter.ActivateSellerWalletCompanySecondPresenter;
import com.global.seller.center.business.wallet.model.info.ActivateSellerWalletCompanySecondInfo;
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
 * As an IView of the company step info, this screen gets loaded data in showSuccessPage and
 * failures in showErrorPage; both end the loading state that is shown before each request.
 */
public class ActivateSellerWalletCompanySecondActivity extends MVPBaseActivity<ActivateSellerWalletCompanySecondPresenter>
        implements IView<ActivateSellerWalletCompanySecondInfo> {

    public WithDrawalStepView stepView;

    /**
     * The four rows have no fixed meaning: showSuccessPage assigns each row's title and content by
     * country, so the same view can hold different fields.
     */
    public CommonInfoItemView itemInfo1;
    public CommonInfoItemView itemInfo2;
    public CommonInfoItemView itemInfo3;
    public CommonInfoItemView itemInfo4;

    public TextView profileLinkText;

    public TextView nextButton;

    /**
     * Taken from the launching intent and passed on unchanged when Next is pressed; it stays null
     * if the extra is absent.
     */
    public SellerBaseInfoBean sellerBaseInfo;

    /**
     * Sent as the "step" parameter on every request, including the reloads made after an activity
     * result.
     */
    public String step = "2"; // 2nt步骤

    /**
     * One receiver per screen instance, so the object unregistered in onDestroy is the same one
     * registered in onCreate.
     */
    public CloseActivityBroadCast closeReceiver = new CloseActivityBroadCast();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBaseViews and the findViewById calls in initViews, or
        // the view lookups find nothing.
        setContentView(R.layout.activity_activate_seller_wallet_company_second);
        initBaseViews();

        initViews();
        readIntentData();
        // Must run after initViews, because it writes into profileLinkText, which initViews looks
        // up.
        setupProfileLink();
        // Loading is shown before the request so that hideLoading in either callback closes it.
        showLoading();
        requestStep();
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_acvivate_activity");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process can close the screen.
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
            // The receiver is registered for this single action, and the check repeats that filter
            // before finishing.
            if(intent.getAction().equals("close_acvivate_activity")){
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Map<String,String> param = new HashMap<>(2);
        param.put("type","company");
        // The disappear event carries type "company", which separates this screen from the
        // individual second step in tracking.
        Tracker.trackPageDisappear(this, WalletPage.STEP2, param);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.trackPageAppear(this, "Page_Wallet_Activation_step2");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code or result reloads the step, so edits made on a page opened from here
        // show up on return.
        showLoading();
        requestStep();
    }

    private void initViews() {
        stepView = (WithDrawalStepView) findViewById(R.id.step_view);
        stepView.setCurrentStep(2);

        itemInfo1 = (CommonInfoItemView) findViewById(R.id.item_info_1);
        itemInfo2 = (CommonInfoItemView) findViewById(R.id.item_info_2);
        itemInfo3 = (CommonInfoItemView) findViewById(R.id.item_info_3);
        itemInfo4 = (CommonInfoItemView) findViewById(R.id.item_info_4);


        profileLinkText = (TextView) findViewById(R.id.tv_goto_profile);

        nextButton = (TextView)findViewById(R.id.next);
        // The listener itself does not check the form; the button's enabled state, set in
        // showSuccessPage, gates the tap.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("activate_seller_wallet_extra_seller_base_info", sellerBaseInfo);
                intent.setClass(ActivateSellerWalletCompanySecondActivity.this, ActivateSellerWalletThirdActivity.class);
                startActivity(intent);
            }
        });

    }

    private void readIntentData() {
        // getSerializableExtra returns null when the extra was not supplied, and that null is
        // forwarded as is.
        sellerBaseInfo = (SellerBaseInfoBean)getIntent().getSerializableExtra("activate_seller_wallet_extra_seller_base_info");
    }


    private void requestStep() {
        Map<String,String> param = new HashMap<>(1);
        param.put("step", step);
        presenter.loadStep(param);
    }

    @Override
    public ActivateSellerWalletCompanySecondPresenter createPresenter() {
        return new ActivateSellerWalletCompanySecondPresenter();
    }

    @Override
    public void showSuccessPage(ActivateSellerWalletCompanySecondInfo requestInfo) {

        hideLoading();

        String country = CountryUtil.getCountry();
        // With no country, the method returns before touching the rows or the Next button, so the
        // rows stay blank and the button keeps its layout default.
        if(TextUtils.isEmpty(country)) {
            return ;
        }
        // THAILAND shows tax payer ID, business address, authorized person's ID document and
        // registration certificate; every other country shows business address, registration
        // certificate, secondary license and articles of incorporation.
        if("THAILAND".equals(country)) {
            itemInfo1.setTitle(getString(R.string.lazada_wallet_tax_payer_id));
            itemInfo1.setContent(requestInfo.getTaxPayerId());

            itemInfo2.setTitle(getString(R.string.lazada_wallet_business_address));
            itemInfo2.setContent(requestInfo.getBusinessAddress());

            itemInfo3.setTitle(getString(R.string.lazada_wallet_id_of_authorized_person_document));
            itemInfo3.setContent(requestInfo.getAuthorizedPersonDocument());

            itemInfo4.setTitle(getString(R.string.lazada_wallet_registration_certificate_document));
            itemInfo4.setContent(requestInfo.getRegistrationCertificate());
        } else {
            itemInfo1.setTitle(getString(R.string.lazada_wallet_business_address));
            itemInfo1.setContent(requestInfo.getBusinessAddress());

            itemInfo2.setTitle(getString(R.string.lazada_wallet_business_registration_certificate));
            itemInfo2.setContent(requestInfo.getRegistrationCertificate());

            itemInfo3.setTitle(getString(R.string.lazada_wallet_secondary_license_or_certificate_of_authority));
            itemInfo3.setContent(requestInfo.getSecondaryLicense());

            itemInfo4.setTitle(getString(R.string.lazada_wallet_articles_of_incorporation_partnership));
            itemInfo4.setContent(requestInfo.getArticlesOfIncorporation());
        }
        // isFormValid checks the same four fields that were just displayed for this country.
        nextButton.setEnabled(isFormValid(requestInfo));
    }

    @Override
    public void showErrorPage(Throwable e) {

        // Only the loading state is cleared; rows and the Next button keep whatever they showed
        // before.
        hideLoading();

    }

    /**
     * Returns true only when the info is non-null, the country is non-empty, and the four fields
     * shown for that country are all non-empty. For example, THAILAND with an empty tax payer ID
     * returns false, even if the business address is filled.
     */
    private boolean isFormValid(ActivateSellerWalletCompanySecondInfo requestInfo) {
        if(requestInfo != null) {
            String country = CountryUtil.getCountry();
            if (TextUtils.isEmpty(country)) {
                return false;
            }

            if ("THAILAND".equals(country) ) {
                if (TextUtils.isEmpty(requestInfo.getTaxPayerId())
                        || TextUtils.isEmpty(requestInfo.getBusinessAddress())
                        || TextUtils.isEmpty(requestInfo.getAuthorizedPersonDocument())
                        || TextUtils.isEmpty(requestInfo.getRegistrationCertificate())) {
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(requestInfo.getBusinessAddress())
                        || TextUtils.isEmpty(requestInfo.getRegistrationCertificate())
                        || TextUtils.isEmpty(requestInfo.getSecondaryLicense())
                        || TextUtils.isEmpty(requestInfo.getArticlesOfIncorporation())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setupProfileLink() {
        String agreeFull = getString(R.string.lazada_wallet_to_finish_or_change_profile_information_please_go_to_profile);
        String userTerms = getString(R.string.lazada_wallet_profile);
        // The link covers the last userTerms.length() characters of the sentence, so the profile
        // phrase must end the full text. For example, a 40-character sentence and a 7-character
        // phrase give a span of 33 to 40.
        int userTermsStart = agreeFull.length() - userTerms.length();
        Spannable msp = new SpannableStringBuilder(agreeFull);

        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        profileLinkText.setMovementMethod(LinkMovementMethod.getInstance());

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转到个人资料页面

                ServiceManager.getInstance().getService(INavigatorService.class).navigate(ActivateSellerWalletCompanySecondActivity.this, "qap:///common-form-page.js?groupId=2");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Shows the link as colored text without an underline.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.qn_00BFC6));
            }
        }, userTermsStart, agreeFull.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        profileLinkText.setText(msp);
        // A fully transparent color (alpha 00), so tapping the link shows no highlight box.
        profileLinkText.setHighlightColor(Color.parseColor("#00FFFFFF"));
    }
}
