/*
 * Shows the bank account loaded for step "3" and activates the wallet. Two presenters work side by
 * side: the base class's step presenter loads the card, while activatePresenter is created here,
 * attached to an inline view in onCreate and destroyed in onDestroy. Activate shows loading until
 * the result arrives. Success sends the close broadcast and finishes this screen, and a failure
 * shows the error's message as a toast.
 */
package com.global.seller.center.business.wallet.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.business.wallet.R;
import com.global.seller.center.business.wallet.entry.bean.BankCardInfo;
import com.global.seller.center.business.wallet.presenter.ActivateStepPresenter;
import com.global.seller.center.business.wallet.presenter.ActivateWalletPresenter;
import com.global.seller.center.business.wallet.view.CommonInfoItemView;
import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.seller.platform.app.common.util.country.CountryUtil;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Last activation step: the bank account payouts go to, with a link to the bank form. Activate
 * sends the activation; on success the local broadcast "close_acvivate_activity" closes the
 * earlier steps and makes the wallet screen reload, and this screen closes.
 */
public class ActivateSellerWalletThirdActivity extends MVPBaseActivity<ActivateStepPresenter<BankCardInfo>>
        implements IView<BankCardInfo> {

    public CommonInfoItemView bankNameItem;
    public CommonInfoItemView bankAccountItem;
    public TextView nextButton;
    /**
     * This is not the base class's MVP presenter, so its life is handled here: it is attached in
     * onCreate and destroyed before super.onDestroy.
     */
    public ActivateWalletPresenter activatePresenter = new ActivateWalletPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_seller_wallet_company_second);
        initBaseViews();
        WithDrawalStepView stepView = findViewById(R.id.step_view);
        // Country names are compared in upper case. Any other value, null included, gives the
        // two-step layout.
        String country = CountryUtil.getCountry();
        // The countries with a second page show this as step 3 of 3, the others as step 2 of 2.
        boolean threeSteps = "THAILAND".equals(country) || "PHILIPPINES".equals(country);
        stepView.setStepCounts(threeSteps ? 3 : 2);
        stepView.setCurrentStep(threeSteps ? 3 : 2);
        bankNameItem = findViewById(R.id.item_info_1);
        bankAccountItem = findViewById(R.id.item_info_2);
        findViewById(R.id.item_info_3).setVisibility(View.GONE);
        findViewById(R.id.item_info_4).setVisibility(View.GONE);
        TextView bankLink = findViewById(R.id.tv_goto_profile);
        bankLink.setText(R.string.lazada_wallet_to_add_or_change_bank_account_please_go_to_bank_setting);
        bankLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bank form through the navigator. When the user comes back, onResume
                // reloads step 3, so a newly added account shows and can enable activate.
                ServiceManager.getInstance().getService(INavigatorService.class)
                        .navigate(ActivateSellerWalletThirdActivity.this, "qap:///common-form-page.js?groupId=5");
            }
        });
        nextButton = findViewById(R.id.next);
        nextButton.setText(R.string.lazada_wallet_activate);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the call, and each of the two result callbacks hides it.
                showLoading();
                activatePresenter.activate();
            }
        });
        activatePresenter.attachView(new IView<Boolean>() {
            @Override
            public void showSuccessPage(Boolean activated) {
                // The Boolean passed in is not read, so any successful answer counts as activated.
                hideLoading();
                // This screen never registered for the broadcast, so it finishes itself right
                // after sending it.
                LocalBroadcastManager.getInstance(ActivateSellerWalletThirdActivity.this)
                        .sendBroadcast(new Intent("close_acvivate_activity"));
                finish();
            }

            @Override
            public void showErrorPage(Throwable error) {
                hideLoading();
                // Only the toast reports a failure, and the screen stays open so activate can be
                // tapped again.
                ToastUtil.showToast(ActivateSellerWalletThirdActivity.this, error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a bank account set in the bank form shows.
        Map<String, String> param = new HashMap<>(1);
        // The "step" value picks which page's data the presenter loads; here "3" returns the bank
        // card.
        param.put("step", "3");
        presenter.loadStep(param);
    }

    @Override
    public void onDestroy() {
        // The activation presenter is released before the base class tears the activity down.
        activatePresenter.destroy();
        super.onDestroy();
    }

    @Override
    public ActivateStepPresenter<BankCardInfo> createPresenter() {
        return new ActivateStepPresenter<>(BankCardInfo.class);
    }

    @Override
    public void showSuccessPage(BankCardInfo card) {
        bankNameItem.setTitle(getString(R.string.lazada_wallet_bank_name));
        bankNameItem.setContent(card.getBankName());
        bankAccountItem.setTitle(getString(R.string.lazada_wallet_bank_account));
        // With a bank tail, the row shows the owner's name, a space, then getShortBankTail(). With
        // no tail, the content is set to null.
        bankAccountItem.setContent(TextUtils.isEmpty(card.getBankTail()) ? null
                : card.getBankcardOwnerName() + " " + card.getShortBankTail());
        // Activate is enabled only when both the bank name and the tail are non-empty. The check
        // uses the full tail, not the short one shown.
        nextButton.setEnabled(!TextUtils.isEmpty(card.getBankName()) && !TextUtils.isEmpty(card.getBankTail()));
    }

    @Override
    public void showErrorPage(Throwable error) {
    }
}
