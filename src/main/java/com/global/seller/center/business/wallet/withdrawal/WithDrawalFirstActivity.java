/*
 * Collects and checks the withdrawal amount for the first step of a three-step withdrawal flow.
 * The wallet entry arrives as the "extra_wallet" intent extra and is refreshed by the presenter on
 * every resume. It supplies the card details, balance, limits and fee rate. As the seller types,
 * an input filter limits the decimals, and a text watcher waits 100 ms, flags amounts outside the
 * limits, toggles the next button and shows the fee. Pressing next packs the amount, the fee and
 * the amount minus the fee into a new entry for WithDrawalSecondActivity and closes this screen.
 */
package com.global.seller.center.business.wallet.withdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.seller.mobile.app.business.wallet.R;
import com.global.seller.center.business.wallet.WalletTrackConstants;
import com.global.seller.center.business.wallet.entry.presenter.WalletEntryPresenter;
import com.seller.mobile.app.middleware.common.util.EditTextHelper;
import com.seller.mobile.app.middleware.common.util.NumberHelper;
import com.seller.mobile.app.middleware.core.config.CurrencyConfig;
import com.seller.mobile.app.middleware.core.text.StringHelper;
import com.global.seller.center.middleware.track.Tracker;
import com.seller.mobile.app.ui.tip.TipHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WithDrawalFirstActivity extends MVPBaseActivity<WalletEntryPresenter>
                                     implements View.OnClickListener, IView<WalletEntryBean> {

    /**
     * Starts as the intent extra and is replaced by each non-null presenter result. The watcher
     * reads its limits at each text change, so they follow the latest refresh.
     */
    public WalletEntryBean walletEntry;
    public WithDrawalStepView stepView;
    public TextView cardNameText;
    public TextView bankNameText;
    public TextView bankSettingText;
    public TextView availableText;
    public TextView amountEnterText;
    public LinearLayout amountEditLayout;
    public TextView amountTitleText;
    public EditText amountEditText;
    public LinearLayout inputErrorLayout;
    public TextView inputErrorText;
    public TextView amountFeeTitleText;
    public TextView amountFeeText;
    public Button nextButton;
    /**
     * Fee for the last amount the watcher handled, computed as amount times the fee rate. The next
     * click reuses this value rather than recomputing it.
     */
    public double poundage;
    /**
     * US symbols keep '.' as the separator, which formatAmount searches for. Up to two decimals
     * are kept and trailing zeros are dropped, so 1.0 formats as "1".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Posts the delayed validation runnables on the looper of the thread that constructs the
     * activity. Its queue is cleared in onDestroy.
     */
    public  Handler  handler = new  Handler();


    /**
     * Needs walletEntry to be set, since bindWalletInfo and the watcher read it. onCreate only
     * calls this method after checking it.
     */
    private void initView() {
        stepView = findViewById(R.id.step_view);
        stepView.setCurrentStep(1);
        cardNameText = findViewById(R.id.card_name);
        bankNameText = findViewById(R.id.bank_name);
        bankSettingText = findViewById(R.id.bank_setting);
        availableText = findViewById(R.id.available_text);
        amountEnterText = findViewById(R.id.amount_enter_text);
        amountEditLayout = findViewById(R.id.amount_edit_layout);
        amountTitleText = findViewById(R.id.amount_title);
        amountEditText = findViewById(R.id.amount_edit);
        inputErrorLayout = findViewById(R.id.input_error);
        inputErrorText = findViewById(R.id.input_error_text);
        amountFeeTitleText = findViewById(R.id.amount_fee_title);
        amountFeeText = findViewById(R.id.amount_fee);
        nextButton = findViewById(R.id.next);

        bankSettingText.setOnClickListener(this);
        amountEnterText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        availableText.setOnClickListener(this);
        bindWalletInfo();
        EditTextHelper.configure(amountEditText);
        // Allows at most two decimal places; whole-number currencies reject the decimal point
        amountEditText.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // An empty source means a deletion or a replacement with nothing, and it is always
                // accepted.
                if ("".equals(source.toString())) {
                    return null;
                }
                if (".".equals(source.toString())) {
                    if (CurrencyConfig.isWholeNumberCurrency()) {
                        return "";
                    }
                    // A point typed into an empty field becomes "0.", so the value never starts
                    // with a bare separator.
                    if (dest.length() == 0) {
                        return "0.";
                    }
                }
                // Blocks a new character once the fractional part has two digits and the cursor
                // sits after the integer part. Example: for dest "12.34" and dstart 5, "12" has
                // length 2, which is less than 5, so the key is dropped. With dstart 1 the digit
                // lands in the integer part and is kept. A trailing point, as in "12.", splits
                // into one piece, so no check applies.
                String[] vals = dest.toString().split("\\.");
                if (vals.length > 1) {
                    String sub = vals[1];
                    if (sub.length() >= 2 && vals[0].length() < dstart) {
                        return "";
                    }
                }
                return null;
            }
        }});
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final  Editable  s) {

                final   String    inputNum    = s.toString();
                final   double    editValue   = NumberHelper.parseDouble(inputNum);
                // Limits are read now, at change time, and only the view updates wait. An amount
                // above either the available balance or the maximum counts as over the limit.
                final   boolean   isLesseMin  = editValue < NumberHelper.parseDouble(walletEntry.getMinAmount());
                final   boolean   isOverMax   = editValue > NumberHelper.parseDouble(walletEntry.getAvailable()) || editValue  > NumberHelper.parseDouble(walletEntry.getMaxAmount());
                // Each change posts its own runnable 100 ms later. The runnables run in posting
                // order, so the last one leaves the state that matches the final text.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The over-limit case is checked first, so its message wins over the
                        // minimum message.
                        if (isOverMax) {
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            inputErrorText.setText(getResources().getString(R.string.lazada_wallet_withdrawal_amount_exceed_maximum_limit));
                            amountEditText.setTextColor(getResources().getColor(R.color.qn_ff7e0a));
                            availableText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tip_red, 0);
                        } else if (isLesseMin) {
                            inputErrorLayout.setVisibility(View.VISIBLE);
                            inputErrorText.setText(getResources()
                                    .getString(R.string.lazada_wallet_the_minimum_withdrawal_amount_is_params,
                                            walletEntry.getMinAmount(),
                                            walletEntry.getCurrency()));
                            amountEditText.setTextColor(getResources().getColor(R.color.qn_ff7e0a));
                            availableText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tip_red, 0);
                        } else {
                            inputErrorLayout.setVisibility(View.GONE);
                            amountEditText.setTextColor(getResources().getColor(R.color.qn_202020));
                            availableText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tip, 0);
                        }

                        // Next is enabled only for non-empty input within the limits. Fee example:
                        // amount 100 at rate 0.015 gives 1.5, which formats as "1.5" and is shown
                        // as "1.50".
                        if (StringHelper.isNotEmpty(inputNum)) {
                            nextButton.setEnabled(!(isOverMax || isLesseMin));
                            String  withdrawalRate  = walletEntry.getPoundage();
                            double  poundageDbl     = NumberHelper.parseDouble(withdrawalRate);
                            poundage = editValue * poundageDbl;
                            amountFeeText.setText(formatAmount(decimalFormat.format(poundage)));
                            amountFeeText.setTextColor(getResources().getColor(R.color.qn_ff7e0a));
                        } else {
                            // Empty input disables next and shows a grey zero in the currency's
                            // decimal style.
                            nextButton.setEnabled(false);
                            if (CurrencyConfig.isWholeNumberCurrency()) {
                                amountFeeText.setText("0");
                            } else {
                                amountFeeText.setText("0.00");
                            }
                            amountFeeText.setTextColor(getResources().getColor(R.color.qn_c6c9cb));
                        }
                    }
                }, 100);

            }

        });
    }

    /**
     * Fills the static texts from walletEntry. It runs on setup and again after each refresh, so
     * the card, balance and currency labels track the latest entry. The amount field is not
     * touched.
     */
    private void bindWalletInfo() {
        cardNameText.setText(walletEntry.getBankCardInfo().getShortBankTail() + " " +
                walletEntry.getBankCardInfo().getBankcardOwnerName());
        bankNameText.setText(walletEntry.getBankCardInfo().getBankName());
        availableText.setText(getResources()
                .getString(R.string.lazada_wallet_available_balance_params,
                        walletEntry.getCurrency(),
                        walletEntry.getAvailable()));
        amountEnterText.setText(getResources().getString(R.string.lazada_wallet_enter_withdraw_amount_params, walletEntry.getCurrency()));
        amountTitleText.setText(getResources().getString(R.string.lazada_wallet_withdrawal_amount_params, walletEntry.getCurrency()));
        amountFeeTitleText.setText(getResources().getString(R.string.lazada_wallet_withdrawal_fees_params, walletEntry.getCurrency()));
    }

    /**
     * Leaves walletEntry null when the extras or the key are missing, and onCreate then closes the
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
        if (v.getId() == R.id.bank_setting) {
            // Opens the bank settings form through the router's navigator service and records the
            // click.
            ARouter.getInstance().navigation(INavigatorService.class).navigate(this, "qap:///common-form-page.js?groupId=5");
            Tracker.click("Page_Withdraw_step1", "bankEdit");
        } else if (v.getId() == R.id.amount_enter_text) {
            // Swaps the prompt text for the amount field and focuses it.
            amountEnterText.setVisibility(View.GONE);
            amountEditLayout.setVisibility(View.VISIBLE);
            amountEditText.requestFocus();
        } else if (v.getId() == R.id.next) {
            // Builds a fresh entry holding only what step two needs. Example: amount 100 with fee
            // 1.5 gives balance "100.00", available "98.50" and poundage "1.50". Available is the
            // sum that step two submits. finish removes this step from the back stack.
            Intent nextIntent = new Intent(this, WithDrawalSecondActivity.class);
            WalletEntryBean tmpWalletEntry = new WalletEntryBean();
            tmpWalletEntry.setCurrency(walletEntry.getCurrency());
            double  editValue = NumberHelper.parseDouble(amountEditText.getText().toString());
            tmpWalletEntry.setBalance(formatAmount(decimalFormat.format(editValue)));
            tmpWalletEntry.setAvailable(formatAmount(decimalFormat.format(editValue - poundage)));
            tmpWalletEntry.setPoundage((formatAmount(decimalFormat.format(poundage))));
            tmpWalletEntry.setPhone(walletEntry.getPhone());
            tmpWalletEntry.setNationCode(walletEntry.getNationCode());
            nextIntent.putExtra("extra_wallet", tmpWalletEntry);
            startActivity(nextIntent);
            finish();
        } else if (v.getId() == R.id.available_text) {
            // Shows the limits tip with the currency, the minimum and the maximum.
            TipHelper.show(this,
                    getResources().getString(R.string.lazada_wallet_tip_withdrawal_only_once_a_day_params,
                    walletEntry.getCurrency(),
                    walletEntry.getMinAmount(),
                    walletEntry.getMaxAmount(),
                    walletEntry.getCurrency()));
            Tracker.click("Page_Withdraw_step1", "withdrawTip");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_wallet_withdrawal_first);
        // Whole-number currencies swap in a format with no decimals before any view is bound.
        // DecimalFormat rounds half-even by default, so 12.5 becomes "12". This format uses the
        // default locale's symbols.
        if (CurrencyConfig.isWholeNumberCurrency()) {
            decimalFormat = new  DecimalFormat("#");
        }
        loadWalletEntry();
        // Without an entry the views cannot be bound, so the screen closes before initView.
        if (walletEntry == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending validation runnables so that none of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.pageDisappear(this, WalletTrackConstants.WITHDRAW_STEP1, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the entry on every resume, including the first one after onCreate.
        presenter.requestWalletEntry(false);
        Tracker.pageAppear(this, "Page_Withdraw_step1");
    }

    @Override
    public WalletEntryPresenter createPresenter() {
        return new WalletEntryPresenter();
    }

    @Override
    public void showSuccessPage(WalletEntryBean result) {
        // A null result keeps the current entry.
        if (result != null) {
            this.walletEntry = result;
            bindWalletInfo();
        }
    }

    /**
     * Failures are ignored, which leaves the entry from the intent or the last refresh in place.
     */
    @Override
    public void showErrorPage(Throwable e) {
    }

    /**
     * Pads a formatted number to two decimals unless the currency is whole-number. "3" becomes
     * "3.00", and "3.5", with its point at length minus two, becomes "3.50". "3.25" is unchanged,
     * and null passes through.
     */
    private String  formatAmount(String  changeValue) {
        if (CurrencyConfig.isWholeNumberCurrency()) {
            return changeValue;
        }
        if (changeValue != null) {
            int index = changeValue.indexOf(".");
            if (index < 0) {
                changeValue += ".00";
            } else {
                if (index == changeValue.length() - 2) {
                    changeValue += "0";
                }
            }
        }
        return changeValue;
    }
}
