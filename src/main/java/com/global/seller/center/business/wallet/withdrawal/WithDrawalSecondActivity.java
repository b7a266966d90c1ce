/*
 * Confirms the withdrawal in the second step and sends it after SMS verification. It shows the
 * amount, the amount after fees and the fee exactly as the strings prepared by
 * WithDrawalFirstActivity. Pressing next opens a verification dialog, whose confirm callback shows
 * loading and passes the dialog's nation code, phone and code to the presenter. The presenter's
 * answer arrives in showSuccessPage or showErrorPage. These open WithdrawResultActivity with the
 * outcome and close this screen, except for a code error, which keeps the dialog open for another
 * try.
 */
package com.global.seller.center.business.wallet.withdrawal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.global.seller.center.business.wallet.VerificationDialog;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.middleware.net.mtop.rxjava2.exception.MtopResponseErrorException;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.seller.mobile.app.business.wallet.R;
import com.global.seller.center.business.wallet.WalletTrackConstants;
import com.global.seller.center.business.wallet.withdrawal.WithdrawalPresenter;
import com.global.seller.center.middleware.track.Tracker;

import java.util.HashMap;

public class WithDrawalSecondActivity extends MVPBaseActivity<WithdrawalPresenter>
        implements View.OnClickListener, IView<Boolean> {

    /**
     * Built by step one. Balance holds the entered amount, available the amount minus the fee, and
     * poundage the fee, plus the phone and nation code for verification.
     */
    public WalletEntryBean walletEntry;
    public WithDrawalStepView stepView;
    public TextView amountTitleText;
    public TextView amountText;
    public TextView actualAmountTitleText;
    public TextView actualAmountText;
    public TextView amountFeeTitleText;
    public TextView amountFeeText;
    public Button nextButton;
    public VerificationDialog verificationDialog;


    /**
     * The amount texts are shown as received, with no reformatting.
     */
    private void initView() {
        stepView = findViewById(R.id.step_view);
        stepView.setCurrentStep(2);
        amountTitleText = findViewById(R.id.amount_title);
        amountText = findViewById(R.id.amount_text);
        actualAmountTitleText = findViewById(R.id.actual_amount_title);
        actualAmountText = findViewById(R.id.actual_amount_text);
        amountFeeTitleText = findViewById(R.id.amount_fee_title);
        amountFeeText = findViewById(R.id.amount_fee);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        amountTitleText.setText(getResources()
                .getString(R.string.lazada_wallet_withdrawal_amount_params, walletEntry.getCurrency()));
        actualAmountTitleText.setText(getResources()
                .getString(R.string.lazada_wallet_actual_amount_params, walletEntry.getCurrency()));
        amountFeeTitleText.setText(getResources()
                .getString(R.string.lazada_wallet_withdrawal_fees_params, walletEntry.getCurrency()));
        amountText.setText(walletEntry.getBalance());
        actualAmountText.setText(walletEntry.getAvailable());
        amountFeeText.setText(walletEntry.getPoundage());
    }

    /**
     * walletEntry stays null when the extras or the key are missing, and onCreate then closes the
     * screen.
     */
    private void loadWalletEntry() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            walletEntry = (WalletEntryBean) bundle.get("extra_wallet");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // The dialog is built once on the first press and reused, so later presses reopen the
            // same instance with its listener.
            if (verificationDialog == null) {
                verificationDialog = new VerificationDialog(walletEntry);
                verificationDialog.setBizCode("manual_withdraw");
                verificationDialog.setConfirmListener(
                        new VerificationDialog.OnConfirmClickListener() {
                            @Override
                            public void onClick(String nationCode, String phone, String smsCode, Dialog dialog) {
                                showLoading();
                                requestWithdraw(nationCode, phone, smsCode);
                            }
                        });
            }
            verificationDialog.show(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_wallet_withdrawal_second);
        loadWalletEntry();
        if (walletEntry == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it was ever created, so it does not outlive the activity.
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.pageDisappear(this, WalletTrackConstants.WITHDRAW_STEP2, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.pageAppear(this, "Page_Withdraw_step2");
    }

    @Override
    public WithdrawalPresenter createPresenter() {
        return new WithdrawalPresenter();
    }

    @Override
    public void showSuccessPage(Boolean result) {
        // The Boolean value is not inspected. Every call closes the dialog, opens the result
        // screen marked successful and finishes this step.
        hideLoading();
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }
        Intent nextIntent = new Intent(this, WithdrawResultActivity.class);
        nextIntent.putExtra("extra_result", true);
        startActivity(nextIntent);
        finish();
    }

    @Override
    public void showErrorPage(Throwable throwable) {
        hideLoading();
        Intent nextIntent = new Intent(this, WithdrawResultActivity.class);
        // An Mtop error with code LSMS_USER_E0002 is shown inside the dialog and returns early,
        // keeping this step open so the code can be re-entered. Other Mtop errors carry their
        // message to the result screen. Any other throwable sends no message, so the result screen
        // falls back to its generic text.
        if (throwable instanceof MtopResponseErrorException) {
            MtopResponseErrorException mtopResponseErrorException = (MtopResponseErrorException) throwable;
            if ("LSMS_USER_E0002".equals(mtopResponseErrorException.getCode())) {
                if (verificationDialog != null) {
                    verificationDialog.showCodeError(this, throwable.getMessage());
                }
                return;
            } else {
                nextIntent.putExtra("extra_error_msg", throwable.getMessage());
            }
        }
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }
        nextIntent.putExtra("extra_result", false);
        startActivity(nextIntent);
        finish();
    }

    /**
     * Submits available, the amount after the fee from step one, as withdrawAmount, together with
     * the verification details from the dialog.
     */
    private void requestWithdraw(final  String nationCode,
                                 final  String phone,
                                 final String captchaCode) {
        HashMap<String, String> parameters = new HashMap<>(4);
        parameters.put("withdrawAmount", walletEntry.getAvailable());
        parameters.put("captchaCode", captchaCode);
        parameters.put("nationCode", nationCode);
        parameters.put("phone", phone);
        presenter.withdraw(parameters);
    }


}
